package com.belretia.sdk.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app's client credentials for the token calls, named in its manifest's meta-data:
 * com.belretia.sdk.SIGNUP_ID, SIGNUP_SECRET, SIGNIN_ID and SIGNIN_SECRET (same prefix).
 */
public class TokenUtils {
    private final Bundle metaData;

    TokenUtils(Context context) {
        Bundle data = null;
        try {
            data = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // no credentials
        }
        metaData = data != null ? data : new Bundle();
    }

    private String value(String name) {
        return metaData.getString("com.belretia.sdk." + name);
    }

    public String getSignupId() {
        return value("SIGNUP_ID");
    }

    public String getSignupSecret() {
        return value("SIGNUP_SECRET");
    }

    public String getSigninId() {
        return value("SIGNIN_ID");
    }

    public String getSigninSecret() {
        return value("SIGNIN_SECRET");
    }
}
