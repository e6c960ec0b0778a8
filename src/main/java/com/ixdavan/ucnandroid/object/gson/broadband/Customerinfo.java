/*
 * Holds a customer's identity, account, category and billing attributes as public String fields
 * with no logic or checks; Responseinfo keeps exactly one.
 */
package com.ixdavan.ucnandroid.object.gson.broadband;

public class Customerinfo {

    public String title;
    public String firstname;
    public String middlename;
    public String lastname;
    public String userid;
    public String username;
    public String notes;
    public String billingmedia;
    public String currencycode;
    public String currencydesc;
    public String categorydesc;
    public String category;

    /**
     * Held as a String like every field here, so any flag or code meaning is left to the caller to
     * interpret.
     */
    public String individual;
    public String customertype;
    public String companyname;
    public String customertypedesc;
    public String opentity;
    public String opentityname;
    public String groupid;
    public String customerno;
    public String nationality;
    public String uintype;
    public String uin;
    public String parent;

}
