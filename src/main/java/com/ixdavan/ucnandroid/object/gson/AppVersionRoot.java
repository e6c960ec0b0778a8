/*
 * Top-level holder wrapping a single Appversiondetail object, with no logic.
 */
package com.ixdavan.ucnandroid.object.gson;

public class AppVersionRoot {
    public Appversiondetail appversiondetail;
}
