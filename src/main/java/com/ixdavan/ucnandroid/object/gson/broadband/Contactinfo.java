/*
 * Holds a customer's contact details as seven String fields, one per Responseinfo.
 */
package com.ixdavan.ucnandroid.object.gson.broadband;

public class Contactinfo {

    public String contactname;
    public String homephone;
    public String workphone;
    public String faxnbr;
    public String email;
    public String altemail;
    public String mobilephone;

}
