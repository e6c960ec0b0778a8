/*
 * Top-level holder whose single field shares its name with its type.
 */
package com.ixdavan.ucnandroid.object.gson;

public class AutocompleteSearchResultsRootObject {

    public AutocompleteProgrammesAndChannels AutocompleteProgrammesAndChannels;

}
