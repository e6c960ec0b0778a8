package com.belretia.sdk.login;

/**
 * Scope a login asks for; name() is sent as the scope.
 */
public enum AccessType {
    FULL,
    LIMITED
}
