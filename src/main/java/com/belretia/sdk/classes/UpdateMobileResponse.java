package com.belretia.sdk.classes;

/**
 * Answer to changing the mobile: code 1 when the verification code was sent.
 */
public class UpdateMobileResponse {
    private int responseCode;

    public int getResponseCode() {
        return responseCode;
    }
}
