/*
 * Root of the listing tree: Broadbandplans, Planlist, Plantype, Plan, then Multitenure.
 */
package com.ixdavan.ucnandroid.object.gson.broadband.planlisting;

public class BroadbandPlanListRoot {

    public Broadbandplans broadbandplans;
}
