/*
 * Middle layer between LCODetailsRoot and the single LcoDetail it holds.
 */
package com.ixdavan.ucnandroid.object.gson.lcodetails;

public class LcoDetails {
    public LcoDetail lcodetail;
}
