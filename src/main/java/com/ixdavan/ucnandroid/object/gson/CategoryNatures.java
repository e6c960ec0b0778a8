/*
 * Holds a list of CategoryNature entries; the field and its type share a name.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.util.List;

public class CategoryNatures {

    public List<CategoryNature> CategoryNature;

}
