/*
 * Holds a list of Lco contact and location records.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.util.List;

public class Lcodetails {

    public List<Lco> lco;
}
