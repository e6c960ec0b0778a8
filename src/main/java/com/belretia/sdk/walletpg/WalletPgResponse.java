package com.belretia.sdk.walletpg;

import com.belretia.sdk.response.CitrusResponse;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Answer to a wallet charge or cancel (message and status).
 */
public class WalletPgResponse extends CitrusResponse {

    /**
     * Returns null for null or unreadable text.
     */
    public static WalletPgResponse fromJSON(String json) {
        try {
            return new Gson().fromJson(json, WalletPgResponse.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
