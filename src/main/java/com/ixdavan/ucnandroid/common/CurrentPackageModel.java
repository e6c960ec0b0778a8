/*
 * Mutable text holder for one current package: two amount strings, a checked flag, and the service
 * id, code, name and package type.
 */
package com.ixdavan.ucnandroid.common;

public  class CurrentPackageModel
{
    /**
     * Leaves every field null; callers then fill the row through the setters.
     */
    public CurrentPackageModel() {

    }

    public String getLCOServiceAmount() {
        return LCOServiceAmount;
    }

    public void setLCOServiceAmount(String LCOServiceAmount) {
        this.LCOServiceAmount = LCOServiceAmount;
    }

    public String getSubscirberServiceAmount() {
        return SubscirberServiceAmount;
    }

    public void setSubscirberServiceAmount(String subscirberServiceAmount) {
        SubscirberServiceAmount = subscirberServiceAmount;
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

    public String getPackageType() {
        return PackageType;
    }

    public void setPackageType(String packageType) {
        PackageType = packageType;
    }

    /**
     * Order is LCOServiceAmount, SubscirberServiceAmount, checked flag, id, code, name, type. All
     * are Strings, so a swapped argument still compiles and lands in the wrong field.
     */
    public CurrentPackageModel(String LCOServiceAmount, String subscirberServiceAmount, String isChecked, String serviceID, String serviceCode, String serviceName, String packageType) {
        this.LCOServiceAmount = LCOServiceAmount;
        SubscirberServiceAmount = subscirberServiceAmount;
        this.isChecked = isChecked;
        ServiceID = serviceID;
        ServiceCode = serviceCode;
        ServiceName = serviceName;
        PackageType = packageType;
    }

    /**
     * Declared after the methods, which Java allows. They are package-private, so same-package
     * code can bypass the setters, and all default to null.
     */
    String LCOServiceAmount,SubscirberServiceAmount,isChecked,ServiceID,ServiceCode,ServiceName,PackageType;
}
