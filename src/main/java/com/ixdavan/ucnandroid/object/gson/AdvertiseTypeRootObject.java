/*
 * Top-level holder wrapping one Adverties object with its status and details.
 */
package com.ixdavan.ucnandroid.object.gson;

public class AdvertiseTypeRootObject {
    public Adverties adverties;
}
