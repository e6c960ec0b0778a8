package com.belretia.sdk.classes;

/**
 * Answer to verifying the mobile: code 1 when it was verified.
 */
public class VerifyMobileResponse {
    private int responseCode;
    private String responseMessage;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
