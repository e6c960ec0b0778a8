/*
 * Wraps the JSON array under key service into a list of Service entries, held by Userdetails.
 */
package com.ixdavan.ucnandroid.object.gson;

import java.util.List;

public class Services {
    public List<Service> service;
}
