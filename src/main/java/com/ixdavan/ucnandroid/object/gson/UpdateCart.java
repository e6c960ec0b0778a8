/*
 * Cart amount and pack count, both text, so any arithmetic needs parsing first.
 */
package com.ixdavan.ucnandroid.object.gson;

public class UpdateCart {
    public String cartamount;
    public String packcount;
}
