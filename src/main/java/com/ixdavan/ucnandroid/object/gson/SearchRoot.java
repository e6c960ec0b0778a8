/*
 * Outermost wrapper binding capitalised key Search, whose Programme list holds the search results.
 */
package com.ixdavan.ucnandroid.object.gson;

public class SearchRoot {

    public Search Search;
}
