/*
 * Process-wide store for current package rows held as maps, with the map keys and the "YES" and
 * "NO" checkbox texts used with them.
 */
package com.ixdavan.ucnandroid.common;

import java.util.ArrayList;
import java.util.HashMap;

public class CurrentPackageConstantManager
{
    public static final String CHECK_BOX_CHECKED_TRUE="YES";
    public static final String CHECK_BOX_CHECKED_FALSE="NO";
    /**
     * Mutable statics that outlive any one screen; childItems is a list of map lists, one level
     * deeper than currentPackageItem.
     */
    public static ArrayList<HashMap<String, String>> currentPackageItem = new ArrayList<HashMap<String, String>>();
    public static ArrayList<ArrayList<HashMap<String, String>>> childItems = new ArrayList<ArrayList<HashMap<String, String>>>();

    /**
     * Constants only, reached as CurrentPackageConstantManager.Parameter.X without an instance;
     * six of these keys are the CurrentPackageModel field names.
     */
    public class Parameter {
        public static final String BROADCASTER_NAME = "broadcaster_name";
        public static final String PACKAGE_COUNT = "package_count";
        public static final String IS_CHECKED = "is_checked";
        public static final String PACKAGETYPE= "PackageType";
        public static final String LCOSERVICEAMOUNT= "LCOServiceAmount";
        public static final String SERVICEID= "ServiceID";
        public static final String SERVICECODE= "ServiceCode";
        public static final String SERVICENAME= "ServiceName";
        public static final String SUBSCRIBERSERVICEAMOUNT= "SubscirberServiceAmount";
    }

}
