/*
 * Top-level wrapper whose single field holds the PgInitiate payment start data.
 */
package com.ixdavan.ucnandroid.object.gson.paytmandpayu;

public class PaytmAndPayURoot {
    public PgInitiate pginitiate;
}
