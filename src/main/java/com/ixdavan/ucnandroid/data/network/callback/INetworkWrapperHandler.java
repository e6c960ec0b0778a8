/*
 * Callback that receives an ASNetworkResponse when a network call completes.
 */
package com.ixdavan.ucnandroid.data.network.callback;

import com.ixdavan.ucnandroid.data.network.ASNetworkResponse;

public interface INetworkWrapperHandler {
void onCompletion(ASNetworkResponse theResponse);
}
