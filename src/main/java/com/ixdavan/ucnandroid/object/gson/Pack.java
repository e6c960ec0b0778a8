/*
 * One pack with its names, version id, a channel count kept as a string, and Prices.
 */
package com.ixdavan.ucnandroid.object.gson;

public class Pack {

    public String packname;
    public String packtypeshortname;
    public String packtypename;
    public String packversionid;
    public String packchannelcount;
    public Prices prices;

}
