/*
 * Parses a sign-in reply into either an error or an account. A reply carrying an "error" key
 * becomes a LoginError with its description. Otherwise the "responseData" object is unpacked into
 * the limited and full access tokens, the profile and the device token, which are combined into a
 * CitrusAccount. Null input yields null.
 */
package com.belretia.sdk.login.magiclogin;

import com.belretia.sdk.CitrusUser;
import com.belretia.sdk.classes.AccessToken;
import com.belretia.sdk.login.BaseLoginResponse;
import com.belretia.sdk.login.CitrusAccount;
import com.belretia.sdk.login.LoginError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response of a Citrus sign-in request. Holds either a {@link LoginError} or the
 * {@link CitrusAccount} built from the "responseData" object.
 */
public class MagicLoginResponse extends BaseLoginResponse {


    private String responseCode;

    private String responseMessage;

    private CitrusAccount account;

    /**
     * Used only for error replies, so the code, message and account stay null.
     */
    private MagicLoginResponse(LoginError loginError) {
        super(loginError);
    }

    private MagicLoginResponse(String responseCode, String responseMessage, CitrusAccount account) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        this.account = account;
    }

    public static MagicLoginResponse fromJSONObject(JSONObject jsonObject) {
        MagicLoginResponse loginResponse = null;
        if (jsonObject != null) {
            // A JSONException is printed and swallowed, so fromJSONObject does not throw it and
            // returns null in that case.
            try {

                //check for error
                if (jsonObject.has("error")) {

                    //error
                    String error = jsonObject.optString("error");

                    //error_description
                    String error_description = jsonObject.optString("error_description");

                    LoginError loginError = new LoginError(error, error_description);

                    loginResponse = new MagicLoginResponse(loginError);
                } else {

                    String responseCode = jsonObject.optString("responseCode");
                    String responseMessage = jsonObject.optString("responseMessage");

                    // getJSONObject throws when the key is missing or is not an object, unlike the
                    // opt calls below, which give null for absent parts.
                    JSONObject responseData = jsonObject.getJSONObject("responseData");

                    JSONObject limitedAccessTokenObject = responseData.optJSONObject("limitedAccessToken");
                    // An absent token object leaves that token null instead of parsing an empty
                    // string.
                    AccessToken limitedScopeToken = limitedAccessTokenObject != null ? AccessToken.fromJSON(limitedAccessTokenObject.toString()) : null;

                    JSONObject accessTokenObject = responseData.optJSONObject("accessToken");
                    AccessToken fullScopeToken = accessTokenObject != null ? AccessToken.fromJSON(accessTokenObject.toString()) : null;


                    JSONObject profileJson = responseData.optJSONObject("profileData");

                    JSONObject deviceTokenObject = responseData.optJSONObject("deviceToken");

                    CitrusUser citrusUser = CitrusUser.fromJSONObject(profileJson);
                    // A missing "deviceToken" object makes DeviceToken.fromJSONObject return null,
                    // so the account has no device token.
                    DeviceToken deviceToken = DeviceToken.fromJSONObject(deviceTokenObject);

                    CitrusAccount citrusAccount = new CitrusAccount(citrusUser, limitedScopeToken, fullScopeToken, deviceToken);
                    loginResponse = new MagicLoginResponse(responseCode, responseMessage, citrusAccount);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return loginResponse;
    }

    public CitrusAccount getAccount() {
        return account;
    }
}
