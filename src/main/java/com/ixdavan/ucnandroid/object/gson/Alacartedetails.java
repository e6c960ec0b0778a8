/*
 * Pairs Alloperatorchannels, grouped by genre, with Durationdetails month strings.
 */
package com.ixdavan.ucnandroid.object.gson;

public class Alacartedetails {

    public Alloperatorchannels alloperatorchannels;
    public Durationdetails durationdetails;

}
