/*
 * Contact and location record with phone, mobile, entity name and code, and address parts, all as
 * strings.
 */
package com.ixdavan.ucnandroid.object.gson;

public class Lco {

    public String workphone;
    public String area;
    public String city;
    public String contactname;
    public String district;
    public String entityname;
    public String mobile;
    public String state;
    public String entitycode;
    public String zip;
}
