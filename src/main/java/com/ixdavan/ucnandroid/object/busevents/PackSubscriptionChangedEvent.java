/*
 * Event flagging whether a pack was added, removed, or both.
 */
package com.ixdavan.ucnandroid.object.busevents;

public class PackSubscriptionChangedEvent {

    public boolean packAdded;
    public boolean packRemoved;

    /**
     * The arguments come removed first, then added, the reverse of the field order, so new
     * PackSubscriptionChangedEvent(true, false) means removed.
     */
    public PackSubscriptionChangedEvent(boolean packRemoved, boolean packAdded) {
        this.packAdded = packAdded;
        this.packRemoved = packRemoved;
    }

    public boolean isPackAdded() {
        return packAdded;
    }

    public void setPackAdded(boolean packAdded) {
        this.packAdded = packAdded;
    }

    public boolean isPackRemoved() {
        return packRemoved;
    }

    public void setPackRemoved(boolean packRemoved) {
        this.packRemoved = packRemoved;
    }
}
