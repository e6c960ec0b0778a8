package com.ixdavan.ucnandroid.data.network.callback;

/**
 * An interface having definitions for success and error callbacks on network/web-service call.
 */
public interface IResponseCallBack {
    /**
     * Callback to invoke when service call is completed successfully.
     *
     * @param strResponse service response in String format
     */
    void success(String strResponse);

    /**
     * Callback to invoke when service call failed due to some reason.
     *
     * @param exception the failure
     */
    void error(Exception exception);
}
