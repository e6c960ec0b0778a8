/*
 * Top-level holder wrapping a single Alacartedetails object, with no logic.
 */
package com.ixdavan.ucnandroid.object.gson;

public class ALaCarteRootObject {

    public Alacartedetails alacartedetails;

}
