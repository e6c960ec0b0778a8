package com.ixdavan.ucnandroid.common;

import android.content.Context;

/**
 * The subscriber-desk customer of this session and the operator's payment-gateway settings, filled
 * at login. Empty strings until then; IsOperatorSignedWithPG is "true" only for a signed operator.
 */
public class UCNCustomerInfo {
    private static UCNCustomerInfo instance;

    public String IsOperatorSignedWithPG = "false";
    public String PGMerchantID = "";
    public String PGMerchantKey = "";
    public String PGMerchantSalt = "";
    public String SubscriberEmail = "";
    public String CompanyName = "";
    public String CompanyUPIPaymentName = "";
    public String SubscriberId = "";
    public String SubscriberCompanyId = "";

    private UCNCustomerInfo() {
    }

    public static synchronized UCNCustomerInfo getInstance(Context context) {
        if (instance == null) {
            instance = new UCNCustomerInfo();
        }
        return instance;
    }
}
