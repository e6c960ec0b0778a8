/*
 * Holds one string value that can only be read; this class has no setter or constructor that
 * assigns it.
 */
package com.fenrorio.graphics.a;

public class Token {
    private String value;

    public String getValue() {
        return value;
    }
}
