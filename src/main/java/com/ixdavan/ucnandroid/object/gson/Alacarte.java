/*
 * Serializable holder of Planinfo entries, shaped the same as Addon and Basepack.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.io.Serializable;
import java.util.List;

public class Alacarte implements Serializable {

    public List<Planinfo> planinfo;

}
