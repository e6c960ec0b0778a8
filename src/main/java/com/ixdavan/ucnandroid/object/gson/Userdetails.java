/*
 * Groups the status block, basic details and services list under their lowercase keys.
 */
package com.ixdavan.ucnandroid.object.gson;

public class Userdetails {
    public Responsestatus responsestatus;
    public Basicdetail basicdetail;
    public Services services;
}
