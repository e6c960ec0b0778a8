/*
 * Holds three base addresses, fixed at construction with no checks: the main one, the load-money
 * one and the wallet payment-gateway one, each returned unchanged by its getter.
 */
package com.belretia.sdk;

/**
 * The server addresses the SDK talks to, handed in by the caller.
 */
public class Environment {
    private final String baseUrl;
    private final String loadMoneyUrl;
    private final String walletPGBaseUrl;

    public Environment(String baseUrl, String loadMoneyUrl, String walletPGBaseUrl) {
        this.baseUrl = baseUrl;
        this.loadMoneyUrl = loadMoneyUrl;
        this.walletPGBaseUrl = walletPGBaseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getLoadMoneyUrl() {
        return loadMoneyUrl;
    }

    public String getWalletPGBaseUrl() {
        return walletPGBaseUrl;
    }
}
