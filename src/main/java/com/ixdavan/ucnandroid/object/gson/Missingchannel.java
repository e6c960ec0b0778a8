/*
 * One channel with id, name, logo URL, lcn and price strings.
 */
package com.ixdavan.ucnandroid.object.gson;

public class Missingchannel {

    public String channelid;
    public String channelname;
    public String logofileurl;
    public String lcn;
    public String price;

}
