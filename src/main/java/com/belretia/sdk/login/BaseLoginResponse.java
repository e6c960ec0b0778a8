/*
 * Abstract base for login responses, where a null error means success and any non-null error means
 * failure.
 */
package com.belretia.sdk.login;

public abstract class BaseLoginResponse {
    private LoginError error = null;

    protected BaseLoginResponse() {
    }

    protected BaseLoginResponse(LoginError error) {
        this.error = error;
    }

    public LoginError getError() {
        return error;
    }

    public boolean isSuccess() {
        return error == null;
    }

}
