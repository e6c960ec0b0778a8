/*
 * Groups one broadcaster's bouquet entries: its name, a package count as text, a checked flag and
 * a list of BouquetChannelList rows.
 */
package com.ixdavan.ucnandroid.common;

import java.util.ArrayList;

public class BouquetNameGroup
{
    private String BroadcasterName,PackageCount;
    private ArrayList<BouquetChannelList> channelLists;
    /**
     * Starts as "NO", the same text as CHECK_BOX_CHECKED_FALSE, so a new group reads as unchecked
     * until set.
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

    public String getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }

    public BouquetNameGroup(String broacasterName, String packageCount, ArrayList<BouquetChannelList> channelLists) {
        BroadcasterName = broacasterName;
        PackageCount = packageCount;
        // Keeps the caller's list itself, so later changes to that list show up in the group, and
        // the reverse.
        this.channelLists = channelLists; }

    public ArrayList<BouquetChannelList> getChannelLists() {
        return channelLists;
    }

    public void setChannelLists(ArrayList<BouquetChannelList> channelLists) {
        this.channelLists = channelLists;
    }
}
