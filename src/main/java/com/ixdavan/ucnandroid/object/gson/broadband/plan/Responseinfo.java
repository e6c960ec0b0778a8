/*
 * Body of BroadBandPlanRootObject: a user id, a status, and lists of customer details, plan
 * details and additional usage.
 */
package com.ixdavan.ucnandroid.object.gson.broadband.plan;

import java.util.List;

public class Responseinfo {

    public String user_id;
    public List<Customerdetail> customerdetails;

    public List<Plandetail> plandetails;

    public List<Addlusagedata> addlusagedata;

    public Status status;

}
