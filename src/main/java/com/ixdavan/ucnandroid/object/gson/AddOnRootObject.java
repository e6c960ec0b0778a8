/*
 * Top-level holder wrapping a single Addonpackdetails object, with no logic.
 */
package com.ixdavan.ucnandroid.object.gson;

public class AddOnRootObject {

    public Addonpackdetails addonpackdetails;

}
