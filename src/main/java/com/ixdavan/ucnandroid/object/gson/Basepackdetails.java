/*
 * Pairs Alloperatorpacks with Durationdetails listing month strings.
 */
package com.ixdavan.ucnandroid.object.gson;

public class Basepackdetails {

    public Alloperatorpacks alloperatorpacks;
    public Durationdetails durationdetails;

}
