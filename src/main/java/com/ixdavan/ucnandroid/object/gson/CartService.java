/*
 * Serializable wrapper around a single CartList entry.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.io.Serializable;

public class CartService implements Serializable {

    public CartList cartlist;

}
