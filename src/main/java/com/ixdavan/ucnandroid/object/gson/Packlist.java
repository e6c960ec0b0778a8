/*
 * Serializable grouping of Basepack, Addon and Alacarte, each also Serializable.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.io.Serializable;

public class Packlist implements Serializable {

    public Basepack basepack;
    public Addon addon;
    public Alacarte alacarte;

}
