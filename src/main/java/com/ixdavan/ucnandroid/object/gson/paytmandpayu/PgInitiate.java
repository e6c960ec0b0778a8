/*
 * Holds pgtype, woitransactionid, and one response block per gateway, Paytm and PayU.
 */
package com.ixdavan.ucnandroid.object.gson.paytmandpayu;

public class PgInitiate {
    public String pgtype;
    public PaytmResponse paytmresponse;
    public String woitransactionid;
    public Payuresponse payuresponse;
}
