/*
 * Groups one broadcaster's ChannelList rows with a name, a package count kept as text and a
 * checked flag.
 */
package com.ixdavan.ucnandroid.common;

import java.util.ArrayList;

public class ChannelGroup
{
    String BroadcasterName,PackageCount;

    ArrayList<ChannelList> channelLists;
    /**
     * Defaults to "NO", matching CHECK_BOX_CHECKED_FALSE; the broadcaster fields and the list stay
     * package-private.
     */
    private String isChecked = "NO";

    public String getBroadcasterName() {
        return BroadcasterName;
    }

    public void setBroadcasterName(String broacasterName) {
        BroadcasterName = broacasterName;
    }

    public String getPackageCount() {
        return PackageCount;
    }

    public void setPackageCount(String packageCount) {
        PackageCount = packageCount;
    }

    public ArrayList<ChannelList> getChannelLists() {
        return channelLists;
    }

    public void setChannelLists(ArrayList<ChannelList> channelLists) {
        this.channelLists = channelLists;
    }

    public String getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * Stores the given list reference, not a copy, so edits made through either side are shared.
     */
    public ChannelGroup(String broacasterName, String packageCount, ArrayList<ChannelList> channelLists) {
        BroadcasterName = broacasterName;
        PackageCount = packageCount;
        this.channelLists = channelLists;
    }
}
