package com.ixdavan.ucnandroid.data.network.connectitivtymanager;

import android.content.Context;

/**
 * The receiver's name for the same answer as NetworkAvailabilityCheck.
 */
public class NetworkUtil {

    public static boolean getConnectivityState(Context context) {
        return NetworkAvailabilityCheck.isNetWorkAvailable(context);
    }
}
