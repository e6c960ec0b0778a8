/*
 * Holds a list of CategoryType entries; the field and its type share a name.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.util.List;

public class CategoryTypes {

    public List<CategoryType> CategoryType;

}
