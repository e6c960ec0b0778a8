package com.belretia.sdk.classes;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to verifying an email OTP with a new mobile: the user's new token.
 */
public class LinkUserVerifyEOTPUpdateMobile {
    @SerializedName("oauth2AccessToken")
    private AccessToken oAuth2AccessToken;

    public AccessToken getOAuth2AccessToken() {
        return oAuth2AccessToken;
    }
}
