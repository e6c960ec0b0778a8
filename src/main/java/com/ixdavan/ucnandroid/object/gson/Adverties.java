/*
 * Pairs a Responsestatus with a list of Advertiesdetail id-and-type entries.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.util.List;

public class Adverties {

    public Responsestatus responsestatus;
    public List<Advertiesdetail> advertiesdetail;

}
