/*
 * Plain mutable holder for one service entry: name, broadcaster name, a text remove value, a
 * double amount and an int id, each with a getter and setter.
 */
package com.ixdavan.ucnandroid.common;

public class AddRemovePackgeModel
{
    /**
     * These fields are package-private, so classes in this package can read and write them
     * directly without the setters; unset strings stay null and numbers stay 0.
     */
    String ServiceName,broacasterName,remove;
    double Amount;
    int ServiceID;

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public int getServiceID() {
        return ServiceID;
    }

    public void setServiceID(int serviceID) {
        ServiceID = serviceID;
    }

    public String getBroacasterName() {
        return broacasterName;
    }

    public void setBroacasterName(String broacasterName) {
        this.broacasterName = broacasterName;
    }

    public String getRemove() {
        return remove;
    }

    public void setRemove(String remove) {
        this.remove = remove;
    }
}
