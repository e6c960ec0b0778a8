/*
 * One genre entry: id, name, image path and display value strings.
 */
package com.ixdavan.ucnandroid.object.gson;

public class Channelgenre {

    public String Hybridcategoryid;
    public String HybridCategoryName;
    public String genreimagepath;
    public String displayvalue;

}
