/*
 * Carries the fields of one auto top-up request as text, each set once in the constructor and read
 * back unchanged by its getter.
 */
package com.belretia.sdk;

/**
 * An auto top-up to create: with a saved card's token, or (token null) with the card's number,
 * expiry and holder.
 */
public class SubscriptionRequest {
    private final String authRefId;
    private final String thresholdAmount;
    private final String loadAmount;
    private final String type;
    private final String token;
    private final String pan;
    private final String expiry;
    private final String holder;

    /**
     * Both card forms use this one constructor: pass a token with null card fields, or a null
     * token with pan, expiry and holder; the constructor accepts any combination.
     */
    public SubscriptionRequest(String authRefId, String thresholdAmount, String loadAmount, String type,
                               String token, String pan, String expiry, String holder) {
        this.authRefId = authRefId;
        this.thresholdAmount = thresholdAmount;
        this.loadAmount = loadAmount;
        this.type = type;
        this.token = token;
        this.pan = pan;
        this.expiry = expiry;
        this.holder = holder;
    }

    /**
     * Decided by the token alone, so a request holding both a token and a pan counts as a
     * saved-card one, and so does an empty-string token.
     */
    public boolean isSavedCardSubscription() {
        return token != null;
    }

    public String getAuthRefId() {
        return authRefId;
    }

    public String getThresholdAmount() {
        return thresholdAmount;
    }

    public String getLoadAmount() {
        return loadAmount;
    }

    public String getType() {
        return type;
    }

    public String getToken() {
        return token;
    }

    public String getPan() {
        return pan;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getHolder() {
        return holder;
    }
}
