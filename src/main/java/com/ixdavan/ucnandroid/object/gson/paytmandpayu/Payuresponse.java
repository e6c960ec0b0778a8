package com.ixdavan.ucnandroid.object.gson.paytmandpayu;

/**
 * The merchant key and hash strings returned by the server for the PayU flow.
 */
public class Payuresponse {
    public String key;
    public String mobilesdkhash;
    public String paymentrelatedhash;
    public String commonhash;
}
