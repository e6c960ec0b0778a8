/*
 * Holds a list of Channelgenre entries, each an id, name and image.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.util.List;

public class Getchannelgenre {

    public List<Channelgenre> channelgenre;

}
