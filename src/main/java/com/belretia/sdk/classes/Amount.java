/*
 * Pairs an amount's text with its currency code; getValueAsDouble parses the text on every call
 * and throws for null or non-numeric text.
 */
package com.belretia.sdk.classes;

/**
 * A sum of money, e.g. ("100.00", "INR").
 */
public class Amount {
    private String value;
    private String currency;

    public Amount(String value, String currency) {
        this.value = value;
        this.currency = currency;
    }

    public String getValue() {
        return value;
    }

    public String getCurrency() {
        return currency;
    }

    public double getValueAsDouble() {
        return Double.parseDouble(value);
    }
}
