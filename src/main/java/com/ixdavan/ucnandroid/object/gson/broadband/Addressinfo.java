package com.ixdavan.ucnandroid.object.gson.broadband;

public class Addressinfo {

    public String addresstypecode;
    public String address1;
    public String address2;
    public String street;
    public String area;
    public String city;
    public String district;
    public String state;
    public String zipcode;
    public String country;

    /**
     * Joins all ten fields with "|" in a fixed order, so the result always has nine separators; a
     * null field appears as the text "null" rather than an empty slot.
     */
    public String getAddressFull() {
         /*
         * Address type code| Address Line 1| Address Line 2|
         * Street | Area | City | District | State | Zip Code | Country
         */
        return addresstypecode + "|" + address1 + "|" + address2
                + "|" + street + "|" + area
                + "|" + city + "|" + district + "|" + state + "|" + zipcode + "|" + country;

    }
}
