/*
 * Fetches subscriber details with a GET to the caller's url and hands the Gson-parsed
 * SetTopBoxInfo to the view. The view is reached only on a reply Gson can parse.
 */
package com.ixdavan.ucnandroid.presenter;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixdavan.ucnandroid.common.INetworkParseJson;
import com.ixdavan.ucnandroid.common.JsonParserUsingVolleyLibrary;
import com.ixdavan.ucnandroid.model.SetTopBoxInfo;
import com.ixdavan.ucnandroid.views.IUserDetailsResult;

import org.json.JSONObject;

/**
 * Loads the subscriber's details (set-top boxes) from the subscriber-info address for the home
 * screen. The view has no error callback, so a failure leaves it untouched.
 */
public class UserDashBoardPresenter {
    private final IUserDetailsResult userDetailsResult;

    public UserDashBoardPresenter(IUserDetailsResult userDetailsResult) {
        this.userDetailsResult = userDetailsResult;
    }

    public void getUserDetails(String url, Activity activity) {
        // Execute takes a body for every method; this GET passes an empty object.
        new JsonParserUsingVolleyLibrary(activity, url).Execute(new JSONObject(), JsonParserUsingVolleyLibrary.RequestMethod.GET, new INetworkParseJson() {
            @Override
            public void onJsonResult(String jsonResponse) {
                try {
                    // Whatever Gson maps from the reply reaches the view; a malformed reply throws
                    // JsonParseException and is dropped, as a network error is.
                    userDetailsResult.userDetailsResult(new Gson().fromJson(jsonResponse, SetTopBoxInfo.class));
                } catch (JsonParseException ignored) {
                }
            }

            @Override
            public void onJsonError(String message) {
            }
        });
    }
}
