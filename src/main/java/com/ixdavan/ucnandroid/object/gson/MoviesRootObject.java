/*
 * Top-level holder wrapping a single Topratedprogrammes object, with no logic.
 */
package com.ixdavan.ucnandroid.object.gson;

public class MoviesRootObject {
    public Topratedprogrammes topratedprogrammes;
}
