/*
 * One address record in which every part, including zipcode and address type code, is kept as a
 * plain String.
 */
package com.ixdavan.ucnandroid.object.gson;

public class Addressinfo {

    public String address1;
    public String address2;
    public String addresstypecode;
    public String area;
    public String city;
    public String country;
    public String district;
    public String state;
    public String street;
    public String zipcode;

}
