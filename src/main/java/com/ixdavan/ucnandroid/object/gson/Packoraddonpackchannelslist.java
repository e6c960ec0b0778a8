/*
 * One channel within a pack, with display name, pack code, lcn, logo URL, price and sortorder, all
 * strings.
 */
package com.ixdavan.ucnandroid.object.gson;

public class Packoraddonpackchannelslist {

    public String channeldisplayname;
    public String ischannelfavorite;
    public String operatorpackcode;
    public String woichannelid;
    public String woichannelname;
    public String lcn;
    public String logofileurl;
    public String price;
    public String sortorder;

}
