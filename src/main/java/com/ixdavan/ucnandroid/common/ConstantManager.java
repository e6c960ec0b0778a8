package com.ixdavan.ucnandroid.common;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shared state of the channel list screen, like BouquetConstantManager: each inner list of
 * childItems holds the rows of the parent at the same index.
 */
public class ConstantManager {

    public static ArrayList<HashMap<String, String>> parentItems = new ArrayList<HashMap<String, String>>();
    public static ArrayList<ArrayList<HashMap<String, String>>> childItems = new ArrayList<ArrayList<HashMap<String, String>>>();
}
