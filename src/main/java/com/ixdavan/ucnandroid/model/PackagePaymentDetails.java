/*
 * Pairs a section name with the list of PackageChannlAmountDetails entries that belong under it,
 * forming one titled group of selected package amounts.
 */
package com.ixdavan.ucnandroid.model;

import java.util.ArrayList;

//Package Details Pojo
public class PackagePaymentDetails {
    String SectionName;
    private ArrayList<PackageChannlAmountDetails> packageChannlAmountDetailsArrayList;

    /**
     * Hands back the stored list itself; it is null until the setter runs.
     */
    public ArrayList<PackageChannlAmountDetails> getPackageChannlAmountDetailsArrayList() {
        return packageChannlAmountDetailsArrayList;
    }

    public void setPackageChannlAmountDetailsArrayList(ArrayList<PackageChannlAmountDetails> packageChannlAmountDetailsArrayList) {
        this.packageChannlAmountDetailsArrayList = packageChannlAmountDetailsArrayList;
    }

    public String getSectionName() {
        return SectionName;
    }

    public void setSectionName(String sectionName) {
        SectionName = sectionName;
    }
}
