/*
 * Serializable plan record with version id, codes, name, descriptions, price and tenure, all
 * strings.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.io.Serializable;

public class Planinfo implements Serializable {

    public String packversionid;
    public String plancode;
    public String dealcode;
    public String planname;
    public String price;
    public String tenure;
    public String plandesc;
    public String servicedesc;

}
