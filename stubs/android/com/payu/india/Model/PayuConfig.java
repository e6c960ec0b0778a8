// Stand-in for the PayU India SDK (not served by any registry): the payment's environment, handed
// to the stand-in PayuPaymentFlow, which reads nothing of it; no money moves.
package com.payu.india.Model;

public class PayuConfig {

    public void setEnvironment(int environment) {
    }
}
