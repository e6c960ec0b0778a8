/*
 * Wrapper binding the capitalised JSON key CategoryNatures to its single field of the same type
 * name.
 */
package com.ixdavan.ucnandroid.object.gson;

public class RequestSubCategoryRootObject {
    public CategoryNatures CategoryNatures;
}
