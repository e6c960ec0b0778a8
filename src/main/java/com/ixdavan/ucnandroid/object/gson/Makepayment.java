/*
 * Holds only a Responsestatus, the same shape as Advertise.
 */
package com.ixdavan.ucnandroid.object.gson;

public class Makepayment {

    public Responsestatus responsestatus;

}
