/*
 * Pairs a channelcsv string with a list of Channel objects.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.util.List;

public class Channellist {

    public String channelcsv;
    public List<Channel> channel;

}
