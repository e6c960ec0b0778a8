/*
 * Serializable root whose services field holds the CartServiceList.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.io.Serializable;

public class CartRoot implements Serializable {

    public CartServiceList services;

}
