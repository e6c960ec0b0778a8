/*
 * Holds one nature code and its description, both strings.
 */
package com.ixdavan.ucnandroid.object.gson;

public class CategoryNature {

    public String NatureCode;
    public String NatureDescription;

}
