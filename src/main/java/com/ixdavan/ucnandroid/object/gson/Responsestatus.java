/*
 * Status block shared by Ticketdetails, Transactiondetails and Userdetails; all four values arrive
 * as text.
 */
package com.ixdavan.ucnandroid.object.gson;

public class Responsestatus {
    public String transactionno;
    public String paymentno;
    public String statuscode;
    public String statusmessage;
}
