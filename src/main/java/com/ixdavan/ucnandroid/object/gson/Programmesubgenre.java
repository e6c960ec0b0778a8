/*
 * Gson model pairing a subgenre name with its programme count, the count kept as text.
 */
package com.ixdavan.ucnandroid.object.gson;

public class Programmesubgenre {

    public String programmecount;
    public String subgenre;
}
