/*
 * Pairs a Responsestatus with MissingchannelDetails listing missing channels.
 */
package com.ixdavan.ucnandroid.object.gson;

public class Packmissingchannels {

    public Responsestatus responsestatus;
    public MissingchannelDetails missingchannelDetails;

}
