/*
 * Top-level holder wrapping a single Basepackdetails object, with no logic.
 */
package com.ixdavan.ucnandroid.object.gson;

public class BasePackRootObject {

    public Basepackdetails basepackdetails;

}
