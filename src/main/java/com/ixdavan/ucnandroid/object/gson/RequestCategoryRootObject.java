/*
 * Wrapper whose field is named CategoryTypes, so it binds to the capitalised JSON key
 * CategoryTypes.
 */
package com.ixdavan.ucnandroid.object.gson;

public class RequestCategoryRootObject {
    public CategoryTypes CategoryTypes;
}
