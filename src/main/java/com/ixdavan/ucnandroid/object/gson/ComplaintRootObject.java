/*
 * Top-level holder wrapping a single Ticketdetails object, with no logic.
 */
package com.ixdavan.ucnandroid.object.gson;

public class ComplaintRootObject {

    public Ticketdetails ticketdetails;
}
