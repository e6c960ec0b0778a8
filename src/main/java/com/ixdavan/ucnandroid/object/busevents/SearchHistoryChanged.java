/*
 * Fieldless marker event; its type alone signals that search history changed.
 */
package com.ixdavan.ucnandroid.object.busevents;

public class SearchHistoryChanged {
    public SearchHistoryChanged() {
    }
}
