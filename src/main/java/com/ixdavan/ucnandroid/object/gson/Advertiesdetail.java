/*
 * Single entry holding an id and a type, both strings.
 */
package com.ixdavan.ucnandroid.object.gson;

public class Advertiesdetail {

    public String id;
    public String type;

}
