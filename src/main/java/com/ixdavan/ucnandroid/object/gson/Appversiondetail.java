/*
 * Holds version-check fields. isupdate and appforceupdate are strings, not booleans, so any flag
 * check must compare or parse text.
 */
package com.ixdavan.ucnandroid.object.gson;

public class Appversiondetail {

    public String isupdate;
    public String appdescription;
    public String appforceupdate;

}
