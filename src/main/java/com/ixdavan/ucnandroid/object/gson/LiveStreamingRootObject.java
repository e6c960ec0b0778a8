/*
 * Top-level holder wrapping a single Channelstreaming object, with no logic.
 */
package com.ixdavan.ucnandroid.object.gson;

public class LiveStreamingRootObject {

    public Channelstreaming channelstreaming;

}
