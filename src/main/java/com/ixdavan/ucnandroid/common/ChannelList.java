/*
 * Mutable row for one channel or service, with its amount, rate id, checked flag, id, code, name
 * and type all held as text.
 */
package com.ixdavan.ucnandroid.common;

public class ChannelList
{
    /**
     * These fields are package-private, so same-package code may set them directly; amounts stay
     * strings, so any arithmetic needs parsing first.
     */
    String ServiceName,AlaCarteAmount,RateMasterID,isChecked,ServiceID,ServiceCode,ServiceType;

    public String getServiceType() {
        return ServiceType;
    }

    public void setServiceType(String serviceType) {
        ServiceType = serviceType;
    }

    public String getAlaCarteAmount() {
        return AlaCarteAmount;
    }

    public void setAlaCarteAmount(String alaCarteAmount) {
        AlaCarteAmount = alaCarteAmount;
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

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }

    /**
     * Parameters run amount, rate id, checked flag, service id, code, name, type, unlike the field
     * order. All are Strings, so passing them in the wrong order compiles and puts values in the
     * wrong fields without any error.
     */
    public ChannelList(String alaCarteAmount, String rateMasterID, String isChecked, String serviceID, String serviceCode, String serviceName, String serviceType) {
        AlaCarteAmount = alaCarteAmount;
        RateMasterID = rateMasterID;
        this.isChecked = isChecked;
        ServiceID = serviceID;
        ServiceCode = serviceCode;
        ServiceName = serviceName;
        ServiceType = serviceType;
    }
}
