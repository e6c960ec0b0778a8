/*
 * Holds process-wide mutable static fields: the added channel lists, the selected add/remove
 * packages and an in-memory user id.
 */
package com.ixdavan.ucnandroid.db;

import com.ixdavan.ucnandroid.common.AddRemovePackgeModel;
import com.ixdavan.ucnandroid.common.SubChannelList;

import java.util.ArrayList;
import java.util.List;

/**
 * Static values shared throughout the application.
 */
public class GlobalSettings {
    public static ArrayList<SubChannelList> addchannelListsArray=new ArrayList<SubChannelList>();
    public static List<AddRemovePackgeModel> addRemovePackgeModelArrayList=new ArrayList<AddRemovePackgeModel>();
    /**
     * SharedPreferencesManager.getUserId returns this value when reading the stored user id
     * throws.
     */
    public static String USER_ID="";

}
