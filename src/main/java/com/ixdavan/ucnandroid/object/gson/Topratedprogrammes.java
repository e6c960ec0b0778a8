/*
 * Top-level variant whose programme list uses the shared Programme, unlike the nested type in
 * TopProgramsRoot.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.util.List;

public class Topratedprogrammes{
    public List<Programme> programme;
}
