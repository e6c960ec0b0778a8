/*
 * Serializable contract record. Every field is a String, including counts such as outlets and
 * noofrooms and the start and end dates.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.io.Serializable;

public class Contractinfo implements Serializable {

    public String outlets;
    public String contractno;
    public String contractstatus;
    public String isbulk;
    public String noofrooms;
    public String billfrequency;
    public String salesmandesc;
    public String notes;
    public String startdate;
    public String enddate;

}
