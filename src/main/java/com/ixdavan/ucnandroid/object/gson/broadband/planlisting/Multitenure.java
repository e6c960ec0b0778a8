/*
 * Serializable because Plan lists these and is Serializable, so its elements must be too.
 */
package com.ixdavan.ucnandroid.object.gson.broadband.planlisting;

import java.io.Serializable;

public class Multitenure implements Serializable {

    public String tenure;
    public String price;
}
