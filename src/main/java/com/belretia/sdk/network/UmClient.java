/*
 * Wraps the user-management and OAuth token endpoints behind one process-wide client. Private
 * create*Request helpers turn arguments into ApiRequest objects as form parameters, JSON bodies or
 * headers. Public methods hand those requests to the shared ApiExecutor and report results through
 * Callback via sendResponse and sendError. Several flows chain requests inside success callbacks,
 * such as signup token, then link or verify, then username token, then a CitrusAccount. The flows
 * share two pieces of mutable state, the in-memory signup token and the cached CitrusUser, which
 * profile updates, mobile verification and clearSession reset.
 */
package com.belretia.sdk.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.belretia.sdk.Callback;
import com.belretia.sdk.CitrusUser;
import com.belretia.sdk.Environment;
import com.belretia.sdk.GrantType;
import com.belretia.sdk.classes.AccessToken;
import com.belretia.sdk.classes.CitrusUMResponse;
import com.belretia.sdk.classes.LinkUserExtendedResponse;
import com.belretia.sdk.classes.LinkUserVerifyEOTPUpdateMobile;
import com.belretia.sdk.classes.UpdateMobileResponse;
import com.belretia.sdk.classes.VerifyMobileResponse;
import com.belretia.sdk.logger.CitrusLogger;
import com.belretia.sdk.login.CitrusAccount;
import com.belretia.sdk.network.request.ApiExecutor;
import com.belretia.sdk.network.request.ApiRequest;
import com.belretia.sdk.network.request.RequestBody;
import com.belretia.sdk.network.request.RequestBodyType;
import com.belretia.sdk.response.CitrusError;
import com.belretia.sdk.response.CitrusResponse;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client to handle all user related computation
 */
public class UmClient extends BaseClient {

    /**
     * Holds the single client. It is volatile so the double-checked locking in getInstance
     * publishes a fully constructed object to other threads; destroy() sets it back to null.
     */
    private static volatile UmClient instance = null;

    /**
     * Shared executor taken from ApiExecutor.getInstance with the context of the first
     * construction. Every request built below is sent through it, with this client passed as the
     * first argument.
     */
    private ApiExecutor apiExecutor;

    /**
     * In-memory copy of the signup token. It is set on the first successful fetch and cleared by
     * clearSession(); fetchSignupToken() replaces it once it has expired. getSignupToken() keeps a
     * separate copy with an expiry in preferences.
     */
    private AccessToken signupToken = null;
    /**
     * Cached profile. getUserProfile fills it and answers from it while it is non-null.
     * updateProfile, verifyMobile and clearSession set it back to null so the next lookup goes to
     * the server, and setUser can replace it from outside.
     */
    private CitrusUser user = null;

    /**
     * Private, so instances come only from getInstance.
     */
    private UmClient(Context context, Environment environment) {
        super(context, environment);
        this.apiExecutor = ApiExecutor.getInstance(context);
    }

    /**
     * Returns the process-wide client, creating it on the first call. Only the first call's
     * context and environment are used; later arguments are ignored until destroy() clears the
     * instance. The outer null check skips locking once the client exists. The inner check stops
     * two threads that both saw null from building two clients.
     */
    public static UmClient getInstance(Context context, Environment environment) {
        if (instance == null) {
            synchronized (UmClient.class) {
                if (instance == null) {
                    instance = new UmClient(context, environment);
                }
            }
        }
        return instance;
    }

    @Override
    public String getBaseUrl() {
        // Reads from the environment given when the singleton was built, not from any later
        // getInstance argument.
        return environment.getBaseUrl();
    }

    @Override
    public String toString() {
        return "UmClient";
    }

    /**
     * Create request body to fetch Sign up token
     *
     * @param clientId
     * @param secret
     * @param grantType
     * @return
     */
    private ApiRequest createSignupTokenRequest(String clientId, String secret, String grantType) {
        // Form parameters carrying the app's signup credentials; fetchSignupToken passes the
        // implicit grant type here.
        Map<String, String> parameterMap = new HashMap<String, String>();
        parameterMap.put("client_id", clientId);
        parameterMap.put("client_secret", secret);
        parameterMap.put("grant_type", grantType);
        return new ApiRequest.Builder(Api.GET_SIGNUP_TOKEN).params(parameterMap).build();
    }

    /**
     * Creates request body to fetch user token
     *
     * @param clientId
     * @param secret
     * @param username
     * @param grantType
     * @return
     */
    private ApiRequest createUserTokenRequest(String clientId, String secret,
                                              String username, String grantType) {
        // Goes to the same token endpoint as the signup request. The username grant type plus the
        // username field asks for a per-user token, and no password is included. The capacity of 4
        // matches the four entries.
        Map<String, String> parameterMap = new HashMap<String, String>(4);
        parameterMap.put("client_id", clientId);
        parameterMap.put("client_secret", secret);
        parameterMap.put("grant_type", grantType);
        parameterMap.put("username", username);
        return new ApiRequest.Builder(Api.GET_SIGNUP_TOKEN).params(parameterMap).build();
    }

    /**
     * Creates request body to fetch prepaid token
     *
     * @param clientId
     * @param secret
     * @param username
     * @param password
     * @param grantType
     * @return
     */
    private ApiRequest createPrepaidTokenRequest(String clientId, String secret,
                                                 String username, String password, String grantType) {
        CitrusLogger.i("%s.getPrepaidTokenApi(final clientId , clientSecret, username, password, grantType)",
                "UmClient");
        // The public prepaid methods pass their email argument into the password parameter here,
        // so it is sent in the password field next to the signin credentials. The token endpoint
        // is again the shared GET_SIGNUP_TOKEN one, told apart by grant_type.
        Map<String, String> parameterMap = new HashMap<String, String>(5);
        parameterMap.put("client_id", clientId);
        parameterMap.put("client_secret", secret);
        parameterMap.put("username", username);
        parameterMap.put("password", password);
        parameterMap.put("grant_type", grantType);
        return new ApiRequest.Builder(Api.GET_SIGNUP_TOKEN).params(parameterMap).build();
    }

    /**
     * Creates Link User extended
     *
     * @param token
     * @param params
     * @return
     */
    private ApiRequest createLinkUserExtendedRequest(String token, JSONObject params) {
        // Sends params as a JSON body, authorized with the header value of the signup token.
        // linkUserExtended supplies the email (when present) and the mobile.
        RequestBody requestBody = new RequestBody(RequestBodyType.JSON, params);
        return new ApiRequest.Builder(Api.UM_LINK_USER_EXTENDED).authorizationToken(token).requestBody(requestBody).build();
    }

    /**
     * Creates request for Verify mobile and sign in
     *
     * @param token
     * @param params
     * @return
     */
    private ApiRequest createVerifyMobileSignInRequest(String token, JSONObject params) {
        // Used by the verify-and-sign-in flow; the body holds the link identity, the code and the
        // signin credentials, with the signup token as authorization.
        RequestBody requestBody = new RequestBody(RequestBodyType.JSON, params);
        return new ApiRequest.Builder(Api.UM_LINK_USER_EXTENDED_VERIFY_MOBILE_AND_SIGN_IN).authorizationToken(token).requestBody(requestBody).build();
    }

    /**
     * Creates request to verify EOTP and update mobile
     *
     * @param token
     * @param grantType
     * @param clientId
     * @param clientSecret
     * @param username
     * @param password
     * @param requestedMobile
     * @return
     */
    private ApiRequest createLinkUserVerifyEotpRequest(String token, String grantType, String clientId, String clientSecret,
                                                       String username, String password, String requestedMobile) {
        // Unlike the JSON-body link calls, this one sends form parameters with the signup token as
        // authorization. They include the requested mobile taken from the earlier link response.
        // The grant type arrives as a plain string from the caller.
        Map<String, String> parameterMap = new HashMap<String, String>(6);
        parameterMap.put("grant_type", grantType);
        parameterMap.put("client_id", clientId);
        parameterMap.put("client_secret", clientSecret);
        parameterMap.put("username", username);
        parameterMap.put("password", password);
        parameterMap.put("requestedMobile", requestedMobile);
        return new ApiRequest.Builder(Api.UM_LINK_USER_EXTENDED_VERIFY_EOTP_AND_UPDATE_MOBILE).authorizationToken(token).params(parameterMap).build();
    }

    /**
     * Creates request to update mobile
     *
     * @param token
     * @param params
     * @return
     */
    private ApiRequest createUpdateMobileRequest(String token, JSONObject params) {
        RequestBody requestBody = new RequestBody(RequestBodyType.JSON, params);
        return new ApiRequest.Builder(Api.UM_UPDATE_MOBILE).authorizationToken(token).requestBody(requestBody).build();
    }

    /**
     * Creates request to validate token
     *
     * @param ownerAuthorization
     * @param ownerScope
     * @param authorization
     * @return
     */
    private ApiRequest createValidateTokenRequest(String ownerAuthorization, String ownerScope, String authorization) {
        // Validation travels entirely in headers. OwnerAuthorization carries the token being
        // checked, OwnerScope its first scope word, and Authorization the signup token, as
        // getTokenExpiration fills them.
        Map<String, String> headersMap = new HashMap<String, String>(3);
        headersMap.put("OwnerAuthorization", ownerAuthorization);
        headersMap.put("OwnerScope", ownerScope);
        headersMap.put("Authorization", authorization);
        return new ApiRequest.Builder(Api.VALIDATE_TOKEN).headers(headersMap).build();
    }

    /**
     * Creates request to get refresh token
     *
     * @param clientId
     * @param clientSecret
     * @param grantType
     * @param refreshToken
     * @return
     */
    private ApiRequest createRefreshTokenRequest(String clientId, String clientSecret, String grantType, String refreshToken) {
        // Exchanges a refresh token at the same token endpoint as the other grants, selected by
        // the refresh_token grant type.
        Map<String, String> parameterMap = new HashMap<String, String>(4);
        parameterMap.put("client_id", clientId);
        parameterMap.put("client_secret", clientSecret);
        parameterMap.put("grant_type", grantType);
        parameterMap.put("refresh_token", refreshToken);
        return new ApiRequest.Builder(Api.GET_SIGNUP_TOKEN).params(parameterMap).build();
    }

    /**
     * Creates request to reset password
     *
     * @param token
     * @param email
     * @return
     */
    private ApiRequest createResetPasswordRequest(String token, String email) {
        // The username form field carries whatever the caller passes as email; resetPassword
        // passes its username argument here.
        Map<String, String> parameterMap = new HashMap<String, String>(1);
        parameterMap.put("username", email);
        return new ApiRequest.Builder(Api.UM_RESET_USER_PASSWORD).authorizationToken(token).params(parameterMap).build();
    }

    /**
     * Creates request to verify mobile
     *
     * @param token
     * @param params
     * @return
     */
    private ApiRequest createVerifyMobileRequest(String token, JSONObject params) {
        RequestBody requestBody = new RequestBody(RequestBodyType.JSON, params);
        return new ApiRequest.Builder(Api.UM_VERIFY_MOBILE).authorizationToken(token).requestBody(requestBody).build();
    }

    /**
     * Creates request to change user password
     *
     * @param token
     * @param oldPassword
     * @param newPassword
     * @return
     */
    private ApiRequest createChangePasswordRequest(String token, String oldPassword, String newPassword) {
        // Old and new passwords go as form fields named old and new, authorized by the user's
        // token.
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("old", oldPassword);
        params.put("new", newPassword);
        return new ApiRequest.Builder(Api.UM_CHANGE_PASSWORD).authorizationToken(token).params(params).build();
    }

    /**
     * Fetch profile info request
     *
     * @param token
     * @return
     */
    private ApiRequest createProfileInfoRequest(String token) {
        // No parameters or body; the user is identified only by the authorization token.
        return new ApiRequest.Builder(Api.UM_GET_PROFILE_INFO).authorizationToken(token).build();
    }

    /**
     * Create request to update user profile info
     *
     * @param token
     * @param params
     * @return
     */
    private ApiRequest createUpdateProfileRequest(String token, JSONObject params) {
        RequestBody requestBody = new RequestBody(RequestBodyType.JSON, params);
        return new ApiRequest.Builder(Api.UM_UPDATE_USER_PROFILE).authorizationToken(token).requestBody(requestBody).build();
    }

    /**
     * Creates a request to send OTP
     *
     * @param params
     * @return
     */
    private ApiRequest createSendOtpRequest(JSONObject params) {
        // Unlike the other user-management requests, sending an OTP carries no authorization
        // token, only the JSON body.
        RequestBody requestBody = new RequestBody(RequestBodyType.JSON, params);
        return new ApiRequest.Builder(Api.UM_SEND_ONE_TIME_PASSWORD).requestBody(requestBody).build();
    }

    /**
     * Gets the cached User
     *
     * @return
     */
    public CitrusUser getUser() {
        return user;
    }

    /**
     * Sets the user
     *
     * @param user
     */
    public void setUser(CitrusUser user) {
        // Overwriting the cache means getUserProfile returns this object without a network call
        // until something clears it.
        this.user = user;
    }

    /**
     * Fetches the signup token
     *
     * @param callback
     */
    public synchronized void fetchSignupToken(final Callback<AccessToken> callback) {
        // If validation fails the method returns without invoking callback, so chained flows
        // waiting on it stop here.
        if (!validate()) {
            return;
        }

        // At most one successful fetch per session. Later calls get the cached token until it
        // expires or clearSession() resets it.
        if (signupToken == null || signupToken.hasExpired()) {
            // Uses the signup id and secret with the implicit grant. The check and the dispatch
            // run under the instance lock, while the reply arrives later through the callback.
            ApiRequest request = createSignupTokenRequest(tokenUtils.getSignupId(),
                    tokenUtils.getSignupSecret(),
                    GrantType.implicit.toString());

            apiExecutor.executeCustomObjectApi(this, request, new Callback<AccessToken>() {
                @Override
                public void success(AccessToken accessToken) {
                    // Only a non-null token is stored. A null reply is reported as an error, and
                    // the next call sends the request again.
                    if (accessToken != null) {
                        signupToken = accessToken;
                        sendResponse(callback, accessToken);
                    } else {
                        sendError(callback, new CitrusError("ERROR: Unable to fetch Sign up token.", CitrusResponse.Status.FAILED));
                    }
                }

                @Override
                public void error(CitrusError error) {
                    sendError(callback, error);
                }
            });

        } else {
            // Cached path: no request is made, and the same object is handed to every caller until
            // it expires or the session is cleared.
            sendResponse(callback, signupToken);
        }
    }

    /**
     * Gets Token for prepaid transactions for a user
     *
     * @param username
     * @param email
     * @param grantType
     * @param callback
     */
    public void getPrepaidToken(String username, String email, GrantType grantType, Callback<AccessToken> callback) {
        CitrusLogger.i("%s.getPrepaidToken(final email , password, granttype, callback)", "UmClient");

        // Always wraps the callback, so a null token reaches callers as an error rather than as
        // success(null).
        requestPrepaidToken(username, email, grantType, callback, true);
    }

    /**
     * Requests a prepaid token from the server. If wrapCallback is true, a null token
     * is reported as an error
     *
     * @param username
     * @param email
     * @param grantType
     * @param callback
     * @param wrapCallback
     */
    public void requestPrepaidToken(String username, String email, GrantType grantType, final Callback<AccessToken> callback, boolean wrapCallback) {
        CitrusLogger.i("%s.getPrepaidToken(final email , password, granttype, callback, %s",
                "UmClient", wrapCallback);
        if (!validate()) {
            return;
        }

        // Uses the signin id and secret, not the signup ones, and sends the grant type in its
        // toString form.
        ApiRequest request = createPrepaidTokenRequest(tokenUtils.getSigninId(),
                tokenUtils.getSigninSecret(), username,
                email, grantType.toString());

        if (wrapCallback) {
            apiExecutor.executeCustomObjectApi(this, request, new Callback<AccessToken>() {
                @Override
                public void success(AccessToken accessToken) {
                    if (accessToken != null) {
                        sendResponse(callback, accessToken);
                    } else {
                        sendError(callback, new CitrusError("ERROR: Unable to fetch Prepaid token.", CitrusResponse.Status.FAILED));
                    }
                }

                @Override
                public void error(CitrusError error) {
                    sendError(callback, error);
                }
            });
        } else {
            // The unwrapped path gives the caller's callback straight to the executor, so a null
            // AccessToken reaches success unchanged.
            apiExecutor.executeCustomObjectApi(this, request, callback);
        }
    }

    /**
     * Links the user using the signup token
     *
     * @param email
     * @param mobile
     * @param callback
     */
    public void linkUserExtended(final String email, final String mobile,
                                 final Callback<LinkUserExtendedResponse> callback) {
        if (!validate()) {
            return;
        }

        // Two steps: obtain the signup token, cached or fetched, then post the link request with
        // it. Errors from either step are passed to callback.
        fetchSignupToken(new Callback<AccessToken>() {
            @Override
            public void success(AccessToken accessToken) {
                if (accessToken != null && accessToken.getHeaderAccessToken() != null) {
                    try {
                        JSONObject params = new JSONObject();
                        // Email is optional and left out of the body when null or empty; mobile is
                        // always put.
                        if (!TextUtils.isEmpty(email)) {
                            params.put("email", email);
                        }
                        params.put("mobile", mobile);
                        ApiRequest request = createLinkUserExtendedRequest(accessToken.getHeaderAccessToken(), params);
                        apiExecutor.executeCustomJsonApi(UmClient.this, request, new Callback<JSONObject>() {
                            @Override
                            public void success(JSONObject jsonObject) {
                                // The server's reply is parsed from its JSON text and stamped with
                                // the email and mobile as given. Callers keep both alongside the
                                // response for the later verify steps.
                                LinkUserExtendedResponse linkUserExtendedResponse = LinkUserExtendedResponse.fromJSON(jsonObject.toString());
                                linkUserExtendedResponse.setInputEmail(email);
                                linkUserExtendedResponse.setInputMobile(mobile);
                                sendResponse(callback, linkUserExtendedResponse);
                            }

                            @Override
                            public void error(CitrusError error) {
                                sendError(callback, error);
                            }
                        });
                    } catch (Exception e) {
                        // Catches any exception raised while building the body or request and
                        // reports a generic link failure instead.
                        e.printStackTrace();
                        sendError(callback, new CitrusError("ERROR: Unable to Link User", CitrusResponse.Status.FAILED));
                    }

                } else {
                    sendError(callback, new CitrusError("ERROR: Unable to fetch Sign up token.", CitrusResponse.Status.FAILED));
                }
            }

            @Override
            public void error(CitrusError error) {
                sendError(callback, error);
            }
        });
    }

    /**
     * Verifies the mobile of a linked user and signs the user in
     *
     * @param linkUserExtendedResponse
     * @param verificationCode
     * @param callback
     */
    public synchronized void linkUserExtendedVerifyMobileAndSignIn(final LinkUserExtendedResponse linkUserExtendedResponse,
                                                                   final String verificationCode,
                                                                   final Callback<CitrusAccount> callback) {
        CitrusLogger.i("%s.linkUserExtendedVerifyMobileAndSignIn( )", "UmClient");
        if (!validate()) {
            return;
        }

        // Chain: signup token, then verify-and-sign-in with the code and signin credentials, then
        // a username token for the link UUID. Both tokens go into the CitrusAccount together with
        // the response's user. fetchSignupToken is also synchronized, but Java monitors are
        // reentrant, so calling it while holding this lock does not block.
        fetchSignupToken(new Callback<AccessToken>() {
            @Override
            public void success(AccessToken accessToken) {
                if (accessToken != null && accessToken.getHeaderAccessToken() != null) {
                    try {
                        JSONObject params = new JSONObject();
                        // identity is the UUID from the earlier linkUserExtended response. The
                        // same value is reused below as the username when fetching the username
                        // token.
                        params.put("identity", linkUserExtendedResponse.getLinkUserUUID());
                        params.put("verificationCode", verificationCode);
                        params.put("client_id", tokenUtils.getSigninId());
                        params.put("client_secret", tokenUtils.getSigninSecret());
                        ApiRequest request = createVerifyMobileSignInRequest(accessToken.getHeaderAccessToken(), params);
                        apiExecutor.executeCustomObjectApi(UmClient.this, request, new Callback<AccessToken>() {
                            @Override
                            public void success(final AccessToken signInToken) {
                                CitrusLogger.d("SIGN IN RESPONSE received");
                                // A reply without a header access token counts as failure and
                                // produces a generic error instead of continuing the chain.
                                if (signInToken != null && signInToken.getHeaderAccessToken() != null) {
                                    fetchUsernameToken(linkUserExtendedResponse.getLinkUserUUID(), new Callback<AccessToken>() {
                                        @Override
                                        public void success(AccessToken usernameToken) {
                                            sendResponse(callback, new CitrusAccount(linkUserExtendedResponse.getCitrusUser(), usernameToken, signInToken));
                                        }

                                        @Override
                                        public void error(CitrusError error) {
                                            sendError(callback, error);
                                        }
                                    });
                                } else {
                                    sendError(callback, new CitrusError("OOPS! Something Went Wrong!", CitrusResponse.Status.FAILED));
                                }
                            }

                            @Override
                            public void error(CitrusError error) {
                                sendError(callback, error);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendError(callback, new CitrusError("ERROR: Unable to Link User", CitrusResponse.Status.FAILED));
                    }

                } else {
                    sendError(callback, new CitrusError("ERROR: Unable to fetch Sign up token.", CitrusResponse.Status.FAILED));
                }
            }

            @Override
            public void error(CitrusError error) {
                sendError(callback, error);
            }
        });
    }

    /**
     * Sends OTP to a user
     * @param source
     * @param otpType
     * @param identity
     * @param callback
     */
    public void sendOtp(final String source, final String otpType, final String identity,
                        final Callback<CitrusUMResponse> callback) {
        if (!validate()) {
            return;
        }

        // Body fields are source, otpType and identity; no token is fetched or attached first.
        JSONObject params = new JSONObject();

        try {
            params.put("source", source);
            params.put("otpType", otpType);
            params.put("identity", identity);

            ApiRequest request = createSendOtpRequest(params);
            // The executor reports straight to the caller's callback, with no null check added
            // here.
            apiExecutor.executeCustomObjectApi(this, request, callback);
        } catch (JSONException e) {
            // A JSON failure while building the body is reported through the same callback with a
            // fixed message.
            sendError(callback, new CitrusError("Failed to Send OTP !", CitrusResponse.Status.FAILED));
        }

    }

    /**
     * Gets the user name token
     *
     * @param username
     * @param callback
     */
    public void fetchUsernameToken(String username, final Callback<AccessToken> callback) {
        if (!validate()) {
            return;
        }

        // Requests a per-user token with only the username and the signin credentials.
        ApiRequest request = createUserTokenRequest(tokenUtils.getSigninId(), tokenUtils.getSigninSecret(),
                username, GrantType.username.toString());

        apiExecutor.executeCustomObjectApi(this, request, new Callback<AccessToken>() {
            @Override
            public void success(AccessToken accessToken) {
                // A null token becomes an error, so chained callers such as signIn and the verify
                // flows always receive a token on success.
                if (accessToken != null) {
                    sendResponse(callback, accessToken);
                } else {
                    sendError(callback, new CitrusError("ERROR: Unable to fetch User name token.", CitrusResponse.Status.FAILED));
                }
            }

            @Override
            public void error(CitrusError error) {
                sendError(callback, error);
            }
        });
    }

    /**
     * Signs in the user
     *
     * @param username
     * @param email
     * @param grantType
     * @param callback
     */
    public synchronized void signIn(final String username, final String email, final GrantType grantType,
                                    final Callback<CitrusAccount> callback) {
        // Three requests in sequence: username token, then prepaid token with email sent as the
        // password, then the profile using the username token. The resulting account holds the
        // profile, the username token and the prepaid token. Any failure stops the chain and goes
        // to callback, and each nested method runs validate itself.
        fetchUsernameToken(username, new Callback<AccessToken>() {
            @Override
            public void success(final AccessToken accessToken) {
                getPrepaidToken(username, email, grantType, new Callback<AccessToken>() {
                    @Override
                    public void success(final AccessToken prepaidToken) {
                        // The profile may come from the cached user, in which case no request is
                        // made and accessToken is not consulted.
                        getUserProfile(accessToken, new Callback<CitrusUser>() {
                            @Override
                            public void success(CitrusUser citrusUser) {
                                sendResponse(callback, new CitrusAccount(citrusUser, accessToken, prepaidToken));
                            }

                            @Override
                            public void error(CitrusError error) {
                                sendError(callback, error);
                            }
                        });
                    }

                    @Override
                    public void error(CitrusError error) {
                        sendError(callback, error);
                    }
                });
            }

            @Override
            public void error(CitrusError error) {
                sendError(callback, error);
            }
        });
    }

    /**
     * Refresh the token
     *
     * @param refreshToken
     * @param callback
     */
    public void refreshToken(String refreshToken, final Callback<AccessToken> callback) {
        if (!validate()) {
            return;
        }

        ApiRequest request = createRefreshTokenRequest(tokenUtils.getSigninId(),
                tokenUtils.getSigninSecret(), GrantType.refresh_token.toString(), refreshToken);
        // Success is passed on without a null check. Any error is replaced by a fixed message, so
        // the server's error detail does not reach the caller.
        apiExecutor.executeCustomObjectApi(this, request, new Callback<AccessToken>() {
            @Override
            public void success(AccessToken accessToken) {
                sendResponse(callback, accessToken);
            }

            @Override
            public void error(CitrusError error) {
                sendError(callback, new CitrusError("ERROR: Unable to refresh token.", CitrusResponse.Status.FAILED));
            }
        });
    }

    /**
     * Gets the profile info of a user
     *
     * @param tokenObj
     * @param callback
     */
    public void getUserProfile(AccessToken tokenObj, final Callback<CitrusUser> callback) {
        if (!validate()) {
            return;
        }

        // When a user is cached it is returned for whatever token is given; only an empty cache
        // triggers the profile request.
        if (user == null) {
            ApiRequest request = createProfileInfoRequest(tokenObj.getHeaderAccessToken());
            apiExecutor.executeCustomJsonApi(this, request, new Callback<JSONObject>() {
                @Override
                public void success(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        String profileInfoString = jsonObject.toString();
                        // The parsed profile is stored before the callback is sent, so later calls
                        // in the session skip the request.
                        user = CitrusUser.fromJSON(profileInfoString);
                        sendResponse(callback, user);
                    } else {
                        sendError(callback, new CitrusError("Failed to update Profile Info", CitrusResponse.Status.FAILED));
                    }
                }

                @Override
                public void error(CitrusError error) {
                    sendError(callback, error);
                }
            });
        } else {
            sendResponse(callback, user);
        }
    }

    /**
     * Validates the token
     *
     * @param tokenObj
     * @param callback
     */
    public synchronized void getTokenExpiration(final AccessToken tokenObj, final Callback<String> callback) {
        // Uses the preference-backed signup token rather than calling fetchSignupToken directly.
        // That token becomes the Authorization header when validating tokenObj.
        getSignupToken(new Callback<AccessToken>() {
            @Override
            public void success(AccessToken signupToken) {
                // tokenObj.getScope() must be non-null. For a scope of "profile wallet" the split
                // gives two parts and the header gets "profile". The default "identity" applies
                // only when splitting yields no parts, as for a scope made only of spaces.
                String scope = "identity";
                String[] splits = tokenObj.getScope().split(" ");
                if (splits.length > 0) scope = splits[0];

                ApiRequest request = createValidateTokenRequest(tokenObj.getHeaderAccessToken(),
                        scope, signupToken.getHeaderAccessToken());
                apiExecutor.executeCustomJsonApi(UmClient.this, request, new Callback<JSONObject>() {
                    @Override
                    public void success(JSONObject jsonObject) {
                        // optString returns an empty string when the reply has no expiration
                        // field, so callers get "" rather than an error.
                        String expiration = jsonObject.optString("expiration");
                        sendResponse(callback, expiration);
                    }

                    @Override
                    public void error(CitrusError error) {
                        sendError(callback, error);
                    }
                });
            }

            @Override
            public void error(CitrusError error) {
                sendError(callback, error);
            }
        });
    }

    /**
     * Resets the user password
     *
     * @param username
     * @param callback
     */
    public void resetPassword(final String username, @NonNull final Callback<CitrusUMResponse> callback) {
        // There is no validate() call here; fetchSignupToken performs it before any request is
        // built.
        fetchSignupToken(new Callback<AccessToken>() {
            @Override
            public void success(AccessToken accessToken) {
                if (accessToken != null) {
                    ApiRequest request = createResetPasswordRequest(accessToken.getHeaderAccessToken(), username);
                    // The reset result goes straight to the caller's callback.
                    apiExecutor.executeCustomObjectApi(UmClient.this, request, callback);
                } else {
                    sendError(callback, new CitrusError("Error: Reset password failed", CitrusResponse.Status.FAILED));
                }
            }

            @Override
            public void error(CitrusError error) {
                sendError(callback, error);
            }
        });
    }

    /**
     * Verifies the OTP for change in mobile number
     *
     */

    public void verifyEotpAndUpdateMobile(final String username, final String grantType,
                                          final String password, final LinkUserExtendedResponse linkUserExtendedResponse,
                                          final Callback<CitrusAccount> callback) {
        if (!validate()) {
            return;
        }

        // First the signup token, then a request that verifies the OTP and updates the mobile
        // using the username, password and the requested mobile from the link response, then a
        // username token. The returned account carries no user object, only the username token and
        // the OAuth2 token from the reply.
        fetchSignupToken(new Callback<AccessToken>() {
            @Override
            public void success(AccessToken accessToken) {
                if (accessToken != null && accessToken.getHeaderAccessToken() != null) {
                    try {
                        ApiRequest request = createLinkUserVerifyEotpRequest
                                (accessToken.getHeaderAccessToken(), grantType,
                                        tokenUtils.getSigninId(), tokenUtils.getSigninSecret(),
                                        username, password, linkUserExtendedResponse.getRequestedMobile());

                        apiExecutor.executeCustomObjectApi(UmClient.this, request, new Callback<LinkUserVerifyEOTPUpdateMobile>() {
                            @Override
                            public void success(LinkUserVerifyEOTPUpdateMobile linkUserVerifyEOTPUpdateOTP) {
                                if (linkUserVerifyEOTPUpdateOTP != null) {
                                    final AccessToken oAuth2AccessToken = linkUserVerifyEOTPUpdateOTP.getOAuth2AccessToken();

                                    // Both a missing reply and a reply without a usable OAuth2
                                    // token end in the same generic error.
                                    if (oAuth2AccessToken != null && oAuth2AccessToken.getHeaderAccessToken() != null) {
                                        fetchUsernameToken(username, new Callback<AccessToken>() {
                                            @Override
                                            public void success(final AccessToken usernameToken) {
                                                // The user is null here; callers that need the
                                                // profile must load it separately, for example
                                                // through getUserProfile.
                                                sendResponse(callback, new CitrusAccount(null, usernameToken, oAuth2AccessToken));
                                            }

                                            @Override
                                            public void error(CitrusError error) {
                                                sendError(callback, error);
                                            }
                                        });
                                    } else {
                                        sendError(callback, new CitrusError("OOPS! Something Went Wrong!", CitrusResponse.Status.FAILED));
                                    }

                                } else {
                                    sendError(callback, new CitrusError("OOPS! Something Went Wrong!", CitrusResponse.Status.FAILED));
                                }
                            }

                            @Override
                            public void error(CitrusError error) {
                                sendError(callback, error);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendError(callback, new CitrusError("ERROR: Unable to Link User", CitrusResponse.Status.FAILED));
                    }

                } else {
                    sendError(callback, new CitrusError("ERROR: Unable to fetch Sign up token.", CitrusResponse.Status.FAILED));
                }
            }

            @Override
            public void error(CitrusError error) {
                sendError(callback, error);
            }
        });
    }

    /**
     * Gets the sign up token, cached in preferences until it expires
     *
     * @param callback
     */
    private synchronized void getSignupToken(final Callback<AccessToken> callback) {
        // Reads the stored token from the private UserInfo preferences. A missing, empty or
        // expired entry leads to a fetch; otherwise the stored token is returned without a
        // request.
        final SharedPreferences prefs = mContext.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);

        String accessToken = prefs.getString("SIGNUP_TOKEN", null);
        AccessToken token = null;
        if (accessToken != null) {
            token = AccessToken.fromJSON(accessToken);
        }

        // An absent entry gives a null string and an empty one fails TextUtils.isEmpty; either
        // case triggers a fetch. A parsed token that reports hasExpired also triggers one.
        if (TextUtils.isEmpty(accessToken) || (token != null && token.hasExpired())) {
            fetchSignupToken(new Callback<AccessToken>() {
                @Override
                public void success(AccessToken accessToken) {
                    // Expiry is in epoch seconds: for example, now at 1,700,000,000 s plus
                    // expiresIn of 3600 gives 1,700,003,600. It is written on the object
                    // fetchSignupToken returns, which may be the in-memory cached token while it
                    // has not expired.
                    accessToken.setExpiry(new Date().getTime() / 1000 + accessToken.getExpiresIn());
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("SIGNUP_TOKEN", AccessToken.toJSON(accessToken));
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so the next getSignupToken sees the new value without waiting.
                    editor.apply();
                    sendResponse(callback, accessToken);
                }

                @Override
                public void error(CitrusError error) {
                    sendError(callback, error);
                }
            });
        } else {
            sendResponse(callback, token);
        }
    }

    /**
     * Update mobile number
     *
     * @param callback
     */
    public synchronized void updateMobile(final AccessToken token,
                                          final String mobile,
                                          final Callback<UpdateMobileResponse> callback) {
        if (!validate()) {
            return;
        }
        CitrusError error;
        // Checks run in order: non-empty mobile, then a token, then building the JSON. Each
        // failure leaves one error for the shared sendError at the end.
        if (!TextUtils.isEmpty(mobile)) {

            if (token != null) {

                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("mobile", mobile);

                    ApiRequest request = createUpdateMobileRequest(token.getHeaderAccessToken(), jsonObject);
                    apiExecutor.executeCustomObjectApi(this, request, callback);
                    // Returning here keeps the dispatched path from also reaching the error report
                    // below.
                    return;

                } catch (JSONException je) {
                    je.printStackTrace();
                    error = new CitrusError("Updating mobile failed. Please try again.", CitrusResponse.Status.FAILED);
                }
            } else {
                error = new CitrusError("Have you Signed In? Token not found!!!", CitrusResponse.Status.FAILED);
            }
        } else {
            error = new CitrusError("Please enter the mobile number of your friend to send the money", CitrusResponse.Status.FAILED);
        }
        sendError(callback, error);

    }

    /**
     * Change user password
     *
     * @param token
     * @param oldPassword
     * @param newPassword
     * @param callback
     */
    public void changePassword(final AccessToken token, String oldPassword, String newPassword, final Callback<CitrusUMResponse> callback) {
        if (!validate()) {
            return;
        }

        // token must be non-null, since its header value is read without a check.
        ApiRequest request = createChangePasswordRequest(token.getHeaderAccessToken(), oldPassword, newPassword);
        apiExecutor.executeCustomObjectApi(this, request, callback);
    }

    public void updateProfile(final AccessToken token,
                              final String firstName,
                              final String lastName,
                              final Callback<CitrusUMResponse> callback){

        // Returns without calling callback when validation fails; token must be non-null. First
        // and last name are sent as a JSON body.
        if (!validate()) return;

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("firstName",firstName);
            jsonObject.put("lastName",lastName);

            ApiRequest request = createUpdateProfileRequest(token.getHeaderAccessToken(), jsonObject);
            apiExecutor.executeCustomObjectApi(this,request, new Callback<CitrusUMResponse>() {
                @Override
                public void success(CitrusUMResponse citrusUMResponse) {
                    // Clearing the cache on success makes the next getUserProfile fetch the edited
                    // names from the server.
                    user = null;
                    sendResponse(callback, citrusUMResponse);
                }

                @Override
                public void error(CitrusError error) {
                    sendError(callback, error);
                }
            });

        } catch (JSONException je) {
            sendError(callback, new CitrusError("Failed to update Profile Info", CitrusResponse.Status.FAILED));
        }

    }

    /**
     * Verifies entered mobile
     *
     * @param token
     * @param verificationCode
     * @param callback
     */
    public synchronized void verifyMobile(final AccessToken token,
                                          String verificationCode,
                                          final Callback<String> callback) {
        if (!validate()) {
            return;
        }
        CitrusError error;
        if (!TextUtils.isEmpty(verificationCode)) {

            if (token != null) {

                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("verificationCode", verificationCode);

                    ApiRequest request = createVerifyMobileRequest(token.getHeaderAccessToken(), jsonObject);
                    apiExecutor.executeCustomObjectApi(this, request, new Callback<VerifyMobileResponse>() {
                        @Override
                        public void success(VerifyMobileResponse verifyMobileResponse) {
                            // Only responseCode 1 counts as success. The server's message is
                            // passed on in both cases, with a generic text when the reply is null.
                            if (verifyMobileResponse != null && verifyMobileResponse.getResponseCode() == 1) {
                                sendResponse(callback, verifyMobileResponse.getResponseMessage());
                                // Cleared after sendResponse is called, so the next getUserProfile
                                // fetches a fresh profile.
                                user = null;
                            } else {
                                sendError(callback, new CitrusError(verifyMobileResponse != null ? verifyMobileResponse.getResponseMessage() : "OOPS! Something Went Wrong!", CitrusResponse.Status.FAILED));
                            }
                        }

                        @Override
                        public void error(CitrusError error) {
                            sendError(callback, error);
                        }
                    });
                    return;

                } catch (JSONException je) {
                    je.printStackTrace();
                    // A JSON failure falls through to the shared sendError below with this
                    // message.
                    error = new CitrusError("Updating mobile failed. Please try again.", CitrusResponse.Status.FAILED);
                }
            } else {
                error = new CitrusError("Have you Signed In? Token not found!!!", CitrusResponse.Status.FAILED);
            }
        } else {
            error = new CitrusError("Verification Code can not be blank.", CitrusResponse.Status.FAILED);
        }
        sendError(callback, error);

    }

    /**
     * Clears the current session
     *
     * @param callback
     */
    public void clearSession(Callback<Boolean> callback) {
        // Drops both in-memory caches; the signup token copy kept in preferences by getSignupToken
        // is left as it is. The callback is invoked directly rather than through sendResponse, so
        // it must be non-null.
        user = null;
        signupToken = null;
        callback.success(true);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Clearing the singleton lets the next getInstance build a new client with a new context
        // and environment. References already held elsewhere still point to this object.
        instance = null;
    }
}
