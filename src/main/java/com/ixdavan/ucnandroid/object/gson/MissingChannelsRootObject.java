/*
 * Top-level holder wrapping a single Packmissingchannels object, with no logic.
 */
package com.ixdavan.ucnandroid.object.gson;

public class MissingChannelsRootObject {

    public Packmissingchannels packmissingchannels;

}
