package com.belretia.sdk.response;

/**
 * Server answer read by Gson (message and status).
 */
public class SubscriptionResponse extends CitrusResponse {
}
