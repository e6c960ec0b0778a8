/*
 * Connects the login API's processor hooks to the LoginDialogFragment screen. onShowLoginScreen
 * builds the dialog and wires its listener so each user action becomes a call on the
 * CitrusLoginApi passed in. onProceed stores the entered secret and its type in fields, which the
 * getters return, before calling api.proceed. onHideLoginScreen then either ends the flow or, for
 * the email-OTP-or-password type saved in findUserResponse, moves the same dialog on to mobile
 * verification.
 */
package com.belretia.sdk.login;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.belretia.sdk.Callback;
import com.belretia.sdk.CitrusUser;
import com.belretia.sdk.classes.SendOTPResponse;
import com.belretia.sdk.classes.UpdateMobileResponse;
import com.belretia.sdk.classes.VerifyMobileResponse;
import com.belretia.sdk.response.CitrusError;

public class LoginScreenProcessor extends CitrusLoginApi.LoginProcessor {

    /**
     * The dialog shown most recently; null until showLoginFragment gets past its activity checks.
     */
    private LoginDialogFragment loginFragment = null;
    /**
     * Set in onProceed together with passwordType, just before api.proceed is called.
     */
    private String passwordOrOtp = null;
    private PasswordType passwordType = null;
    /**
     * Saved on every show request; onHideLoginScreen reads its login type to choose the next step.
     */
    private FindUserResponse findUserResponse = null;

    LoginScreenProcessor(Context context) {
        super(context);
    }

    @Override
    public String getPasswordOrOTP() {
        return passwordOrOtp;
    }

    @Override
    public PasswordType getPasswordType() {
        return passwordType;
    }

    @Override
    public void onHideLoginScreen() {
        if (findUserResponse != null && findUserResponse.getAvailableLoginType() ==
                AvailableLoginType.LOGIN_WITH_EOTP_OR_PASSWORD) {
            //verify mobile now
            if (loginFragment != null && loginFragment.isAdded()) {
                loginFragment.showMobileOtpFragment();
            }
        } else {
            //dismiss the signin screen entirely
            dismissLoginFragment();
        }
    }

    @Override
    public void onLoginError(PasswordType passwordType, CitrusError error) {
        loginFragment.forwardLoginError(passwordType, error);
    }

    private void dismissLoginFragment() {
        if (loginFragment != null) {
            loginFragment.dismiss();
        }
    }

    private void showLoginFragment(final FindUserResponse user, final CitrusLoginApi api) {

        // Recorded before the checks below, so it is set even when no dialog is shown.
        this.findUserResponse = user;

        // Only an AppCompatActivity gives a support FragmentManager; with any other context the
        // request is dropped without a callback.
        if (!(context instanceof AppCompatActivity)) {
            return;
        }

        AppCompatActivity activity = (AppCompatActivity)context;

        //if the activity is not visible, do not show the login screen
        if (!activity.getWindow().getDecorView().isShown()) {
            return;
        }

        final FragmentManager manager = activity.getSupportFragmentManager();
        loginFragment = LoginDialogFragment.newInstance(user.getCitrusUser(), user.getAvailableLoginType());
        loginFragment.setListener(new LoginDialogFragment.LoginDialogListener() {
            @Override
            public void onCancel() {
                api.onLoginCancelled();
            }

            @Override
            public void onForgotPassword(CitrusUser user) {
                api.forgotPassword(user);
            }

            @Override
            public void onSendOtp(CitrusUser citrusUser, Callback<SendOTPResponse> callback) {
                api.sendOTP(citrusUser, callback);
            }

            @Override
            public void onVerifyMobile(final String eotp) {
                // Success ends the flow by dismissing the dialog; an error is shown on the current
                // step tagged MOTP.
                api.verifyMobile(eotp, new Callback<VerifyMobileResponse>(){
                    @Override
                    public void success(VerifyMobileResponse response) {
                        dismissLoginFragment();
                    }

                    @Override
                    public void error(CitrusError error) {
                        onLoginError(PasswordType.MOTP, error);
                    }
                });
            }

            @Override
            public void onSendMobileVerificationCode(String mobileNo, final Callback<UpdateMobileResponse> callback) {
                api.sendMobileVerificationCode(mobileNo, new Callback<UpdateMobileResponse>() {
                    @Override
                    public void success(UpdateMobileResponse response) {
                        // Only response code 1 reaches the dialog's callback, which then moves to
                        // the OTP step; any other code closes the dialog without calling it.
                        if (response.getResponseCode() == 1) {
                            callback.success(response);
                        } else {
                            dismissLoginFragment();
                        }
                    }

                    @Override
                    public void error(CitrusError error) {
                        callback.error(error);
                    }
                });
            }

            @Override
            public void onProceed(String passwordOrOtp, PasswordType passwordType) {
                // The values are stored before api.proceed, so they are in place by the time the
                // getters are read.
                LoginScreenProcessor.this.passwordOrOtp = passwordOrOtp;
                LoginScreenProcessor.this.passwordType = passwordType;
                api.proceed(user);
            }

            @Override
            public void onLoginWithEmailAndMobile(String email, String mobileNo) {
                // Starts a fresh login with the edited details; the dialog dismisses itself right
                // after this call.
                api.setEmail(email);
                api.setMobile(mobileNo);
                api.doLogin();
            }
        });
        // The fragment tag lets the dialog be found in the activity's FragmentManager.
        loginFragment.show(manager, "login_fragment");
    }

    @Override
    public void onShowLoginScreen(FindUserResponse user, CitrusLoginApi api) {
        showLoginFragment(user, api);
    }
}
