/*
 * Top-level holder wrapping a single Lcodetails object, with no logic.
 */
package com.ixdavan.ucnandroid.object.gson;

public class LCORootObject {

    public Lcodetails lcodetails;
}
