/*
 * Holds the JSON array under key programmesubgenre as a list of Programmesubgenre entries.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.util.List;

public class Programmesubgenrelist {
    public List<Programmesubgenre> programmesubgenre;
}
