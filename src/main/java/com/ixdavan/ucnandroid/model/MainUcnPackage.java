/*
 * Groups a header name with a list of UcnPackages, so a section title and its packages travel
 * together.
 */
package com.ixdavan.ucnandroid.model;

import java.util.ArrayList;

//Add On main bouqte pckg and description
public class MainUcnPackage {
    String headerName;
    private ArrayList<UcnPackages> ucnPackagesArrayList;

    public String getHeaderName() {
        return headerName;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }

    /**
     * Returns the stored list itself rather than a copy, and null until the setter has been
     * called.
     */
    public ArrayList<UcnPackages> getUcnPackagesArrayList() {
        return ucnPackagesArrayList;
    }

    public void setUcnPackagesArrayList(ArrayList<UcnPackages> ucnPackagesArrayList) {
        this.ucnPackagesArrayList = ucnPackagesArrayList;
    }

}
