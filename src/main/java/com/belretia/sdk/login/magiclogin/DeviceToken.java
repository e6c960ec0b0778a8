/*
 * Holds a device token: the access and refresh tokens of the base token plus a device identifier
 * and a refresh expiry, built from JSON that may use either the device-specific key names or the
 * generic ones. fromJSON parses a string and delegates to fromJSONObject; both return null on null
 * input, and fromJSON also on empty or malformed JSON.
 */
package com.belretia.sdk.login.magiclogin;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.belretia.sdk.classes.AccessToken;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for Citrus Device Token
 *
 * @see com.belretia.sdk.login.magiclogin
 */
@Keep
public class DeviceToken extends AccessToken {

    private final String deviceIdentifier;
    @SerializedName("deviceRefreshTokenExpiry")
    private final long refreshExpiry;

    public DeviceToken(String accessToken, long expiry, String refreshToken, long refreshExpiry, String deviceIdentifier) {
        super();
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.deviceIdentifier = deviceIdentifier;
        setExpiry(expiry);
        this.refreshExpiry = refreshExpiry;
    }

    public static DeviceToken fromJSON(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                return fromJSONObject(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static DeviceToken fromJSONObject(JSONObject jsonObject) {

        if (jsonObject != null) {
            // Each lookup prefers the device-specific key and falls back to the generic one. For
            // example, {"access_token":"a","expiry":5} yields accessToken "a" and expiry 5, while
            // a field absent under both keys becomes an empty string or 0.
            String accessToken = jsonObject.optString("deviceToken", jsonObject.optString("access_token"));
            long expiry = jsonObject.optLong("deviceTokenExpiry", jsonObject.optLong("expiry"));
            String refreshToken = jsonObject.optString("deviceRefreshToken", jsonObject.optString("refresh_token"));
            // This field has no fallback key, so it is 0 unless "deviceRefreshTokenExpiry" itself
            // is present.
            long refreshExpiry = jsonObject.optLong("deviceRefreshTokenExpiry");
            String deviceIdentifier = jsonObject.optString("citrusDeviceIdentifier", jsonObject.optString("deviceIdentifier"));

            return new DeviceToken(accessToken, expiry, refreshToken, refreshExpiry, deviceIdentifier);
        }
        return null;
    }

    public String getDeviceIdentifier() {
        return deviceIdentifier;
    }
}
