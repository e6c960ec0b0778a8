package com.belretia.sdk.login;

/**
 * Which stored token BaseAccountManager.getToken returns.
 */
public enum TokenType {
    LIMITED_SCOPE_TOKEN
}
