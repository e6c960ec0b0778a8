// Stand-in for the PayU India SDK (not served by any registry): the hashes of a payment, handed to
// the stand-in PayuPaymentFlow, which reads nothing of them.
package com.payu.india.Model;

public class PayuHashes {

    public void setPaymentHash(String paymentHash) {
    }

    public void setVasForMobileSdkHash(String vasForMobileSdkHash) {
    }

    public void setPaymentRelatedDetailsForMobileSdkHash(String paymentRelatedDetailsForMobileSdkHash) {
    }
}
