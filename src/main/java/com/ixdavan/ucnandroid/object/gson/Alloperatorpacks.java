/*
 * Holds a list of Pack objects, the same shape as Addonlist.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.util.List;

public class Alloperatorpacks {

    public List<Pack> packs;

}
