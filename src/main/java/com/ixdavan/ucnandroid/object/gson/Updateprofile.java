/*
 * Holds the single value under key response, kept as text.
 */
package com.ixdavan.ucnandroid.object.gson;

public class Updateprofile {
    public String response;
}
