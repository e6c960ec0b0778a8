/*
 * Cart contents with a pack count and an amount, both kept as strings.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.io.Serializable;
import java.util.List;

public class CartServiceList implements Serializable {

    public List<CartList> cartlist;
    public String packcount;
    public String cartamount;

}
