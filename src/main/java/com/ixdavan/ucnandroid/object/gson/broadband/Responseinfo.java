/*
 * Body of BroadbandLoginRoot: a status, single customer, contact and service blocks, plus lists of
 * addresses, contracts and plans.
 */
package com.ixdavan.ucnandroid.object.gson.broadband;

import java.util.List;

public class Responseinfo {

    public Status status;
    public Customerinfo customerinfo;
    public Contactinfo contactinfo;
    public Serviceinfo serviceinfo;

    public List<Addressinfo> addressinfo;
    public List<Contractinfo> contractinfo;
    public List<Planinfo> planinfo;

}
