/*
 * Customer profile fields, all kept as strings, including amount, plus a list of Addressinfo
 * records.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.util.List;

public class Basicdetail {

    public String individual;
    public String opentity;
    public String opentityname;
    public String mobileno;
    public String email;
    public String billingmedia;
    public String customerno;
    public String username;
    public String groupid;
    public String userid;
    public String customertype;
    public String category;
    public String companyname;
    public String parent;
    public String customertypedesc;
    public String categorydesc;
    public String currencycode;
    public String currencydesc;
    public String amounttype;
    /**
     * Kept as a String, not a number, so any arithmetic needs parsing first; amounttype sits
     * beside it.
     */
    public String amount;
    public List<Addressinfo> addressinfo;

}
