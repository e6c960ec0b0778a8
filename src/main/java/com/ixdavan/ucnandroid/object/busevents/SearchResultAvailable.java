/*
 * Fieldless marker event whose type alone signals that search results are available.
 */
package com.ixdavan.ucnandroid.object.busevents;

public class SearchResultAvailable {
    public SearchResultAvailable() {
    }
}
