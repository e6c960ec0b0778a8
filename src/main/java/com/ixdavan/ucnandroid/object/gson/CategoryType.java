/*
 * Holds one category code and its description, both strings.
 */
package com.ixdavan.ucnandroid.object.gson;

public class CategoryType {

    public String CategoryCode;
    public String CategoryDescription;

}
