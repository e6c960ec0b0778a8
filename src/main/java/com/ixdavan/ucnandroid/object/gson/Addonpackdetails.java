/*
 * Pairs an Addonlist of packs with Durationdetails listing month strings.
 */
package com.ixdavan.ucnandroid.object.gson;

public class Addonpackdetails {

    public Addonlist addonlist;
    public Durationdetails durationdetails;

}
