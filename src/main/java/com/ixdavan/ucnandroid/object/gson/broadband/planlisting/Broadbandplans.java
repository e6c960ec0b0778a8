/*
 * Intermediate layer holding one Planlist and no data of its own.
 */
package com.ixdavan.ucnandroid.object.gson.broadband.planlisting;

public class Broadbandplans {
    public Planlist planlist;
}
