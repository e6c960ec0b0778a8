/*
 * Wraps the JSON array under key videourl into a list of Videourl entries.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.util.List;

public class Videourls{
    public List<Videourl> videourl;
}
