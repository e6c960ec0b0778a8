/*
 * One cart entry: a service id with its Addon, Alacarte and Basepack plans.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.io.Serializable;

public class CartList implements Serializable {

    public String serviceid;
    public Addon addon;
    public Alacarte alacarte;
    public Basepack basepack;

}
