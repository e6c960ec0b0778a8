package com.belretia.sdk;

/**
 * OAuth grant types; name() is what the server receives.
 */
public enum GrantType {
    implicit,
    username,
    password,
    onetimepass,
    magicpass,
    refresh_token
}
