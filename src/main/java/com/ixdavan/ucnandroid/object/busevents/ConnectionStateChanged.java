/*
 * Event object carrying one flag that says whether the network is up, which can be changed after
 * construction.
 */
package com.ixdavan.ucnandroid.object.busevents;

public class ConnectionStateChanged {

    private boolean isNetworkUp;

    public ConnectionStateChanged(boolean isNetworkUp) {
        this.isNetworkUp = isNetworkUp;
    }

    public boolean isNetworkUp() {
        return isNetworkUp;
    }

    public void setNetworkUp(boolean networkUp) {
        isNetworkUp = networkUp;
    }
}
