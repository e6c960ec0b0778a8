/*
 * Holds the Paytm payment parameters under upper-case names, including amount, customer id,
 * callback URL and SIGNATURE, all as Strings.
 */
package com.ixdavan.ucnandroid.object.gson.paytmandpayu;

public class PaytmResponse {
    public String MID;
    public String TXN_AMOUNT;
    public String WEBSITE;
    public String CHANNEL_ID;
    public String INDUSTRY_TYPE_ID;
    public String CALLBACK_URL;
    public String SIGNATURE;
    public String CUST_ID;
}
