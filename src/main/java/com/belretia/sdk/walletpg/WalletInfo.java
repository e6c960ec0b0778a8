/*
 * Parses a wallet JSON reply into the balance Amount it carries; fromJSON is the only way to build
 * one, since the constructor is private.
 */
package com.belretia.sdk.walletpg;

import com.belretia.sdk.classes.Amount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payer's wallet for a payment: its balance ({"balance": {"value", "currency"}}).
 */
public class WalletInfo {
    private final Amount balance;

    private WalletInfo(Amount balance) {
        this.balance = balance;
    }

    public Amount getBalance() {
        return balance;
    }

    public static WalletInfo fromJSON(String json) throws JSONException {
        // getJSONObject and getString throw JSONException when a key is missing, so a reply
        // without a full balance fails instead of giving nulls.
        JSONObject balance = new JSONObject(json).getJSONObject("balance");
        return new WalletInfo(new Amount(balance.getString("value"), balance.getString("currency")));
    }
}
