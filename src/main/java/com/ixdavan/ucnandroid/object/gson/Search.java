/*
 * Binds the capitalised key Programme to a list of SearchProgramme entries, reached through
 * SearchRoot's Search field.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.util.List;

public class Search{
    public List<SearchProgramme> Programme;
}
