/*
 * Holds a single service description String, nested once in Responseinfo.
 */
package com.ixdavan.ucnandroid.object.gson.broadband;

public class Serviceinfo {

    public String servicedesc;
}
