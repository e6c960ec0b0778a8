/*
 * Holds a list of Genre objects, each with its own channel list.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.util.List;

public class Alloperatorchannels {

    public List<Genre> genre;

}
