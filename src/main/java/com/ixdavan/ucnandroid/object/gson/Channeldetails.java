/*
 * Holds a list of Channel objects under the field channels.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.util.List;

public class Channeldetails {

    public List<Channel> channels;

}
