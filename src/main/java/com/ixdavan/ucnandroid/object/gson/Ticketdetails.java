/*
 * Groups a ticket's response info, status block and ticket information, each bound by its
 * lowercase key.
 */
package com.ixdavan.ucnandroid.object.gson;

public class Ticketdetails{
    public Responseinfo responseinfo;
    public Responsestatus responsestatus;
    public Ticketinfo ticketinfo;
}
