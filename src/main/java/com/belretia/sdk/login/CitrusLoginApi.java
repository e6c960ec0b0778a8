package com.belretia.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.belretia.sdk.Callback;
import com.belretia.sdk.CitrusUser;
import com.belretia.sdk.Environment;
import com.belretia.sdk.classes.SendOTPResponse;
import com.belretia.sdk.classes.UpdateMobileResponse;
import com.belretia.sdk.classes.VerifyMobileResponse;
import com.belretia.sdk.logger.CitrusLogger;
import com.belretia.sdk.response.CitrusError;
import com.belretia.sdk.views.CitrusProgressBar;

/**
 * Process all the Citrus login flows and sends response on listener provided
 * Can be provided with {@link CitrusLoginApi.LoginProcessor} if you want to show your customized login Screen
 */
public class CitrusLoginApi implements LoginCallback {
    private final Activity activity;
    private CitrusLoginApiListener listener = null;
    private String email;
    private String mobile;
    private final AccessType accessType;
    private final boolean showLoginDialog;

    private LoginApiPresenter loginApiPresenter = null;
    private LoginProcessor loginProcessor;
    private CitrusProgressBar citrusProgressBar;

    /**
     * Process all the Citrus login flows and sends response on listener provided
     *
     * @param activity        activity must not be null
     * @param email           email of the user
     * @param mobile          mobile of the user
     * @param accessType      access type of the token
     * @param showLoginDialog whether the progress dialog is shown while logging in
     * @param env             environment for which login request to be sent
     */
    private CitrusLoginApi(final Activity activity, final String email, final String mobile, final AccessType accessType,
                           final boolean showLoginDialog, Environment env) {

        // The progress dialog and the default LoginScreenProcessor are both built from this
        // activity, so a null one is rejected here instead of failing later. Builder.build() does
        // not check it, so this is where a missing activity surfaces.
        if (activity == null) {
            throw new IllegalArgumentException("Activity should not be null.");
        }

        this.email = email;
        this.mobile = mobile;
        this.accessType = accessType;
        this.activity = activity;
        this.showLoginDialog = showLoginDialog;

        // The presenter reports back through this object as its LoginCallback. Every result path
        // therefore passes through onLoginError, onShowLoginScreen, sendError or sendResponse.
        final LoginClient loginClient = LoginClient.getInstance(activity, env);
        final BaseAccountManager accountManager = BaseAccountManager.getManager(activity);

        // This is the default login UI. setLoginProcessor replaces it only with a non-null value,
        // so loginProcessor is never null.
        this.loginProcessor = new LoginScreenProcessor(activity);
        this.loginApiPresenter = new LoginApiPresenter(this, loginClient, accountManager);
    }

    /**
     * Hides the progress bar if showLoginDialog is true.
     */
    private void hideProgressBar() {
        // Hide progress bar only if shown earlier
        if (showLoginDialog && citrusProgressBar != null) {
            // Clearing the reference makes a repeated call do nothing. Both sendError and
            // sendResponse call hideProgressBar, so a dismissed dialog is never touched twice.
            citrusProgressBar.hide();
            citrusProgressBar.dismiss();
            citrusProgressBar = null;
        }
    }


    /**
     * Begin the login flow
     */
    public void doLogin() {
        // A full-access login with an email but no mobile is rejected before any request is sent.
        // Null and "" count as empty alike. A full-access login with neither email nor mobile
        // passes this check. The dialog is not shown yet, so sendError only notifies the listener.
        if (accessType == AccessType.FULL && TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(email)) {
            String errorMessage = "Mobile number is required for full access type.";
            CitrusLogger.e(errorMessage);
            sendError(new CitrusError(errorMessage));
            return;
        }

        // Login always begins with a limited-scope find user call; LoginApiPresenter.login picks
        // the next step from accessType.
        loginApiPresenter.login(mobile, email, accessType);
        showProgressBar();
    }

    /**
     * Sends a one time password to the email id of the CitrusUser.
     *
     * @param citrusUser
     */
    void forgotPassword(CitrusUser citrusUser) {
        // A null user is ignored. The OTP goes to the user's email id, and its outcome is only
        // logged, with no callback.
        if (citrusUser != null) {
            loginApiPresenter.sendOtp(citrusUser.getEmailId());
        }
    }

    public AccessType getAccessType() {
        return accessType;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }


    /**
     * Only the listener is told here; the progress bar is not hidden.
     */
    void onLoginCancelled() {
        if (listener != null) {
            listener.onLoginCancelled();
        }
    }

    /**
     * Show progressbar if showLoginDialog is true
     */
    private void showProgressBar() {
        if (showLoginDialog) {
            citrusProgressBar = new CitrusProgressBar(activity);
            // The dialog cannot be dismissed by back or an outside touch. It stays up until a
            // result callback hides it.
            citrusProgressBar.setCancelable(false);
            citrusProgressBar.setCanceledOnTouchOutside(false);
            citrusProgressBar.setMessage("Logging in...");
            citrusProgressBar.show();
        }
    }

    @Override
    public void onLoginError(PasswordType passwordType, CitrusError citrusError) {
        // The listener is not notified here. The processor receives the error together with the
        // password type that was tried, so the user can retry on the login screen.
        hideProgressBar();
        loginProcessor.onLoginError(passwordType, citrusError);
    }

    @Override
    public void onShowLoginScreen(FindUserResponse findUserResponse) {
        hideProgressBar();

        // The processor gets this object so it can call proceed() once the user has entered a
        // password or OTP.
        loginProcessor.onShowLoginScreen(findUserResponse, this);
    }

    /**
     * Proceed Login Flow
     *
     * @param findUserResponse
     */
    public void proceed(final FindUserResponse findUserResponse) {
        // Both values come from the current processor, so they must be set before proceed() is
        // called.
        String passwordOrOTP = loginProcessor.getPasswordOrOTP();
        PasswordType passwordType = this.loginProcessor.getPasswordType();
        loginApiPresenter.loginWithPassword(findUserResponse, passwordOrOTP, passwordType);
    }

    @Override
    public void sendError(CitrusError error) {
        // With no listener set, the error is dropped, but the dialog is still hidden.
        if (listener != null) {
            listener.onError(error);
        }

        hideProgressBar();
    }

    /**
     * Sends verification code on new mobile number.
     * In case of a API error, callback.error() is invoked with corresponding {@link CitrusError}
     *
     * @param mobileNo
     * @param callback
     */
    void sendMobileVerificationCode(String mobileNo, Callback<UpdateMobileResponse> callback) {
        loginApiPresenter.sendMobileVerificationCode(mobileNo, callback);
    }

    void sendOTP(final CitrusUser citrusUser, final Callback<SendOTPResponse> callback) {
        // citrusUser must not be null. A verified mobile gets an OTP resent to the number;
        // otherwise a verification code is sent by uuid.
        if (citrusUser.isMobileVerified()) {
            loginApiPresenter.resendOtp(citrusUser.getMobileNo(), callback);
        } else {
            loginApiPresenter.sendOtpForUuid(citrusUser.getUuid(), callback);
        }
    }

    @Override
    public void sendResponse() {
        hideProgressBar();

        // Hide Login screen if its full access transaction
        if (accessType == AccessType.FULL) {
            // Only the full-access flow shows the login screen. Limited access finishes without
            // it, so only full access hides it.
            loginProcessor.onHideLoginScreen();
        }

        if (listener != null) {
            listener.onLoginSuccess();
        }
    }

    void setEmail(String email) {
        this.email = email;
    }

    /**
     * Sets {@link CitrusLoginApiListener} for Citrus Login process
     *
     * @param citrusLoginApiListener
     */
    public void setListener(CitrusLoginApiListener citrusLoginApiListener) {
        this.listener = citrusLoginApiListener;
    }

    /**
     * Sets {@link LoginProcessor} that will be responsible for
     * hiding and showing login UI and handling password, otp, and errors
     *
     * @param loginProcessor
     */
    public void setLoginProcessor(LoginProcessor loginProcessor) {
        // A null processor is ignored, which keeps the current one.
        if (loginProcessor != null) {
            this.loginProcessor = loginProcessor;
        }
    }


    void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Sends mobile number verification request so that user should enter verification code sent on the mobile provided
     *
     * @param mobileNo
     * @param callback
     */
    void verifyMobile(String mobileNo, Callback<VerifyMobileResponse> callback) {
        loginApiPresenter.verifyMobile(mobileNo, callback);
    }

    /**
     * Interface definition to notify whenever user succeeds, cancels or fails the login flow
     */
    @Keep
    public interface CitrusLoginApiListener {
        void onLoginCancelled();

        void onLoginSuccess();

        void onError(CitrusError citrusError);

    }

    /**
     * Instantiates a new {@link Builder} class.
     */
    @Keep
    public static class Builder {
        private Activity activity;
        /**
         * Email and mobile default to "", not null. doLogin treats null and "" the same.
         */
        private String email = "";
        private String mobile = "";
        /**
         * If never set, a null environment is passed on to LoginClient.getInstance.
         */
        private Environment environment;
        private AccessType accessType = AccessType.FULL;
        private boolean showLoginDialog = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * sets access type customization
         *
         * @param accessType accesstype of the token.
         * @return {@link Builder}
         */
        public Builder accessType(AccessType accessType) {
            // A null access type keeps the FULL default.
            if (accessType != null) {
                this.accessType = accessType;
            }
            return this;
        }
        /**
         * Sets {@link Environment} customization
         *
         * @param env
         * @return {@link Builder}
         */
        public Builder environment(Environment env) {
            this.environment = env;
            return this;
        }

        /**
         * @return initialized {@link CitrusLoginApi}
         */
        public CitrusLoginApi build() {
            return new CitrusLoginApi(activity, email, mobile, accessType, showLoginDialog, environment);
        }

        /**
         * Sets email for login process
         *
         * @param email
         * @return {@link Builder}
         */
        public Builder email(String email) {
            this.email = email;
            return this;
        }

        /**
         * Sets mobile for login process
         *
         * @param mobile
         * @return {@link Builder}
         */
        public Builder mobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        /**
         * Sets whether the progress dialog is shown while logging in
         *
         * @param showLoginDialog
         * @return {@link Builder}
         */
        public Builder showLoginDialog(boolean showLoginDialog) {
            this.showLoginDialog = showLoginDialog;
            return this;
        }

    }

    /**
     * This class is responsible for proceeding the internal login flow.
     * It shows the login screen and provides the password or otp entered by the user.
     */
    @Keep
    public static abstract class LoginProcessor {

        /**
         * This is set only through the constructor, from whatever context the subclass passes.
         */
        protected Context context = null;

        /**
         * Constructor for base class
         *
         * @param context
         */
        protected LoginProcessor(Context context) {
            this.context = context;
        }

        /**
         * Triggers whenever Citrus server sends error in login process
         *
         * @param passwordType
         * @param citrusError
         */
        public void onLoginError(PasswordType passwordType, CitrusError citrusError) {
        }

        /**
         * Triggers to show login screen.
         * User is responsible to show the login screen and handle the authentication flow
         *
         * @param findUserResponse
         * @param loginCallback
         */
        public abstract void onShowLoginScreen(FindUserResponse findUserResponse, CitrusLoginApi loginCallback);

        /**
         * Triggers internally when we get login response from CitrusServer
         */
        public void onHideLoginScreen() {
        }


        /**
         * @return password entered by user
         */
        public abstract String getPasswordOrOTP();

        /**
         * @return password type
         * @see PasswordType
         */
        public abstract PasswordType getPasswordType();

    }

}
