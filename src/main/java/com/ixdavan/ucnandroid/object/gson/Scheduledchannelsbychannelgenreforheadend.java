/*
 * Holds both the channellist and channeldetails parts of the response, reached from
 * RootObjectChannelDetails.
 */
package com.ixdavan.ucnandroid.object.gson;

public class Scheduledchannelsbychannelgenreforheadend {
    public Channellist channellist;
    public Channeldetails channeldetails;
}
