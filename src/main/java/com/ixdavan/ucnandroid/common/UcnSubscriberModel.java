package com.ixdavan.ucnandroid.common;

/**
 * One set-top box of the subscriber with the amount of its packages, as strings for display.
 */
public class UcnSubscriberModel {
    private final String stbNo;
    private final String packageAmount;

    public UcnSubscriberModel(String stbNo, String packageAmount) {
        this.stbNo = stbNo;
        this.packageAmount = packageAmount;
    }

    public String getStbNo() {
        return stbNo;
    }

    public String getPackageAmount() {
        return packageAmount;
    }
}
