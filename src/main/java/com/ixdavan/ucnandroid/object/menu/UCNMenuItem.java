/*
 * Describes one menu entry: a service name and list, normal and active Integer icons, a Class, a
 * Fragment and an isFragment flag. The constructor sets every field but serviceID, which stays
 * null until setServiceID is called. Getters and setters read and replace fields directly with no
 * checks.
 */
package com.ixdavan.ucnandroid.object.menu;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class UCNMenuItem {

    String serviceName;
    /**
     * Starts empty, but the constructor replaces it with the passed list, which may be null.
     */
    ArrayList<String> serviceLists = new ArrayList<>();
    /**
     * Boxed, so it can be null; unboxing a null into an int throws.
     */
    Integer menuIconsNormal;
    Integer menuIconsActive;
    boolean isFragment;
    Class callerclass;
    Fragment myFragment;

    public UCNMenuItem(String serviceName, ArrayList<String> serviceLists, Integer menuIconsNormal, Integer menuIconsActive, boolean isFragment, Class callerclass, Fragment myFragment) {
        this.serviceName = serviceName;
        // Stores the caller's list itself, not a copy, so later changes by either side are shared.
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

    /**
     * Returns the stored list itself; edits through it change this item.
     */
    public ArrayList<String> getServiceLists() {
        return serviceLists;
    }

    public void setServiceLists(ArrayList<String> serviceLists) {
        this.serviceLists = serviceLists;
    }

    /**
     * Left out of the constructor, so it is null until setServiceID runs.
     */
    private String serviceID;

    public void setServiceID(String serviceID) {
        this.serviceID = serviceID;
    }

    public String getServiceID() {
        return serviceID;
    }


}
