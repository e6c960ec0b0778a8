/*
 * Holds a cash-out destination and converts it to and from JSON with one shared Gson instance.
 * There are no SerializedName annotations, so the JSON keys are the Java field names: amount,
 * accountHolderName, accountNo and ifscCode.
 */
package com.belretia.sdk.classes;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Where a cash-out goes: amount and the bank account (holder, number, IFSC code).
 */
public class CashoutInfo {
    private static final Gson GSON = new Gson();

    private Amount amount;
    private String accountHolderName;
    private String accountNo;
    private String ifscCode;

    public CashoutInfo(Amount amount, String accountHolderName, String accountNo, String ifscCode) {
        this.amount = amount;
        this.accountHolderName = accountHolderName;
        this.accountNo = accountNo;
        this.ifscCode = ifscCode;
    }

    /**
     * Returns null for unreadable text or one without an account number.
     */
    public static CashoutInfo fromJSON(String json) {
        try {
            CashoutInfo info = GSON.fromJson(json, CashoutInfo.class);
            // Gson returns null for null or empty text, and a parsed object without accountNo is
            // dropped too, so a non-null result always has an account number.
            return info == null || info.accountNo == null ? null : info;
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJSON(CashoutInfo cashoutInfo) {
        return GSON.toJson(cashoutInfo);
    }

    public Amount getAmount() {
        return amount;
    }

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getIfscCode() {
        return ifscCode;
    }
}
