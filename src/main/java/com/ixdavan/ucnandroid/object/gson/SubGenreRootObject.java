/*
 * Outermost wrapper for the subgenre response, binding key programmesubgenrelist to its subgenre
 * list.
 */
package com.ixdavan.ucnandroid.object.gson;

public class SubGenreRootObject {
    public Programmesubgenrelist programmesubgenrelist;
}
