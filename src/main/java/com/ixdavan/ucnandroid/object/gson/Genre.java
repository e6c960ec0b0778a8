/*
 * One genre with its name, its logo URL and a Channellist.
 */
package com.ixdavan.ucnandroid.object.gson;

public class Genre {

    public Channellist channellist;
    public String genrename;
    public String genrelogourl;


}
