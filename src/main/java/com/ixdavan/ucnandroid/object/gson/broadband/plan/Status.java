/*
 * Same three String fields as the broadband Status, kept separate in this package.
 */
package com.ixdavan.ucnandroid.object.gson.broadband.plan;

public class Status {

    public String errorno;
    public String message;
    public String transactionno;

}
