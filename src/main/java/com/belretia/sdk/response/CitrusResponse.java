package com.belretia.sdk.response;

/**
 * A server or SDK answer: its message and whether it succeeded. Gson fills the payment and
 * subscription answers that extend it.
 */
public class CitrusResponse {
    public enum Status {
        SUCCESSFUL, FAILED
    }

    private String message;
    private Status status;

    protected CitrusResponse() {
    }

    public CitrusResponse(String message, Status status) {
        this.message = message;
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public Status getStatus() {
        return status;
    }
}
