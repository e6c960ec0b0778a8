/*
 * Gateway and internal transaction ids with the amount, a status code and status text.
 */
package com.ixdavan.ucnandroid.object.gson;

public class Pgtransactiondetail {

    public String pgtransactionid;
    public String woitransactionid;
    public String amount;
    public String statuscode;
    public String status;
}
