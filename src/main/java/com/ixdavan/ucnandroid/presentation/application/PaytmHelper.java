/*
 * Turns a payment response Bundle into a text object under the key "PAYTMRESP" by concatenating
 * fourteen named fields in a fixed order.
 */
package com.ixdavan.ucnandroid.presentation.application;

import android.os.Bundle;

public class PaytmHelper {

    /**
     * Each value is appended as returned by Bundle.getString with no quoting or escaping. A key
     * missing from the bundle makes getString return null, and string concatenation then writes
     * the text "null" for that field.
     */
    private String getJsonForBundle(Bundle inResponse){
        String jsonObj = "{ ";
        jsonObj += "\"PAYTMRESP\":{";
        jsonObj += "\"STATUS\":"+inResponse.getString("STATUS");
        jsonObj += ",\"CHECKSUMHASH\":"+inResponse.getString("CHECKSUMHASH");
        jsonObj += ",\"BANKNAME\":"+inResponse.getString("BANKNAME");
        jsonObj += ",\"ORDERID\":"+inResponse.getString("ORDERID");
        jsonObj += ",\"TXNAMOUNT\":"+inResponse.getString("TXNAMOUNT");
        jsonObj += ",\"TXNDATE\":"+inResponse.getString("TXNDATE");
        jsonObj += ",\"MID\":"+inResponse.getString("MID");
        jsonObj += ",\"TXNID\":"+inResponse.getString("TXNID");
        jsonObj += ",\"RESPCODE\":"+inResponse.getString("RESPCODE");
        jsonObj += ",\"BANKTXNID\":"+inResponse.getString("BANKTXNID");
        jsonObj += ",\"PAYMENTMODE\":"+inResponse.getString("PAYMENTMODE");
        jsonObj += ",\"CURRENCY\":"+inResponse.getString("CURRENCY");
        jsonObj += ",\"GATEWAYNAME\":"+inResponse.getString("GATEWAYNAME");
        jsonObj += ",\"RESPMSG\":"+inResponse.getString("RESPMSG");
        jsonObj += "}";
        jsonObj += "}";
        return jsonObj;
    }
}
