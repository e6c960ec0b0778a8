/*
 * Shared app-wide store for bouquet list data held as maps, plus the map keys and checkbox texts
 * used to fill and read them.
 */
package com.ixdavan.ucnandroid.common;

import java.util.ArrayList;
import java.util.HashMap;

public class BouquetConstantManager
{

        public static final String CHECK_BOX_CHECKED_TRUE="YES";
        public static final String CHECK_BOX_CHECKED_FALSE="NO";

        /**
         * Mutable static lists that live for the whole process and keep their entries until some
         * code clears them.
         */
        public static ArrayList<HashMap<String, String>> bouquetparentItems = new ArrayList<HashMap<String, String>>();
        public static ArrayList<ArrayList<HashMap<String, String>>> bouquetchildItems = new ArrayList<ArrayList<HashMap<String, String>>>();

        /**
         * Holds only compile-time constants, so its keys are read as
         * BouquetConstantManager.Parameter.X without an instance even though it is an inner class;
         * several keys match BouquetChannelList field names.
         */
        public class Parameter {
            public static final String BROADCASTER_NAME = "broadcaster_name";
            public static final String PACKAGE_COUNT = "package_count";
            public static final String IS_CHECKED = "is_checked";
            public static final String RATEMASTER_ID = "RateMasterID";
            public static final String BOUQUET_AMOUNT= "BouquteAmount";
            public static final String SERVICECODE= "ServiceCode";
            public static final String SERVICEID= "ServiceID";
            public static final String SERVICENAME= "ServiceName";
            public static final String SERVICETYPE= "ServiceType";
            public static final String AMOUNT= "amount";
    }

}
