/*
 * Service request number and closing balance, both text; included in Ticketdetails alongside the
 * status block.
 */
package com.ixdavan.ucnandroid.object.gson;

public class Responseinfo {
    public String servicerequestno;
    public String closingbalance;
}
