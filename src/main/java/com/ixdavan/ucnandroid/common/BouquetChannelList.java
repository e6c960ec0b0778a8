/*
 * Mutable row for one channel or service inside a bouquet, with every value, amounts and ids
 * included, stored as text.
 */
package com.ixdavan.ucnandroid.common;

public class BouquetChannelList
{
    /**
     * These fields are package-private, so same-package code can set them directly; the checked
     * flag is free text, and the constant managers define "YES" and "NO" for it.
     */
    String ServiceName,BouquteAmount,RateMasterID,ServiceCode,ServiceID,isChecked,ServiceType;

    public String getBouquteAmount() {
        return BouquteAmount;
    }

    public void setBouquteAmount(String bouquteAmount) {
        BouquteAmount = bouquteAmount;
    }

    public String getRateMasterID() {
        return RateMasterID;
    }

    public void setRateMasterID(String rateMasterID) {
        RateMasterID = rateMasterID;
    }

    public String getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }

    public String getServiceID() {
        return ServiceID;
    }

    public void setServiceID(String serviceID) {
        ServiceID = serviceID;
    }

    public String getServiceCode() {
        return ServiceCode;
    }

    public void setServiceCode(String serviceCode) {
        ServiceCode = serviceCode;
    }

    public String getServiceType() {
        return ServiceType;
    }

    public void setServiceType(String serviceType) {
        ServiceType = serviceType;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }

    /**
     * Argument order is amount, rate id, checked flag, service id, code, name, type, which differs
     * from the field declaration order. Since every argument is a String, a swapped pair still
     * compiles and silently stores values in the wrong fields.
     */
    public BouquetChannelList(String bouquteAmount, String rateMasterID,String isChecked, String serviceID, String serviceCode, String serviceName, String serviceType) {
        BouquteAmount = bouquteAmount;
        RateMasterID = rateMasterID;
        this.isChecked = isChecked;
        ServiceID = serviceID;
        ServiceCode = serviceCode;
        ServiceName = serviceName;
        ServiceType = serviceType;
    }
}
