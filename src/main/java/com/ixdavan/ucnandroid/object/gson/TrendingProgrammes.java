package com.ixdavan.ucnandroid.object.gson;

import java.util.List;

/**
 * The list field repeats the class and key name "TrendingProgrammes"; its entries are the shared Programme.
 */
public class TrendingProgrammes {

    public List<Programme> TrendingProgrammes;


}
