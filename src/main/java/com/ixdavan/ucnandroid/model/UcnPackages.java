/*
 * Describes one broadcaster group: a header, broadcaster name and package count, plus three
 * separate lists of BroadcasterBouqutes reached through getChildren, getChildren2 and
 * getChildren3.
 */
package com.ixdavan.ucnandroid.model;

import java.util.ArrayList;

//Add On main bouqte pckg and description
public class UcnPackages {
    String headerName;
    String BroadcasterName;
    /**
     * PackageCount is set on its own and is not derived from the sizes of the lists, so it can
     * differ from them.
     */
    int PackageCount;
    /**
     * Each list is stored and returned as the same reference passed in, with no copy, so edits by
     * a caller show up here; all three are null until set.
     */
    private ArrayList<BroadcasterBouqutes> broadcasterBouqutesArrayList;
    private ArrayList<BroadcasterBouqutes> broadcasterBouqutesArrayList2;
    private ArrayList<BroadcasterBouqutes> broadcasterBouqutesArrayList3;

    public ArrayList<BroadcasterBouqutes> getChildren() {
        return broadcasterBouqutesArrayList;
    }

    public void setChildren(ArrayList<BroadcasterBouqutes> broadcasterBouqutesArrayList) {
        this.broadcasterBouqutesArrayList = broadcasterBouqutesArrayList;
    }

    public ArrayList<BroadcasterBouqutes> getChildren2() {
        return broadcasterBouqutesArrayList2;
    }

    /**
     * The parameter shares the first list's name but this setter writes only the second field.
     */
    public void setChildren2(ArrayList<BroadcasterBouqutes> broadcasterBouqutesArrayList) {
        this.broadcasterBouqutesArrayList2 = broadcasterBouqutesArrayList;
    }

    public ArrayList<BroadcasterBouqutes> getChildren3() {
        return broadcasterBouqutesArrayList3;
    }

    public void setChildren3(ArrayList<BroadcasterBouqutes> broadcasterBouqutesArrayList) {
        this.broadcasterBouqutesArrayList3 = broadcasterBouqutesArrayList;
    }

    public String getBroadcasterName() {
        return BroadcasterName;
    }

    public void setBroadcasterName(String broadcasterName) {
        BroadcasterName = broadcasterName;
    }

    public int getPackageCount() {
        return PackageCount;
    }

    public void setPackageCount(int packageCount) {
        PackageCount = packageCount;
    }

    public String getHeaderName() {

        return headerName;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }
}
