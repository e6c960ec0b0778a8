package com.belretia.sdk.classes;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

/**
 * An OAuth token as the server gives it. expiry is in epoch seconds, 0 while unknown.
 */
public class AccessToken {
    private static final Gson GSON = new Gson();

    @SerializedName("access_token")
    protected String accessToken;
    @SerializedName("refresh_token")
    protected String refreshToken;
    @SerializedName("expires_in")
    private long expiresIn;
    @SerializedName("scope")
    private String scope;
    @SerializedName("expiry")
    private long expiry;

    public AccessToken() {
    }

    /**
     * Returns null for null or unreadable text.
     */
    public static AccessToken fromJSON(String json) {
        try {
            return GSON.fromJson(json, AccessToken.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJSON(AccessToken accessToken) {
        return GSON.toJson(accessToken);
    }

    /**
     * The Authorization header value, or null without a token.
     */
    public String getHeaderAccessToken() {
        return accessToken == null ? null : "Bearer " + accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getScope() {
        return scope;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public boolean hasExpired() {
        return expiry != 0 && expiry <= System.currentTimeMillis() / 1000;
    }
}
