/*
 * Binds capitalised key TrendingProgrammes, whose inner key of the same name holds the programme
 * list.
 */
package com.ixdavan.ucnandroid.object.gson;

public class TrendingProgramRoot {
    public TrendingProgrammes TrendingProgrammes;
}
