/*
 * Pairs a plan code with its description; Responseinfo holds a list.
 */
package com.ixdavan.ucnandroid.object.gson.broadband;

public class Planinfo {

    public String plancode;
    public String plandesc;
}
