/*
 * Top-level holder wrapping one Getpackoraddonpackchannels object, with no logic.
 */
package com.ixdavan.ucnandroid.object.gson;

public class PackDetailRootObject {

    public Getpackoraddonpackchannels getpackoraddonpackchannels;

}
