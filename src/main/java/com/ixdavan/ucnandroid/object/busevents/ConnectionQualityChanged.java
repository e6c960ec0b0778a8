/*
 * Wraps a ConnectionQuality value from Facebook's network connection-class library, so a new
 * bandwidth rating can be passed around as one event object.
 */
package com.ixdavan.ucnandroid.object.busevents;

import com.facebook.network.connectionclass.ConnectionQuality;

public class ConnectionQualityChanged {

    private ConnectionQuality bandwidthState;

    public ConnectionQualityChanged(ConnectionQuality bandwidthState) {
        this.bandwidthState = bandwidthState;
    }

    public ConnectionQuality getBandwidthState() {
        return bandwidthState;
    }

    public void setBandwidthState(ConnectionQuality bandwidthState) {
        this.bandwidthState = bandwidthState;
    }
}
