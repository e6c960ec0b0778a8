/*
 * Holds one status string and nothing else.
 */
package com.ixdavan.ucnandroid.object.gson;

public class Broadbandsubscription {

    public String status;

}
