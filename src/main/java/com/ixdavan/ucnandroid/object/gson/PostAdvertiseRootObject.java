/*
 * Top-level Gson wrapper whose single advertise field receives the JSON advertise object.
 */
package com.ixdavan.ucnandroid.object.gson;

public class PostAdvertiseRootObject {
    public Advertise advertise;
}
