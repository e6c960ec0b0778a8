// Stand-in for the PayU India SDK (not served by any registry): the app fills it but starts no
// PayU payment, so nothing reads it and no money moves.
package com.payu.india.Model;

public class PayuConfig {
    private int environment;

    public void setEnvironment(int environment) {
        this.environment = environment;
    }
}
