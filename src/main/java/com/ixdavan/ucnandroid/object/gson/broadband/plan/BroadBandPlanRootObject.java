/*
 * Top-level wrapper whose single field holds this package's plan Responseinfo, not the broadband
 * one.
 */
package com.ixdavan.ucnandroid.object.gson.broadband.plan;

public class BroadBandPlanRootObject {

    public Responseinfo responseinfo;

}
