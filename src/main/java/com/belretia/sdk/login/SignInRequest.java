/*
 * Holds sign-in parameters and turns them into a JSON request body with a single nested signInInfo
 * object. Email, mobile and cadi are added only when non-empty; grantType is always the username
 * grant, scope is the access type's enum name, and findUser is always false.
 */
package com.belretia.sdk.login;

import android.text.TextUtils;

import com.belretia.sdk.GrantType;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInRequest {
    protected String clientId;
    protected String clientSecret;
    protected String mobileNo;
    protected String emailId;
    protected AccessType accessType;
    private final String cadi;

    public SignInRequest(String clientId, String clientSecret, String mobileNo,
                         String emailId, AccessType accessType, String cadi) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.mobileNo = mobileNo;
        this.emailId = emailId;
        this.accessType = accessType;
        this.cadi = cadi;
    }

    public String toJsonString() {
        // If any put throws, the exception is printed and the outer object is returned without
        // signInInfo, which serializes as an empty object.
        JSONObject signInRequest = new JSONObject();
        try {
            JSONObject signInInfo = new JSONObject();

            if (!TextUtils.isEmpty(emailId)) {
                signInInfo.put("email", emailId);
            }

            if (!TextUtils.isEmpty(mobileNo)) {
                signInInfo.put("mobile", mobileNo);
            }

            signInInfo.put("grantType", GrantType.username.name());
            // accessType must not be null, since its name() is read here.
            signInInfo.put("scope", accessType.name());
            signInInfo.put("findUser", false);
            signInInfo.put("clientId", clientId);
            signInInfo.put("clientSecret", clientSecret);

            if (!TextUtils.isEmpty(cadi)) {
                signInInfo.put("cadi", cadi);
            }

            signInRequest.put("signInInfo", signInInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return signInRequest.toString();
    }
}
