/*
 * Outermost wrapper binding the JSON key getchannelgenre to its single field.
 */
package com.ixdavan.ucnandroid.object.gson;

public class Tvguidegenreroot {
    public Getchannelgenre getchannelgenre;
}
