/*
 * Holds a list of Pack objects under the field packs.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.util.List;

public class Addonlist {

    public List<Pack> packs;

}
