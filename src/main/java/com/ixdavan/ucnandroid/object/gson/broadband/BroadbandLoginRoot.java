/*
 * Top-level wrapper whose single field holds the broadband Responseinfo.
 */
package com.ixdavan.ucnandroid.object.gson.broadband;

public class BroadbandLoginRoot {

    public Responseinfo responseinfo;

}
