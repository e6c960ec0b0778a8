/*
 * Holds contract fields as Strings, even the room and outlet counts and isbulk; Responseinfo keeps
 * a list of these.
 */
package com.ixdavan.ucnandroid.object.gson.broadband;

public class Contractinfo {

    public String startdate;
    public String enddate;
    public String billfrequency;
    public String notes;
    public String salesmandesc;
    public String contractno;
    public String contractstatus;

    public String noofrooms;
    public String outlets;

    public String isbulk;
}
