/*
 * Top-level wrapper; the record itself sits two levels down, at lcodetails.lcodetail.
 */
package com.ixdavan.ucnandroid.object.gson.lcodetails;

public class LCODetailsRoot {
    public LcoDetails lcodetails;
}
