/*
 * Runs the login network calls through LoginClient and reports each outcome to a LoginCallback,
 * which CitrusLoginApi implements. login always starts with a find-user request for a LIMITED
 * token. If the caller asked for LIMITED access, it saves an account with that token and reports
 * success. For other access types it first tries magic login with a stored device token. Without a
 * token, or when magic login fails, findUser asks again with FULL access and hands the reply to
 * onShowLoginScreen; CitrusLoginApi.proceed later calls loginWithPassword, which saves the account
 * and reports success. The OTP and mobile-verification methods report to the caller's own
 * callback, and login records an analytics event on each branch.
 */
package com.belretia.sdk.login;

import android.text.TextUtils;

import com.belretia.sdk.Callback;
import com.belretia.sdk.analytics.AnalyticsEvent;
import com.belretia.sdk.classes.AccessToken;
import com.belretia.sdk.classes.CitrusUMResponse;
import com.belretia.sdk.classes.SendOTPResponse;
import com.belretia.sdk.classes.UpdateMobileResponse;
import com.belretia.sdk.classes.VerifyMobileResponse;
import com.belretia.sdk.logger.CitrusLogger;
import com.belretia.sdk.login.magiclogin.DeviceToken;
import com.belretia.sdk.login.magiclogin.MagicAccountManager;
import com.belretia.sdk.login.magiclogin.MagicLoginResponse;
import com.belretia.sdk.response.CitrusError;

public class LoginApiPresenter {
    /**
     * CitrusLoginApi passes itself here; every login outcome goes through this object.
     */
    private final LoginCallback loginCallback;
    private final LoginClient apiClient;
    /**
     * Stores accounts and tokens, supplies the device identifier, and records analytics. Magic
     * login works only when it is a MagicAccountManager.
     */
    private final BaseAccountManager accountManager;

    LoginApiPresenter(LoginCallback loginCallback, LoginClient apiClient, BaseAccountManager accountManager) {
        this.loginCallback = loginCallback;
        this.apiClient = apiClient;
        this.accountManager = accountManager;
    }

    /**
     * Sends find user request with full access type and shows the login screen with the returned response
     *
     * @param mobile
     * @param email
     */
    private void findUser(final String mobile, final String email) {
        // The same device identifier goes with every find-user and password-login request.
        String deviceIdentifier = accountManager.getDeviceIdForMagicLogin();
        // Always asks for FULL access; this runs only after login has ruled out limited access or
        // magic login.
        apiClient.findUser(mobile, email, AccessType.FULL, deviceIdentifier, new Callback<FindUserResponse>() {
            @Override
            public void error(CitrusError error) {
                loginCallback.sendError(error);
            }

            @Override
            public void success(FindUserResponse magicResponse) {
                // The reply goes to the login screen so that the user can enter a password or
                // code, which proceed then sends to loginWithPassword.
                loginCallback.onShowLoginScreen(magicResponse);
            }

        });
    }

    /**
     * A null account is skipped. Otherwise the limited-scope token from the find-user reply is
     * attached before storing, so the stored account holds both tokens.
     */
    void saveAccount(FindUserResponse findUserResponse, CitrusAccount account) {
        if (account != null) {
            account.setLimitedScopeToken(findUserResponse.getLimitedScopeToken());
            accountManager.addAccount(account);
        }
    }


    /**
     * Sends login request to citrus with password and saves the account in case of success
     *
     * @param password
     * @param passwordType
     */
    void loginWithPassword(final FindUserResponse response, String password, final PasswordType passwordType) {

        // The password argument holds the password or the one-time code that the login processor
        // collected, and passwordType says which one it is.
        String deviceIdentifier = accountManager.getDeviceIdForMagicLogin();
        apiClient.magicLoginForUser(response, password, passwordType, deviceIdentifier, new Callback<MagicLoginResponse>() {
            @Override
            public void error(CitrusError error) {
                // Errors go to onLoginError with the password type, so CitrusLoginApi hands them
                // to the login processor instead of the listener's onError.
                loginCallback.onLoginError(passwordType, error);
            }

            @Override
            public void success(MagicLoginResponse magicLoginResponse) {
                // The account is stored before sendResponse, so the listener's onLoginSuccess runs
                // after the account is saved.
                saveAccount(response, magicLoginResponse.getAccount());
                loginCallback.sendResponse();
            }
        });
    }

    /**
     * Sends otp on the user profile passed as arguments
     *
     * @param email
     */
    void sendOtp(String email) {
        // The result is only logged; no callback reaches the caller of this method.
        apiClient.sendOneTimePassword(email, false, new Callback<CitrusUMResponse>() {

            @Override
            public void error(CitrusError error) {
                CitrusLogger.e("Error occurred while sending otp. " + error.getMessage());
            }

            @Override
            public void success(CitrusUMResponse sendOtpResponse) {
                CitrusLogger.i("OTP Sent Successfully");
            }
        });
    }

    /**
     * Resend One Time Password
     */
    void resendOtp(String mobileNo, final Callback<SendOTPResponse> callback) {
        // Uses the same client call as sendOtp, but with the mobile number and true as the second
        // argument.
        apiClient.sendOneTimePassword(mobileNo, true, new Callback<CitrusUMResponse>() {

            @Override
            public void error(CitrusError error) {
                // A null callback is allowed; the error is still logged.
                if (callback != null) {
                    callback.error(error);
                }
                CitrusLogger.e("Error occurred while sending otp. " + error.getMessage());
            }

            @Override
            public void success(CitrusUMResponse sendOtpResponse) {
                // The success value is built here with fixed text, not taken from the server's
                // reply.
                SendOTPResponse response = new SendOTPResponse("R-212-99", "OTP has been resent successfully", "R-212-99");
                if (callback != null) {
                    callback.success(response);
                }
                CitrusLogger.i("OTP Sent Successfully");
            }
        });
    }

    /**
     * Sends find user request for a limited scope token.
     * For limited access the limited scope account is saved and success is sent.
     * Otherwise magic login is tried when a device token is stored for the user, falling back to the find user flow.
     * In case of errors it just sends the error.
     *
     * @param mobile
     * @param email
     * @param accessType
     */
    void login(final String mobile, final String email, final AccessType accessType) {

        // Always LIMITED, whatever accessType the caller asked for; accessType only chooses the
        // branch taken on success.
        apiClient.findUser(mobile, email, AccessType.LIMITED, accountManager.getDeviceIdForMagicLogin(), new Callback<FindUserResponse>() {
            @Override
            public void error(CitrusError error) {
                // A failed lookup records an event keyed by "mobile:email", then reports the
                // error.
                AnalyticsEvent loginFailed = new AnalyticsEvent("NORMAL_LOGIN_FAILED_UUID", mobile + ":" + email, "4.1.2" + accountManager.getAppInfo());
                accountManager.recordAndSubmitEvent(loginFailed);
                loginCallback.sendError(error);
            }

            @Override
            public void success(final FindUserResponse magicResponse) {
                // Limited access needs no screen or password: the account is built from the
                // find-user reply and success is reported at once.
                if (accessType == AccessType.LIMITED) {
                    CitrusAccount account = new CitrusAccount(magicResponse.getCitrusUser(), magicResponse.getLimitedScopeToken(), null);
                    saveAccount(magicResponse, account);
                    AnalyticsEvent loginAttempted = new AnalyticsEvent("LIMITED_LOGIN_ATTEMPTED", magicResponse.getUUID(), "4.1.2" + accountManager.getAppInfo());
                    accountManager.recordAndSubmitEvent(loginAttempted);
                    loginCallback.sendResponse();
                } else {
                    // Full access: magic login is tried only when a stored account for this UUID
                    // has a device identifier and an access token.
                    if (hasMagicToken(magicResponse)) {
                        AnalyticsEvent loginAttempted = new AnalyticsEvent("MAGIC_LOGIN_ATTEMPTED_UUID", magicResponse.getUUID(), "4.1.2" + accountManager.getAppInfo());
                        accountManager.recordAndSubmitEvent(loginAttempted);
                        // The cast holds because hasMagicToken returns true only for a
                        // MagicAccountManager.
                        CitrusAccount account = ((MagicAccountManager) accountManager).getAccountWithUUID(magicResponse.getUUID());
                        apiClient.magicLogin(account, new Callback<MagicLoginResponse>() {

                            @Override
                            public void error(CitrusError error) {
                                AnalyticsEvent loginFailed = new AnalyticsEvent("MAGIC_LOGIN_FAILED_UUID", magicResponse.getUUID(), "4.1.2" + accountManager.getAppInfo());
                                accountManager.recordAndSubmitEvent(loginFailed);
                                CitrusLogger.e("Unable to login using Magic Login");
                                // A failed magic login falls back to the FULL find-user request,
                                // so the user still gets the login screen; nothing is sent to
                                // sendError.
                                findUser(mobile, email); // Send find user api
                                CitrusLogger.e(error.getMessage());
                            }

                            @Override
                            public void success(MagicLoginResponse magicLoginResponse) {
                                saveAccount(magicResponse, magicLoginResponse.getAccount());
                                loginCallback.sendResponse();
                            }
                        });

                    } else {
                        // No usable device token, so the flow goes straight to the FULL find-user
                        // request.
                        AnalyticsEvent loginAttempted = new AnalyticsEvent("NORMAL_LOGIN_ATTEMPTED_UUID", magicResponse.getUUID(), "4.1.2" + accountManager.getAppInfo());
                        accountManager.recordAndSubmitEvent(loginAttempted);
                        findUser(mobile, email);
                    }
                }
            }
        });

    }

    /**
     * Checks whether the stored account for the user's uuid has a device token
     * with device identifier and access token
     *
     * @param findUserResponse
     * @return
     */
    boolean hasMagicToken(FindUserResponse findUserResponse) {
        // Is "" when the reply held no user, which getAccountWithUUID receives as is.
        String uuid = findUserResponse.getUUID();
        // Any other account manager type always yields false.
        if (accountManager instanceof MagicAccountManager) {
            CitrusAccount citrusAccount = ((MagicAccountManager) accountManager).getAccountWithUUID(uuid);
            if (citrusAccount != null && citrusAccount.getDeviceToken() != null) {
                DeviceToken deviceToken = citrusAccount.getDeviceToken();
                // Both the identifier and the access token must be non-empty; an account with only
                // one of them counts as having no token.
                return !TextUtils.isEmpty(deviceToken.getDeviceIdentifier())
                        && !TextUtils.isEmpty(deviceToken.getAccessToken());
            }
        }

        return false;
    }

    /**
     * Sends verify new mobile number request where user is required to enter verification code
     */
    void verifyMobile(String mobile, Callback<VerifyMobileResponse> callback) {
        // Needs a stored limited-scope token. Without one the callback gets an error, and when the
        // callback is also null nothing happens.
        AccessToken limitedScopeToken = accountManager.getToken(TokenType.LIMITED_SCOPE_TOKEN);
        if (limitedScopeToken != null) {
            apiClient.verifyMobile(limitedScopeToken, mobile, callback);
        } else if (callback != null) {
            callback.error(new CitrusError("Have you Signed In? Token not found!!!"));
        }
    }

    /**
     * Sends verification code on new mobile number.
     * In case of a API error, callback.error() is invoked with corresponding {@link CitrusError}
     */
    void sendMobileVerificationCode(String mobile, Callback<UpdateMobileResponse> callback) {
        // Same token rule as verifyMobile, but the request goes to updateMobile.
        AccessToken limitedScopeToken = accountManager.getToken(TokenType.LIMITED_SCOPE_TOKEN);
        if (limitedScopeToken != null) {
            apiClient.updateMobile(limitedScopeToken, mobile, callback);
        } else if (callback != null) {
            callback.error(new CitrusError("Have you Signed In? Token not found!!!"));
        }
    }

    void sendOtpForUuid(String uuid, final Callback<SendOTPResponse> callback) {
        // The callback is passed straight to the client, with no logging or wrapping.
        apiClient.resendMobileVerificationCode(uuid, callback);
    }
}
