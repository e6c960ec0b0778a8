/*
 * Carries a Status string and a Message string as public fields with matching getters and setters.
 */
package com.ixdavan.ucnandroid.model;

public class RegisterSubResult {

    public String Status;
    public String Message;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
