/*
 * Pairs a Responsestatus with Channeldetails holding the channel list.
 */
package com.ixdavan.ucnandroid.object.gson;

public class Channelstreaming {

    public Responsestatus responsestatus;
    public Channeldetails channeldetails;

}
