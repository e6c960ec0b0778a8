/*
 * Carries error number, message and transaction number as Strings for Responseinfo.
 */
package com.ixdavan.ucnandroid.object.gson.broadband;

public class Status {

    public String errorno;
    public String message;
    public String transactionno;

}
