/*
 * Parses a find-user JSON reply into a response object that LoginApiPresenter uses to decide how
 * the user can sign in. fromJSONObject is the only parser: a reply with an "error" key becomes an
 * error response, and any other reply is read from its "responseData" object. That path takes the
 * user profile and the limited-scope token, then maps the top-level "responseCode" through two
 * lookups. getAvailableLoginType picks the login type, and getLoginMessage picks a user-facing
 * text, putting the user's mobile number in place of the "####" placeholder. The result reaches
 * the login screen, and its limited-scope token is attached to each saved account.
 */
package com.belretia.sdk.login;

import com.belretia.sdk.CitrusUser;
import com.belretia.sdk.classes.AccessToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class holds the find user response by which we can decide whether device token require to be registered or not.
 */
public class FindUserResponse extends BaseLoginResponse {

    protected static final String MESSAGE_LOGIN_EOTP_OR_PASSWORD = "Please Sign in with eOTP or by using your Citrus Password";
    protected static final String MESSAGE_SIGNED_IN_LIMITED_SCOPE = "User signed in with limited scope token";
    protected static final String MESSAGE_SOME_ERROR_OCCURRED = "Some Error Occurred";
    /**
     * The four message constants below embed this placeholder when the class initializes, and
     * getLoginMessage replaces the same value with the mobile number, so the placeholder and those
     * texts must stay in step.
     */
    protected static String replaceStr = "####";
    protected static final String MESSAGE_LOGIN_MOTP_PASSWORD = "Please Sign in with MOTP sent on " + replaceStr + " or by using your Citrus Password";
    protected static final String MESSAGE_LOGIN_MVERIFICATION_CODE_PASSWORD = "Please Sign in with Verification Code sent on " + replaceStr + " or by using your Citrus Password";
    protected static final String MESSAGE_LOGIN_MOTP = "Please Sign in with MOTP sent on " + replaceStr;
    protected static final String MESSAGE_LOGIN_MVERIFICATION_CODE = "Please Sign in with Verification Code sent on " + replaceStr;
    private String responseCode;
    /**
     * Stays LOGIN_NONE for responses built from a LoginError.
     */
    private AvailableLoginType availableLoginType = AvailableLoginType.LOGIN_NONE;
    private String loginMessage = null;
    private CitrusUser citrusUser = null;
    private AccessToken limitedScopeToken = null;
    /**
     * Not a constructor argument; fromJSONObject sets it after construction, and only when
     * "profileData" is present.
     */
    private String requestedMobile = null;

    /**
     * Success-path constructor; the superclass's no-argument constructor runs implicitly, so no
     * LoginError is recorded.
     */
    protected FindUserResponse(AvailableLoginType availableLoginType, String responseCode, String loginMessage, CitrusUser citrusUser, AccessToken limitedScopeToken) {
        this.availableLoginType = availableLoginType;
        this.responseCode = responseCode;
        this.loginMessage = loginMessage;
        this.citrusUser = citrusUser;
        this.limitedScopeToken = limitedScopeToken;
    }

    /**
     * Error-path constructor: the response code, message, user and token stay null and the login
     * type stays LOGIN_NONE.
     */
    protected FindUserResponse(LoginError loginError) {
        super(loginError);
    }

    /**
     * Returns null for null input and when parsing the success branch throws JSONException. Any
     * reply that has an "error" key takes the error branch, whatever else it holds.
     */
    static FindUserResponse fromJSONObject(JSONObject jsonObject) {
        FindUserResponse findUserResponse = null;
        String responseCode;
        JSONObject profileDataJSON;

        if (jsonObject != null) {
            if (jsonObject.has("error")) {
                // optString yields "" when a key is absent, so a LoginError is always built here
                // even without a description.
                String error = jsonObject.optString("error");
                String errorDescription = jsonObject.optString("error_description");

                LoginError loginError = new LoginError(error, errorDescription);

                findUserResponse = new FindUserResponse(loginError);

            } else {
                try {
                    // getJSONObject throws when "responseData" or "limitedAccessToken" is missing,
                    // which ends in the catch below and a null result.
                    JSONObject responseData = jsonObject.getJSONObject("responseData");
                    AccessToken limitedScopeToken = null;
                    JSONObject limitedScopeTokenJSON = responseData.getJSONObject("limitedAccessToken");
                    // AccessToken.fromJSON takes a String, so the parsed object is turned back
                    // into text first.
                    limitedScopeToken = AccessToken.fromJSON(limitedScopeTokenJSON.toString());
                    CitrusUser citrusUser = null;
                    profileDataJSON = responseData.optJSONObject("profileData");
                    citrusUser = CitrusUser.fromJSONObject(profileDataJSON);
                    // The code comes from the top-level object, not from responseData.
                    responseCode = jsonObject.optString("responseCode");
                    AvailableLoginType availableLoginType = getAvailableLoginType(responseCode);
                    // For example, "R-225-02" gives LOGIN_WITH_MOTP_OR_PASSWORD and the text
                    // "Please Sign in with MOTP sent on <mobile> or by using your Citrus
                    // Password".
                    String message = getLoginMessage(responseCode, citrusUser.getMobileNo());
                    findUserResponse = new FindUserResponse(availableLoginType, responseCode, message, citrusUser, limitedScopeToken);

                    // optString gives "" when "requestedMobile" is absent, so null here means that
                    // no profileData was present.
                    if (profileDataJSON != null)
                        findUserResponse.requestedMobile = profileDataJSON.optString("requestedMobile");


                } catch (JSONException e) {
                    // The stack trace is printed and findUserResponse is still null, so callers
                    // get null.
                    e.printStackTrace();
                }
            }
        }
        return findUserResponse;
    }

    /**
     * returns the type of login available for the user.
     *
     * @param responseCode
     * @return
     */
    private static AvailableLoginType getAvailableLoginType(String responseCode) {
        // Any code not listed below, and a null code, keeps LOGIN_NONE; equalsIgnoreCase matches
        // codes in any letter case.
        AvailableLoginType availableLoginType = AvailableLoginType.LOGIN_NONE;

        if ("R-225-01".equalsIgnoreCase(responseCode)
                || "R-225-08".equalsIgnoreCase(responseCode)
                || "R-225-04".equalsIgnoreCase(responseCode)
                || "R-225-11".equalsIgnoreCase(responseCode)) {
            // Codes 01, 08, 04 and 11 allow only the one-time code sent to the mobile number.
            availableLoginType = AvailableLoginType.LOGIN_WITH_MOTP;
        } else if ("R-225-02".equalsIgnoreCase(responseCode) || "R-225-09".equalsIgnoreCase(responseCode)
                || "R-225-05".equalsIgnoreCase(responseCode)
                || "R-225-12".equalsIgnoreCase(responseCode)
                ) {
            // Codes 02, 09, 05 and 12 allow either the mobile code or the password.
            availableLoginType = AvailableLoginType.LOGIN_WITH_MOTP_OR_PASSWORD;
        } else if ("R-225-03".equalsIgnoreCase(responseCode)
                || "R-225-06".equalsIgnoreCase(responseCode)
                || "R-225-07".equalsIgnoreCase(responseCode)
                || "R-225-10".equalsIgnoreCase(responseCode)
                || "R-225-13".equalsIgnoreCase(responseCode)
                || "R-225-15".equalsIgnoreCase(responseCode)) {
            // Codes 03, 06, 07, 10, 13 and 15 give limited access.
            availableLoginType = AvailableLoginType.LOGIN_WITH_LIMITED_ACCESS;
        } else if ("R-225-14".equalsIgnoreCase(responseCode)) {
            // Code 14 alone allows the email code or the password.
            availableLoginType = AvailableLoginType.LOGIN_WITH_EOTP_OR_PASSWORD;
        }
        return availableLoginType;
    }

    /**
     * returns the message corresponding to the login flow so that it can be shown directly to the user.
     *
     * @param responseCode
     * @param mobile
     * @return
     */
    private static String getLoginMessage(String responseCode, String mobile) {

        String message;

        // Matching here uses case-sensitive equals, and each code has its own branch; a code not
        // listed falls to MESSAGE_SOME_ERROR_OCCURRED.
        if ("R-225-01".equals(responseCode)) {
            message = MESSAGE_LOGIN_MOTP;
        } else if ("R-225-02".equals(responseCode)) {
            message = MESSAGE_LOGIN_MOTP_PASSWORD;
        } else if ("R-225-03".equals(responseCode)) {
            message = MESSAGE_SIGNED_IN_LIMITED_SCOPE;
            // Texts without the placeholder return early and skip the mobile substitution.
            return message;
        } else if ("R-225-04".equals(responseCode)) {
            message = MESSAGE_LOGIN_MVERIFICATION_CODE;
        } else if ("R-225-05".equals(responseCode)) {
            message = MESSAGE_LOGIN_MVERIFICATION_CODE_PASSWORD;
        } else if ("R-225-06".equals(responseCode)) {
            message = MESSAGE_SIGNED_IN_LIMITED_SCOPE;
            return message;
        } else if ("R-225-07".equals(responseCode)) {
            message = MESSAGE_SIGNED_IN_LIMITED_SCOPE;
            return message;
        } else if ("R-225-08".equals(responseCode)) {
            message = MESSAGE_LOGIN_MOTP;
        } else if ("R-225-09".equals(responseCode)) {
            message = MESSAGE_LOGIN_MOTP_PASSWORD;
        } else if ("R-225-10".equals(responseCode)) {
            message = MESSAGE_SIGNED_IN_LIMITED_SCOPE;
            return message;
        } else if ("R-225-11".equals(responseCode)) {
            message = MESSAGE_LOGIN_MVERIFICATION_CODE;
        } else if ("R-225-12".equals(responseCode)) {
            message = MESSAGE_LOGIN_MVERIFICATION_CODE_PASSWORD;
        } else if ("R-225-13".equals(responseCode)) {
            message = MESSAGE_SIGNED_IN_LIMITED_SCOPE;
            return message;
        } else if ("R-225-14".equals(responseCode)) {
            message = MESSAGE_LOGIN_EOTP_OR_PASSWORD;
            return message;
        } else if ("R-225-15".equals(responseCode)) {
            message = MESSAGE_SIGNED_IN_LIMITED_SCOPE;
            return message;
        } else {
            message = MESSAGE_SOME_ERROR_OCCURRED;
            return message;
        }

        // Only the MOTP and verification-code texts reach this line, each with "####" replaced by
        // the mobile number.
        return message.replace(replaceStr, mobile);
    }

    public AvailableLoginType getAvailableLoginType() {
        return availableLoginType;
    }

    public CitrusUser getCitrusUser() {
        return citrusUser;
    }

    /**
     * Returns the {@link AccessToken} object.
     *
     * @return
     */
    AccessToken getLimitedScopeToken() {
        // Package-private; LoginApiPresenter.saveAccount copies it onto the account it stores.
        return limitedScopeToken;
    }

    /**
     * @return returns the login message that can be displayed directly to user.
     */
    public String getLoginMessage() {
        // Null for error responses.
        return loginMessage;
    }

    /**
     * return the mobile number of the user fetched from the findUser API call.
     *
     * @return
     */
    public String getRequestedMobile() {
        // Null when the reply had no profileData or was an error; "" when profileData lacked the
        // key.
        return requestedMobile;
    }

    /**
     * returns the response code from the service
     *
     * @return
     */
    public String getResponseCode() {
        // Null for error responses.
        return responseCode;
    }

    /**
     * Returns the user's UUID
     *
     * @return
     */
    public String getUUID() {
        // Returns "" instead of null when no user was parsed, such as in an error response.
        if (this.citrusUser != null) {
            return this.citrusUser.getUuid();
        }
        return "";
    }

}
