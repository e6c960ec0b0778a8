/*
 * Holds month values as a list of strings, not numbers.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.util.List;

public class Durationdetails {

    public List<String> month;

}
