package com.ixdavan.ucnandroid.object.gson.paytmandpayu;

/**
 * Hash strings returned by the server for the PayU flow.
 */
public class Payuresponse {
    public String mobilesdkhash;
    public String paymentrelatedhash;
    public String commonhash;
}
