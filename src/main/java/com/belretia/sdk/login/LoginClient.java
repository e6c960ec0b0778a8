/*
 * Sends the SDK's user-management login calls through the shared executor and hands each outcome
 * to the caller's Callback via sendResponse or sendError. One process-wide instance is kept:
 * getInstance creates it lazily and destroy clears it. Most flows first call fetchSignupToken and
 * then use that token to authorize a second request. findUser and both magic-login flows post
 * their JSON to the sign-in token endpoint through buildSigninTokenRequest. Each parses the JSON
 * reply into a response object and sends that response's own error, if it has one, as a failure.
 * verifyMobile and updateMobile instead use a token the caller already holds.
 */
package com.belretia.sdk.login;

import android.content.Context;

import com.belretia.sdk.Callback;
import com.belretia.sdk.Environment;
import com.belretia.sdk.GrantType;
import com.belretia.sdk.client.ClientInfo;
import com.belretia.sdk.classes.AccessToken;
import com.belretia.sdk.classes.CitrusUMResponse;
import com.belretia.sdk.classes.SendOTPResponse;
import com.belretia.sdk.classes.UpdateMobileResponse;
import com.belretia.sdk.classes.VerifyMobileResponse;
import com.belretia.sdk.login.magiclogin.SignInRequest;
import com.belretia.sdk.login.magiclogin.MagicLoginResponse;
import com.belretia.sdk.network.Api;
import com.belretia.sdk.network.BaseClient;
import com.belretia.sdk.network.request.ApiRequest;
import com.belretia.sdk.network.request.RequestBody;
import com.belretia.sdk.network.request.RequestBodyType;
import com.belretia.sdk.response.CitrusError;
import com.belretia.sdk.response.CitrusResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginClient extends BaseClient {

    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed client, which double-checked locking needs.
     */
    private static volatile LoginClient instance;

    /**
     * Supplies the User-Agent value that buildSigninTokenRequest adds to each sign-in token
     * request.
     */
    private ClientInfo userAgentHelper = null;

    protected LoginClient(Context context, Environment environment) {
        super(context, environment);
        userAgentHelper = ClientInfo.getInstance(context);
    }

    /**
     * Returns the single shared client and builds it on the first call. Later calls return that
     * same instance and ignore their context and environment until destroy sets it back to null.
     * The second null check inside the lock stops two threads that both saw null from each
     * creating a client.
     */
    public static LoginClient getInstance(Context context, Environment env) {
        if (instance == null) {
            synchronized (LoginClient.class) {
                if (instance == null) {
                    instance = new LoginClient(context, env);
                }
            }
        }
        return instance;
    }

    /**
     * Shared by findUser, magicLogin and magicLoginForUser: wraps an already serialized JSON body
     * for the sign-in token endpoint, authorizes it with the sign-up token's header form and adds
     * the device User-Agent.
     */
    private ApiRequest buildSigninTokenRequest(AccessToken signupToken, String requestJson) {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", userAgentHelper.getUserAgent());
        return new ApiRequest.Builder(Api.UM_SIGNIN_GETTOKEN)
                .requestBody(new RequestBody(RequestBodyType.JSON, requestJson))
                .authorizationToken(signupToken.getHeaderAccessToken())
                .headers(headers)
                .build();
    }

    /**
     * Requests a sign-up token with the implicit grant, sending the sign-up id and secret as
     * parameters; if validate() fails it returns before any request and the callback is not
     * called.
     */
    private void fetchSignupToken(final Callback<AccessToken> callback) {
        if(!validate()) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("client_id", tokenUtils.getSignupId());
        params.put("client_secret", tokenUtils.getSignupSecret());
        params.put("grant_type", GrantType.implicit.name());
        ApiRequest request = new ApiRequest.Builder(Api.GET_SIGNUP_TOKEN)
                                    .params(params)
                                    .build();

        // The raw Callback's success casts the result to AccessToken and routes it to
        // onTokenReceived, so a null token becomes a FAILED error rather than a success.
        executor.executeCustomObjectApi(this, request, new Callback() {
            public void onTokenReceived(AccessToken token) {
                if(token != null){
                    sendResponse(callback, token);
                } else {
                    sendError(callback,
                            new CitrusError("ERROR: Unable to fetch Sign up token.",
                                    CitrusResponse.Status.FAILED)
                    );
                }
            }

            @Override
            public void error(CitrusError error) {
                sendError(callback, error);
            }

            @Override
            public void success(Object object) {
                onTokenReceived((AccessToken)object);
            }
        });
    }

    /**
     * Asks the server to send an OTP to identity, marked as mobile or email by isMobile; no
     * sign-up token is fetched, and the reply goes straight to the caller's callback.
     */
    void sendOneTimePassword(final String identity, boolean isMobile, final Callback<CitrusUMResponse> callback) {
        if(!validate()) {
            return;
        }
        JSONObject requestBody = new JSONObject();
        try {
            // Tags the request with the sign-up id plus a fixed suffix, so an id of abc gives
            // abc-ANDROID-SDK.
            requestBody.put("source", tokenUtils.getSignupId() + "-ANDROID-SDK");
            requestBody.put("otpType", isMobile ? "mobile" : "email");
            requestBody.put("identity", identity);

            RequestBody requestBodyObject = new RequestBody(RequestBodyType.JSON, requestBody);
            ApiRequest request = new ApiRequest.Builder(Api.UM_SEND_ONE_TIME_PASSWORD)
                                        .requestBody(requestBodyObject)
                                        .build();
            executor.executeCustomObjectApi(this, request, callback);
        } catch (JSONException e) {
            // A JSONException while building the body reaches the callback as a FAILED error, and
            // no request is sent.
            sendError(callback, new CitrusError("Failed to Send OTP !", CitrusResponse.Status.FAILED));
        }
    }

    /**
     * This takes two requests: first a sign-up token, then a find-user SignInRequest built from the
     * sign-in id and secret and the given contact details. An error from either step is passed to
     * the same callback.
     */
    void findUser(final String mobile, final String email, final AccessType accessType, final String cadi,
                  final Callback<FindUserResponse> callback) {
        if(!validate()) {
            return;
        }
        // The second request is built only inside onTokenReceived, so it never starts before the
        // sign-up token arrives.
        fetchSignupToken(new Callback() {
            public void onTokenReceived(AccessToken signupToken) {
                // Fully qualified because the simple name SignInRequest is imported from the
                // magiclogin package, and a single-type import shadows this package's class of the
                // same name.
                com.belretia.sdk.login.SignInRequest findUserRequest = new com.belretia.sdk.login.SignInRequest(tokenUtils.getSigninId(), tokenUtils.getSigninSecret(),
                                                                    mobile, email, accessType, cadi);
                ApiRequest request = buildSigninTokenRequest(signupToken, findUserRequest.toJsonString());
                executor.executeCustomJsonApi(LoginClient.this,
                        request,
                        new Callback() {
                            public void onJsonResponse(JSONObject json) {
                                FindUserResponse loginResponse = FindUserResponse.fromJSONObject(json);
                                // A successful HTTP reply can still carry a login error in its
                                // JSON, so only a parsed response that reports success reaches
                                // sendResponse.
                                if(loginResponse.isSuccess()) {
                                    sendResponse(callback, loginResponse);
                                } else {
                                    sendError(callback, loginResponse.getError());
                                }
                            }

                            @Override
                            public void error(CitrusError error) {
                                sendError(callback, error);
                            }

                            @Override
                            public void success(Object object) {
                                onJsonResponse((JSONObject)object);
                            }
                        });
            }

            @Override
            public void error(CitrusError error) {
                sendError(callback, error);
            }

            @Override
            public void success(Object object) {
                onTokenReceived((AccessToken)object);
            }
        });

    }

    /**
     * Gets a sign-up token, then exchanges a magiclogin SignInRequest built from citrusAccount at the
     * sign-in token endpoint. Token and request errors both reach the callback.
     */
    synchronized void magicLogin(final CitrusAccount citrusAccount,
                                 final Callback<MagicLoginResponse> callback) {
        if(!validate()) {
            return;
        }
        fetchSignupToken(new Callback() {
            public void onTokenReceived(AccessToken signupToken) {
                // This is the imported magiclogin SignInRequest: it takes the context and the
                // whole account and is serialized with toJson.
                SignInRequest magicLoginRequest = new SignInRequest(mContext,
                                                                    tokenUtils.getSigninId(),
                                                                    tokenUtils.getSigninSecret(),
                                                                    citrusAccount);
                ApiRequest request = buildSigninTokenRequest(signupToken, magicLoginRequest.toJson());
                executor.executeCustomJsonApi(LoginClient.this,
                        request,
                        new Callback() {
                            public void onJsonResponse(JSONObject json) {
                                MagicLoginResponse loginResponse = MagicLoginResponse.fromJSONObject(json);
                                if(loginResponse.isSuccess()) {
                                    sendResponse(callback, loginResponse);
                                } else {
                                    sendError(callback, loginResponse.getError());
                                }
                            }

                            @Override
                            public void error(CitrusError error) {
                                sendError(callback, error);
                            }

                            @Override
                            public void success(Object object) {
                                onJsonResponse((JSONObject)object);
                            }
                        });
            }

            @Override
            public void error(CitrusError error) {
                sendError(callback, error);
            }

            @Override
            public void success(Object object) {
                onTokenReceived((AccessToken)object);
            }
        });
    }

    /**
     * Works like magicLogin but builds the request from a FindUserResponse, such as the one
     * findUser delivers. It sends that response's user record and requested mobile along with the
     * email, password type and password. Being synchronized, it shares the instance lock with
     * magicLogin, so the bodies of these two methods never run at the same time on this client.
     */
    synchronized void magicLoginForUser(final FindUserResponse user, final String email, final PasswordType passwordType,
                           final String password, final Callback<MagicLoginResponse> callback) {
        if(!validate()) {
            return;
        }

        fetchSignupToken(new Callback() {
            public void onTokenReceived(AccessToken signupToken) {
                SignInRequest magicLoginRequest = new SignInRequest(mContext,
                        tokenUtils.getSigninId(),
                        tokenUtils.getSigninSecret(),
                        user.getCitrusUser(),
                        email,
                        passwordType,
                        password,
                        user.getRequestedMobile());
                ApiRequest request = buildSigninTokenRequest(signupToken, magicLoginRequest.toJson());
                executor.executeCustomJsonApi(LoginClient.this,
                        request,
                        new Callback() {
                            public void onJsonResponse(JSONObject json) {
                                MagicLoginResponse loginResponse = MagicLoginResponse.fromJSONObject(json);
                                if(loginResponse.isSuccess()) {
                                    sendResponse(callback, loginResponse);
                                } else {
                                    sendError(callback, loginResponse.getError());
                                }
                            }

                            @Override
                            public void error(CitrusError error) {
                                sendError(callback, error);
                            }

                            @Override
                            public void success(Object object) {
                                onJsonResponse((JSONObject)object);
                            }
                        });
            }

            @Override
            public void error(CitrusError error) {
                sendError(callback, error);
            }

            @Override
            public void success(Object object) {
                onTokenReceived((AccessToken)object);
            }
        });
    }

    /**
     * Re-sends the verification code to mobileNo, passed as a parameter and authorized by a fresh
     * sign-up token; the server reply goes to callback unchanged.
     */
    void resendMobileVerificationCode(final String mobileNo, final Callback<SendOTPResponse> callback) {
        if(!validate()) {
            return;
        }
        fetchSignupToken(new Callback() {
            public void onTokenReceived(AccessToken signupToken) {
                Map<String, String> params = new HashMap<>();
                params.put("identity", mobileNo);
                ApiRequest request = new ApiRequest.Builder(Api.UM_RESEND_MOBILE_VERIFICATION_CODE)
                                            .authorizationToken(signupToken.getHeaderAccessToken())
                                            .params(params)
                                            .build();
                // LoginClient.this is needed because a plain this here would refer to the
                // anonymous Callback.
                executor.executeCustomObjectApi(LoginClient.this, request, callback);
            }

            @Override
            public void error(CitrusError error) {
                // Token errors here go straight to callback.error instead of through sendError,
                // and nothing is reported when callback is null.
                if(callback != null) {
                    callback.error(error);
                }
            }

            @Override
            public void success(Object object) {
                onTokenReceived((AccessToken)object);
            }
        });
    }

    /**
     * Sends the OTP the user entered as verificationCode, authorized by the token the caller
     * passes; there is no validate() check and no sign-up token step.
     */
    void verifyMobile(final AccessToken tokenObj, final String otp, final Callback<VerifyMobileResponse> callback) {
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("verificationCode", otp);
            RequestBody requestBodyObject = new RequestBody(RequestBodyType.JSON, requestBody.toString());
            ApiRequest request = new ApiRequest.Builder(Api.UM_VERIFY_MOBILE)
                                        .authorizationToken(tokenObj.getHeaderAccessToken())
                                        .requestBody(requestBodyObject)
                                        .build();
            executor.executeCustomObjectApi(LoginClient.this, request, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the new mobile number under the key mobile, authorized by the caller's token, and
     * passes the server reply to callback unchanged.
     */
    public void updateMobile(AccessToken tokenObj, String mobileNo, Callback<UpdateMobileResponse> callback) {
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("mobile", mobileNo);
            RequestBody requestBodyObject = new RequestBody(RequestBodyType.JSON, requestBody.toString());
            ApiRequest request = new ApiRequest.Builder(Api.UM_UPDATE_MOBILE)
                                        .authorizationToken(tokenObj.getHeaderAccessToken())
                                        .requestBody(requestBodyObject)
                                        .build();
            executor.executeCustomObjectApi(LoginClient.this, request, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the shared instance under the same class lock that getInstance uses, so the next
     * getInstance call builds a new client with its new context and environment.
     */
    @Override
    public void destroy() {
        super.destroy();
        synchronized (LoginClient.class) {
            instance = null;
        }
    }

    /**
     * The base URL comes from the environment given when this instance was built.
     */
    @Override
    public String getBaseUrl() {
        return environment.getBaseUrl();
    }
}
