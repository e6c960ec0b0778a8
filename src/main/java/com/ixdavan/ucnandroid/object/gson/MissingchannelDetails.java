/*
 * Holds a list of Missingchannel entries, each one channel's details.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.util.List;

public class MissingchannelDetails {

    public List<Missingchannel> missingchannels;

}
