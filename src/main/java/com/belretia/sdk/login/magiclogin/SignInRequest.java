package com.belretia.sdk.login.magiclogin;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.belretia.sdk.CitrusUser;
import com.belretia.sdk.GrantType;
import com.belretia.sdk.client.ClientInfo;
import com.belretia.sdk.login.CitrusAccount;
import com.belretia.sdk.login.PasswordType;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON body of a Citrus sign-in request, made of the
 * "signInInfo", "sessionInfo", "userAgent", "deviceInfo", "appInfo" and "otherInfo" parts.
 */
public class SignInRequest {

    private final Context context;
    protected String clientId = null;
    protected String clientSecret = null;

    /**
     * CitrusAccount object to be used for the request, if set
     * any information provided by the below will not be taken
     */
    protected CitrusAccount citrusAccount = null;

    //citrus-user
    private CitrusUser citrusUser = null;
    //deviceToken
    private DeviceToken deviceToken = null;

    //accessToken
    protected String accessToken = null;

    //grant
    protected GrantType grantType = null;

    //password type
    private PasswordType passwordType = PasswordType.NONE;

    private String requestedMobile = null;
    /**
     * Device information gather helper object
     */
    protected ClientInfo deviceHelper = null;

    protected String loginId = null;

    /**
     * Creates a complete citrus Sign In Request object with {@link CitrusUser}; the grant type
     * follows from the password type.
     *
     * @param context     App {@link Context}
     * @param clientId    App AccessKey
     * @param secretKey   App SecretKey
     * @param citrusUser  {@link CitrusUser} object
     * @param accessToken Password
     * @param passwordType  {@link PasswordType} object of password type
     * @param loginId     device identifier sent as "cadi", if not empty
     * @param requestedMobile mobile no
     */
    public SignInRequest(Context context, String clientId, String secretKey, CitrusUser citrusUser, String accessToken, PasswordType passwordType,String loginId,String requestedMobile) {
        this.context = context;
        this.clientId = clientId;
        this.clientSecret = secretKey;
        this.citrusUser = citrusUser;
        this.accessToken = accessToken;
        this.loginId = loginId;
        this.passwordType = passwordType;
        this.requestedMobile = requestedMobile;
        // MOTP and EOTP map to onetimepass and PASSWORD maps to password. Any other type,
        // including NONE, leaves grantType null.
        switch (passwordType){
            case MOTP:
            case EOTP:
                this.grantType = GrantType.onetimepass;
                break;
            case PASSWORD:
                this.grantType = GrantType.password;
                break;
        }
        this.deviceHelper = ClientInfo.getInstance(context);
    }

    /**
     * Creates a complete citrus Sign In Request object with {@link CitrusUser} and {@link GrantType#magicpass}
     *
     * @param context       App {@link Context}
     * @param clientId      App AccessKey
     * @param secretKey     App SecretKey
     * @param citrusAccount {@link CitrusAccount} object
     */
    public SignInRequest(Context context, String clientId, String secretKey, CitrusAccount citrusAccount) {
        this.context = context;
        this.clientId = clientId;
        this.clientSecret = secretKey;
        this.citrusAccount = citrusAccount;
        this.deviceHelper = ClientInfo.getInstance(context);
        // With a null account, the user and token stay null and toJson returns "{}". The device
        // token's access token is later sent as the password.
        if (this.citrusAccount != null) {
            citrusUser = this.citrusAccount.getCitrusUser();
            deviceToken = this.citrusAccount.getDeviceToken();
            accessToken = (deviceToken != null) ? deviceToken.getAccessToken() : null;
            grantType = GrantType.magicpass;
        }
    }


    /**
     * Formats with Android's DateFormat in the device's default time zone.
     */
    public static String formatDate(long milliSeconds, String dateFormat) {
        return DateFormat.format(dateFormat, milliSeconds).toString();
    }

    private JSONObject getDeviceInfo() throws JSONException {
        JSONObject deviceInfo = new JSONObject();
        deviceInfo.put("deviceId", deviceHelper.getDeviceId());
        deviceInfo.put("deviceMake", deviceHelper.getDeviceMake());
        deviceInfo.put("deviceModel", deviceHelper.getDeviceModel());
        deviceInfo.put("osName", deviceHelper.getOsName());
        deviceInfo.put("osFamily", deviceHelper.getOsFamily());
        deviceInfo.put("osVersion", deviceHelper.getOsVersion());
        return deviceInfo;
    }

    private JSONObject getAppInfo() throws JSONException {
        JSONObject appInfo = new JSONObject();
        appInfo.put("appId", deviceHelper.getAppId());
        appInfo.put("appName", deviceHelper.getAppName());
        appInfo.put("appVersion", deviceHelper.getAppVersion());
        appInfo.put("appInstallationDate", formatDate(deviceHelper.getAppInstallationDate(), "yyyy-MM-dd HH:mm:ss"));
        // Coordinates are sent as strings, not as JSON numbers.
        appInfo.put("latitude", String.valueOf(deviceHelper.getLatitude()));
        appInfo.put("longitude", String.valueOf(deviceHelper.getLongitude()));
        return appInfo;
    }

    private JSONObject getOtherInfo() throws JSONException {
        JSONObject otherInfo = new JSONObject();
        otherInfo.put("ipAddress", deviceHelper.getIpAddress());
        otherInfo.put("citrusSdkVersion", "4.1.2");
        return otherInfo;
    }

    public String getUserAgent() {
        return deviceHelper.getUserAgent();
    }

    /**
     * Method to convert {@link SignInRequest} object to equivalent json
     *
     * @return json string
     */
    public String toJson() {

        JSONObject fullObject = new JSONObject();

        try {
            // Without a user nothing is written and the result is "{}".
            if (citrusUser != null) {

                String email = citrusUser.getEmailId();
                String mobile = citrusUser.getMobileNo();
                String uuid = citrusUser.getUuid();

                JSONObject signInInfo = new JSONObject();

                // org.json drops a key whose value is null, so missing client or user fields are
                // left out instead of being sent as null.
                signInInfo.put("clientId", clientId);
                signInInfo.put("clientSecret", clientSecret);

                signInInfo.put("email", email);
                signInInfo.put("mobile", mobile);
                signInInfo.put("uuid", uuid);

                // The grant name is sent in lower case, e.g. "onetimepass".
                signInInfo.put("grantType", grantType != null ? grantType.name().toLowerCase(Locale.ENGLISH) : null);

                if (grantType == GrantType.onetimepass) {
                    // Sent in upper case, e.g. "MOTP" or "EOTP". requestedMobile is sent only for
                    // EOTP.
                    signInInfo.put("otpType", passwordType.name().toUpperCase(Locale.ENGLISH));
                    if (passwordType == PasswordType.EOTP) {
                        signInInfo.put("requestedMobile", requestedMobile);
                    }
                }

                // For magicpass this is the device token's access token.
                signInInfo.put("password", accessToken);


                if (grantType != null) switch (grantType) {
                    case password:
                    case onetimepass:
                        // For password and OTP grants, "cadi" is the caller's loginId and is left
                        // out when it is empty.
                        if (!TextUtils.isEmpty(loginId)) {
                            signInInfo.put("cadi", loginId);
                        }
                        break;
                    case magicpass:
                        // For magic login, "cadi" and "mludt" both come from the device token.
                        // Without a device token, neither is sent.
                        if (deviceToken != null) {
                            String cadi = deviceToken.getDeviceIdentifier();
                            String token = deviceToken.getAccessToken();

                            signInInfo.put("cadi", cadi);
                            signInInfo.put("mludt", token);
                        }
                        break;
                }

                fullObject.put("signInInfo", signInInfo);

                JSONObject sessionInfo = new JSONObject();
                // Every request asks for the session to be remembered.
                sessionInfo.put("rememberMe", true);
                sessionInfo.put("clientName", "CITRUS_SDK");

                fullObject.put("sessionInfo", sessionInfo);


                String userAgent = getUserAgent();
                fullObject.put("userAgent", userAgent);
                fullObject.put("deviceInfo", getDeviceInfo());

                fullObject.put("appInfo", getAppInfo());

                fullObject.put("otherInfo", getOtherInfo());

            }
        } catch (JSONException e) {
            // A JSONException ends the build early, and the parts added before it are still
            // returned.
            e.printStackTrace();
        }

        return fullObject.toString();
    }


}
