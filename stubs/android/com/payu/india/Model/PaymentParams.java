// Stand-in for the PayU India SDK (not served by any registry): a payment's parameters, those the
// stand-in PayuPaymentFlow and the app read kept, the others dropped; no money moves.
package com.payu.india.Model;

public class PaymentParams {
    private String key, amount, txnId, surl;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setProductInfo(String productInfo) {
    }

    public void setFirstName(String firstName) {
    }

    public void setEmail(String email) {
    }

    public void setPhone(String phone) {
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public String getSurl() {
        return surl;
    }

    public void setSurl(String surl) {
        this.surl = surl;
    }

    public void setFurl(String furl) {
    }

    public void setNotifyURL(String notifyURL) {
    }

    public void setUserCredentials(String userCredentials) {
    }
}
