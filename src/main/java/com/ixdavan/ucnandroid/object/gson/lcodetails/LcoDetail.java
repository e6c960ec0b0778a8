/*
 * Holds contactname, lconame, location, mobile phone, email, entitycode and dastype as Strings;
 * LcoDetails holds exactly one.
 */
package com.ixdavan.ucnandroid.object.gson.lcodetails;

public class LcoDetail {
    public String contactname;
    public String lconame;
    public String city;
    public String area;
    public String district;
    public String zipcode;
    public String state;
    public String mobilephone;
    public String email;
    public String entitycode;
    public String dastype;
}
