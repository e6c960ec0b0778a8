package com.belretia.sdk.classes;

/**
 * Answer to sending an OTP. The code is a number or a server code such as "R-212-99", whose last
 * part is the number.
 */
public class SendOTPResponse {
    private String responseCode;
    private String responseMessage;
    private String status;

    public SendOTPResponse(String responseCode, String responseMessage, String status) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        this.status = status;
    }

    /**
     * -1 when there is no readable code.
     */
    public int getResponseCode() {
        try {
            return Integer.parseInt(responseCode.substring(responseCode.lastIndexOf('-') + 1));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
