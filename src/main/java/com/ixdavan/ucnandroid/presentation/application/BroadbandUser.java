/*
 * Holds the signed-in broadband customer's profile pieces in one process-wide instance, with plain
 * getters and setters and no synchronization. Every field stays null until it is set. Payment code
 * reads the customer info, contact info, first address and first customer detail from this
 * instance, so they must be filled before a payment starts.
 */
package com.ixdavan.ucnandroid.presentation.application;

import com.ixdavan.ucnandroid.object.gson.broadband.Addressinfo;
import com.ixdavan.ucnandroid.object.gson.broadband.Contactinfo;
import com.ixdavan.ucnandroid.object.gson.broadband.Contractinfo;
import com.ixdavan.ucnandroid.object.gson.broadband.Customerinfo;
import com.ixdavan.ucnandroid.object.gson.broadband.Planinfo;
import com.ixdavan.ucnandroid.object.gson.broadband.Serviceinfo;
import com.ixdavan.ucnandroid.object.gson.broadband.plan.Customerdetail;

import java.util.List;

public class BroadbandUser {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final BroadbandUser mInstance = new BroadbandUser();
    private String userID;
    private Customerinfo customerinfo;
    private Contactinfo contactinfo;
    /**
     * The list getters return the stored reference itself, so a caller that changes a returned
     * list changes the shared state.
     */
    private List<Addressinfo> addressinfo = null;
    private List<Contractinfo> contractinfo = null;
    private List<Planinfo> planinfo = null;
    private Serviceinfo serviceinfo;
    private List<Customerdetail> customerdetails = null;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }


    public static BroadbandUser getInstance() {
        return mInstance;
    }

    /**
     * Private so that mInstance stays the only instance.
     */
    private BroadbandUser() {
    }

    public Customerinfo getCustomerinfo() {
        return this.customerinfo;
    }

    public void setCustomerinfo(Customerinfo customerinfo) {
        this.customerinfo = customerinfo;
    }

    public Contactinfo getContactinfo() {
        return this.contactinfo;
    }

    public void setContactinfo(Contactinfo contactinfo) {
        this.contactinfo = contactinfo;
    }

    public List<Addressinfo> getAddressinfo() {
        return this.addressinfo;
    }

    public void setAddressinfo(List<Addressinfo> addressinfo) {
        this.addressinfo = addressinfo;
    }

    public List<Contractinfo> getContractinfo() {
        return this.contractinfo;
    }

    public void setContractinfo(List<Contractinfo> contractinfo) {
        this.contractinfo = contractinfo;
    }

    public List<Planinfo> getPlaninfo() {
        return this.planinfo;
    }

    public void setPlaninfo(List<Planinfo> planinfo) {
        this.planinfo = planinfo;
    }

    public Serviceinfo getServiceinfo() {
        return this.serviceinfo;
    }

    public void setServiceinfo(Serviceinfo serviceinfo) {
        this.serviceinfo = serviceinfo;
    }

    public List<Customerdetail> getCustomerdetails() {
        return this.customerdetails;
    }

    public void setCustomerdetails(List<Customerdetail> customerdetails) {
        this.customerdetails = customerdetails;
    }

}
