/*
 * Receives connectivity broadcasts, compares the state NetworkUtil reports with the last one seen,
 * and posts ConnectionStateChanged on the BusProvider bus only when the two differ.
 */
package com.ixdavan.ucnandroid.data.network.connectitivtymanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixdavan.ucnandroid.object.busevents.ConnectionStateChanged;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;

/**
 * Posts an event on the bus whenever the connectivity state changes.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkChangeReceiver";
    /**
     * Shared by all instances and starts false, so a first broadcast reporting no connection posts
     * nothing, while one reporting connected posts an event.
     */
    public static  boolean previousState;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        boolean currentState = NetworkUtil.getConnectivityState(context);

        if(previousState!=currentState){
            BusProvider.getInstance().post(new ConnectionStateChanged(currentState));
            Log.i(TAG,"Connectivity changed!"+ (currentState ? " Connected!" : " Disconnected!"));
        }
        previousState=currentState;

    }

}
