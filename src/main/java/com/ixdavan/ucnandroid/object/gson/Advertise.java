/*
 * Holds only a Responsestatus, with no other data fields.
 */
package com.ixdavan.ucnandroid.object.gson;

public class Advertise {

    public Responsestatus responsestatus;

}
