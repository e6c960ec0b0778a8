package com.ixdavan.ucnandroid.object.gson;

import java.util.List;

/**
 * The list field repeats the class and key name "TrendingProgrammes".
 */
public class TrendingProgrammes {

    public List<TrendingProgrammes> TrendingProgrammes;


}
