/*
 * A display name for a subplan group and the Plan entries under it.
 */
package com.ixdavan.ucnandroid.object.gson.broadband.planlisting;

import java.util.List;

public class Plantype {

    public String subplandisplayname;
    public List<Plan> plan;
}
