/*
 * Holds a list of Genrelist entries, each grouping channels by genre.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.util.List;

public class Getpackoraddonpackchannels {

    public List<Genrelist> genrelist;

}
