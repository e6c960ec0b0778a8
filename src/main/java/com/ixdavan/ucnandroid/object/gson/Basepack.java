/*
 * Serializable holder of Planinfo entries, shaped like Addon and Alacarte.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.io.Serializable;
import java.util.List;

public class Basepack implements Serializable {

    public List<Planinfo> planinfo;

}
