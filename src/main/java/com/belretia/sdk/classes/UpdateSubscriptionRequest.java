/*
 * Carries the id of an existing auto top-up, its new threshold and load amounts as text, and the
 * authRefId. All four are fixed at construction and read back unchanged.
 */
package com.belretia.sdk.classes;

/**
 * New amounts for an auto top-up; authRefId is needed for a saved card's one.
 */
public class UpdateSubscriptionRequest {
    private final String subscriptionId;
    private final String thresholdAmount;
    private final String loadAmount;
    private final String authRefId;

    public UpdateSubscriptionRequest(String subscriptionId, String thresholdAmount, String loadAmount, String authRefId) {
        this.subscriptionId = subscriptionId;
        this.thresholdAmount = thresholdAmount;
        this.loadAmount = loadAmount;
        this.authRefId = authRefId;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public String getThresholdAmount() {
        return thresholdAmount;
    }

    public String getLoadAmount() {
        return loadAmount;
    }

    public String getAuthRefId() {
        return authRefId;
    }
}
