package com.belretia.sdk.login;

/**
 * This type travels with the entered value to magicLoginForUser and is echoed back in
 * onLoginError.
 */
public enum PasswordType {

    /**
     * Citrus Password
     */
    PASSWORD,
    /**
     * Mobile OTP, sent to mobile number
     */
    MOTP,
    /**
     * Email OTP, sent to email id for login.
     */
    EOTP,
    /**
     * No need to pass password
     */
    NONE
}
