/*
 * Describes one menu entry: a display name, a list of service strings, normal and active icon ids,
 * a flag saying whether the entry is a Fragment, a class and a Fragment instance. Every field is
 * plain state, read and written through getters and setters with no validation.
 */
package com.ixdavan.ucnandroid.object;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class UCNMenuItem {

    String serviceName;

    /**
     * Starts as an empty list, but the constructor replaces it with whatever list it is passed,
     * null included. The setter and getter share that same list object rather than a copy.
     */
    ArrayList<String> serviceLists = new ArrayList<>();

    /**
     * Boxed Integer, so it can be null, and nothing checks it before storing.
     */
    Integer menuIconsNormal;

    Integer menuIconsActive;

    boolean isFragment;

    Class callerclass;

    Fragment myFragment;

    /**
     * The constructor does not take this value, so it stays null until setServiceID is called.
     */
    private String serviceID;

    public UCNMenuItem(String serviceName, ArrayList<String> serviceLists, Integer menuIconsNormal, Integer menuIconsActive, boolean isFragment, Class callerclass, Fragment myFragment) {
        this.serviceName = serviceName;
        this.serviceLists = serviceLists;
        this.menuIconsNormal = menuIconsNormal;
        this.menuIconsActive = menuIconsActive;
        this.isFragment = isFragment;
        this.callerclass = callerclass;
        this.myFragment = myFragment;
    }

    public Class getCallerclass() {
        return callerclass;
    }

    public void setCallerclass(Class callerclass) {
        this.callerclass = callerclass;
    }

    public Fragment getMyFragment() {
        return myFragment;
    }

    public void setMyFragment(Fragment myFragment) {
        this.myFragment = myFragment;
    }

    public boolean isFragment() {
        return isFragment;
    }

    public void setIsFragment(boolean isFragment) {
        this.isFragment = isFragment;
    }

    public Integer getMenuIconsActive() {
        return menuIconsActive;
    }

    public void setMenuIconsActive(Integer menuIconsActive) {
        this.menuIconsActive = menuIconsActive;
    }

    public Integer getMenuIconsNormal() {
        return menuIconsNormal;
    }

    public void setMenuIconsNormal(Integer menuIconsNormal) {
        this.menuIconsNormal = menuIconsNormal;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public ArrayList<String> getServiceLists() {
        return serviceLists;
    }

    public void setServiceLists(ArrayList<String> serviceLists) {
        this.serviceLists = serviceLists;
    }

    public void setServiceID(String serviceID) {
        this.serviceID = serviceID;
    }

    public String getServiceID() {
        return serviceID;
    }
}
