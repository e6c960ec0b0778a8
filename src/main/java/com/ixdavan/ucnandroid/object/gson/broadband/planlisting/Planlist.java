/*
 * A mainplan name with its plan types, each grouping Plan entries.
 */
package com.ixdavan.ucnandroid.object.gson.broadband.planlisting;

import java.util.List;

public class Planlist {

    public String mainplan;
    public List<Plantype> plantype;
}
