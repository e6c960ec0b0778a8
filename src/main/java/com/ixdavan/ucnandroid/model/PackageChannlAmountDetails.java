/*
 * Data holder for one selected package line: name, amount, type, service code and id, broadcaster
 * name and service name, each exposed by a getter and setter.
 */
package com.ixdavan.ucnandroid.model;

//Making array list for selected packages amount
public class PackageChannlAmountDetails {
    /**
     * Fields are package-private and start null or 0.0; no constructor fills them.
     */
    String PackageName;
    /**
     * Amount is a double and stays 0.0 until setPackageAmount is called.
     */
    double PackageAmount;
    String PackageType;
    String ServiceCode;
    String BroadCasterName;
    String serviceName;
    /**
     * ServiceID is a String here, while BroadcasterBouqutes keeps its ServiceID as an int, so
     * copying a value between the two needs a conversion.
     */
    String ServiceID;


    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    public double getPackageAmount() {
        return PackageAmount;
    }

    public void setPackageAmount(double packageAmount) {
        PackageAmount = packageAmount;
    }

    public String getPackageType() {
        return PackageType;
    }

    public void setPackageType(String packageType) {
        PackageType = packageType;
    }

    public String getServiceCode() {
        return ServiceCode;
    }

    public void setServiceCode(String serviceCode) {
        ServiceCode = serviceCode;
    }

    public String getBroadCasterName() {
        return BroadCasterName;
    }

    public void setBroadCasterName(String broadCasterName) {
        BroadCasterName = broadCasterName;
    }

    public String getServiceID() {
        return ServiceID;
    }

    public void setServiceID(String serviceID) {
        ServiceID = serviceID;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
