/*
 * Genre and hybrid genre names with the channels listed under them.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.util.List;

public class Genrelist {

    public String genre;
    public String hybridgenre;

    public List<Packoraddonpackchannelslist> packoraddonpackchannelslist;

}
