/*
 * Gson model for one price option; every value, including period and flags, arrives as a String.
 */
package com.ixdavan.ucnandroid.object.gson;

public class Price{
    public String dealcode;
    public String channelprice;
    public String periodinmonths;
    public String isselected;
    public String actualprice;
    public String hasfreeaddoncount;
    public String hasfreeaddon;
    public String issubscribed;

}
