/*
 * Gson model for one typed entry carrying typename, rtype and typeid, all as text.
 */
package com.ixdavan.ucnandroid.object.gson;

public class ProgrammeAndChannelList {
    public String typename;
    public String rtype;
    public String typeid;

}
