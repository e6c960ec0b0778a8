/*
 * Outermost wrapper binding key scheduledchannelsbychannelgenreforheadend, which itself carries
 * channellist and channeldetails.
 */
package com.ixdavan.ucnandroid.object.gson;

public class RootObjectChannelDetails {

    public Scheduledchannelsbychannelgenreforheadend scheduledchannelsbychannelgenreforheadend;
}
