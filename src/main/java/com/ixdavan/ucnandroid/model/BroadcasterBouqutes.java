/*
 * Plain data holder for one bouquet or service row: its code, name, type, rate id and amount, plus
 * two selection flags and a channel index, each reached through a getter and setter pair.
 */
package com.ixdavan.ucnandroid.model;

public class BroadcasterBouqutes {
    /**
     * Fields have package-private access, so classes in this package can read them directly as
     * well as through the accessors.
     */
    String ServiceCode;
    String ServiceName;
    String ServiceType;
    int RateMasterID;
    /**
     * Kept as a double, unlike the int ids beside it, so fractional amounts pass through the
     * getter unchanged.
     */
    double BouquteAmount;
    /**
     * Both selection flags start false, so a freshly built row is unselected until setCheck or
     * setCheckPkg is called.
     */
    boolean isCheck=false;
    int ServiceID;
    boolean isCheckPkg=false;
    int PackChannelIndex;

    public double getBouquteAmount() {
        return BouquteAmount;
    }

    public void setBouquteAmount(double bouquteAmount) {
        BouquteAmount = bouquteAmount;
    }

    public int getRateMasterID() {
        return RateMasterID;
    }

    public void setRateMasterID(int rateMasterID) {
        RateMasterID = rateMasterID;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public int getServiceID() {
        return ServiceID;
    }

    public void setServiceID(int serviceID) {
        ServiceID = serviceID;
    }

    public int getPackChannelIndex() {
        return PackChannelIndex;
    }

    public void setPackChannelIndex(int packChannelIndex) {
        PackChannelIndex = packChannelIndex;
    }

    public String getServiceCode() {
        return ServiceCode;
    }

    public void setServiceCode(String serviceCode) {
        ServiceCode = serviceCode;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }

    public String getServiceType() {
        return ServiceType;
    }

    public void setServiceType(String serviceType) {
        ServiceType = serviceType;
    }

    public boolean isCheckPkg() {
        return isCheckPkg;
    }

    public void setCheckPkg(boolean checkPkg) {
        isCheckPkg = checkPkg;
    }
}
