/*
 * Wraps the JSON array under key price into a list of Price entries.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.util.List;

public class Prices{
    public List<Price> price;
}
