/*
 * Hosts a full-screen, non-cancelable login dialog that swaps step fragments (password, mobile
 * OTP, mobile verification) into one container and can lay an edit-contact fragment over the whole
 * screen. newInstance packs the user and login type into arguments. onCreate unpacks them and
 * locks the activity to portrait, onCreateView picks the first step from the login type, and
 * onDetach restores the saved orientation. Each step reports back through the listener interfaces
 * this class implements, and those calls are forwarded to a LoginDialogListener, which may later
 * call forwardLoginError or showMobileOtpFragment. currentFragment tracks whichever step last
 * replaced the container, so errors and show/hide notices reach the visible step.
 */
package com.belretia.sdk.login;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belretia.library.R;
import com.belretia.sdk.Callback;
import com.belretia.sdk.CitrusUser;
import com.belretia.sdk.classes.CitrusConfig;
import com.belretia.sdk.classes.SendOTPResponse;
import com.belretia.sdk.classes.UpdateMobileResponse;
import com.belretia.sdk.login.editcontact.AnimatedBaseFragment;
import com.belretia.sdk.login.editcontact.EditContactDetailsFragment;
import com.belretia.sdk.login.editcontact.LoginWithOtpFragment;
import com.belretia.sdk.login.editcontact.LoginWithPasswordFragment;
import com.belretia.sdk.login.editcontact.MobileVerificationFragment;
import com.belretia.sdk.response.CitrusError;

public class LoginDialogFragment extends DialogFragment implements EditContactDetailsFragment.EditDetailsListener,
        LoginWithOtpFragment.OtpListener, LoginWithPasswordFragment.PasswordListener, MobileVerificationFragment.VerificationListener {

    /**
     * Outbound callbacks that carry user input to the owner of the login flow; the dialog itself
     * only passes values and Callback objects through.
     */
    public interface LoginDialogListener {
        void onCancel();
        void onForgotPassword(CitrusUser user);
        void onSendOtp(CitrusUser citrusUser, Callback<SendOTPResponse> callback);
        void onVerifyMobile(String mobileOtp);
        void onSendMobileVerificationCode(String mobileNumber, Callback<UpdateMobileResponse> callback);
        void onProceed(String passwordOrOtp, PasswordType passwordType);
        void onLoginWithEmailAndMobile(String emailId, String mobileNo);
    }

    /**
     * Null until setListener is called; most forwarding methods check it and drop the event when
     * it is null.
     */
    private LoginDialogListener listener = null;
    private CheckBox passwordStepIndicator = null;
    private CheckBox otpStepIndicator = null;
    private CheckBox mobileStepIndicator = null;
    private AppCompatTextView emailText = null;
    private AppCompatTextView mobileText = null;
    private AppCompatButton editButton = null;
    /**
     * Read from the arguments in onCreate; mobileNo and emailId keep its original values so
     * showMobileStep can tell whether the number was edited.
     */
    private CitrusUser citrusUser = null;
    private String mobileNo = null;
    private String emailId = null;
    /**
     * Rebuilt with valueOf from the enum name stored by newInstance; stays null when that argument
     * is empty, and then onCreateView starts no step.
     */
    private AvailableLoginType availableLoginType = null;
    /**
     * Set by every method that replaces the step container, and read for error forwarding and for
     * hide/show notices around the edit-details overlay.
     */
    private AnimatedBaseFragment currentFragment = null;
    private TextView tncText = null;
    /**
     * Saved in onCreate before portrait is forced, and put back in onDetach.
     */
    private int originalOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /**
     * True while the edit-details overlay is on the back stack; the dialog's back handler pops the
     * overlay instead of dismissing while it is set.
     */
    private boolean detailsPushed = false;
    private EditContactDetailsFragment detailsFragment = null;

    /**
     * Stores the enum by name() so onCreate can restore it with valueOf; availableLoginType must
     * not be null here or name() throws.
     */
    public static LoginDialogFragment newInstance(CitrusUser citrusUser, AvailableLoginType availableLoginType) {
        LoginDialogFragment f = new LoginDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("INTENT_EXTRA_CITRUS_USER", citrusUser);
        args.putString("INTENT_EXTRA_AVAILABLE_LOGIN_TYPE", availableLoginType.name());
        f.setArguments(args);
        return f;
    }

    private void dispatchProceed(String passwordOrOtp, PasswordType passwordType) {
        if (listener != null) {
            listener.onProceed(passwordOrOtp, passwordType);
        }
    }

    /**
     * Fills the mobile field, ticks the third step indicator and replaces the container with an
     * OTP step for the given number. For example, if the user was created with number A and
     * mobileNumber is also A, the original user object is passed; for any other number B, a user
     * with an empty email and B is built instead.
     */
    private void showMobileStep(String mobileNumber, boolean showBack) {

        mobileText.setText(mobileNumber);
        mobileStepIndicator.setChecked(true);

        LoginWithOtpFragment fragment;

        if (mobileNumber.equalsIgnoreCase(mobileNo)) { //mobile number has not been edited, use the user object
            fragment = LoginWithOtpFragment.newInstance(citrusUser, availableLoginType, true);
        } else { //mobile has been edited, create a new fake citrus user for the OTP step
            fragment = LoginWithOtpFragment.newInstance(new CitrusUser("", mobileNumber), availableLoginType, true);
        }
        fragment.setListener(this);
        currentFragment = fragment;

        // replace is used with no back-stack entry, so the back key never returns to an earlier
        // step; it only closes the overlay or the dialog.
        getChildFragmentManager()
                .beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.container_login_fragments, fragment)
                .commit();

    }

    /**
     * Colors come from the global config as strings parsed by Color.parseColor, and each is
     * applied only when present. It runs from onCreate, before any view exists, so it styles the
     * host activity's action bar and window, not the dialog.
     */
    @TargetApi(21)
    private void applyStatusBarTheme() {
        CitrusConfig config = CitrusConfig.getInstance();
        String colorPrimary = config.getColorPrimary();
        String colorPrimaryDark = config.getColorPrimaryDark();
        // No activity means there is no action bar or window to color.
        if (getActivity() == null) {
            return;
        }
        ActionBar bar = getActivity().getActionBar();
        if (colorPrimary != null && bar != null) {
            bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(colorPrimary)));
        }
        // Window.setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            if (colorPrimaryDark != null) {
                Window window = getActivity().getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor(colorPrimaryDark));
            }
        }
    }

    /**
     * Indicators stay hidden for single-path flows; only LOGIN_WITH_EOTP_OR_PASSWORD shows all of
     * them.
     */
    private void hideStepIndicators() {
        passwordStepIndicator.setVisibility(View.GONE);
        otpStepIndicator.setVisibility(View.GONE);
        mobileStepIndicator.setVisibility(View.GONE);
    }

    private void showStepIndicators() {
        passwordStepIndicator.setVisibility(View.VISIBLE);
        otpStepIndicator.setVisibility(View.VISIBLE);
        mobileStepIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Adds the overlay to the whole-screen layout instead of replacing the step container, so the
     * current step stays underneath. It records a back-stack entry and sets detailsPushed so
     * onBackPressed can remove it. The current step is told it is hidden here, and onDetached
     * tells it that it is shown again.
     */
    private void showEditDetailsFragment() {
        detailsFragment = EditContactDetailsFragment.newInstance();
        detailsFragment.setListener(this);
        detailsPushed = true;
        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .add(R.id.layout_citrus_login_screen, detailsFragment);
        transaction.addToBackStack(null);
        transaction.commit();

        if (currentFragment != null) {
            currentFragment.onStepHidden();
        }
    }

    /**
     * Ticks the first indicator and shows the password step for the original user.
     */
    private void showPasswordFragment() {
        passwordStepIndicator.setChecked(true);
        LoginWithPasswordFragment fragment = LoginWithPasswordFragment.newInstance(this.citrusUser, availableLoginType);
        fragment.setListener(this);
        currentFragment = fragment;
        getChildFragmentManager()
                .beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.container_login_fragments, fragment)
                .commit();
    }

    /**
     * Called by the edit-details overlay when it goes away; it re-notifies the step that
     * showEditDetailsFragment hid.
     */
    @Override
    public void onDetached() {
        if (currentFragment != null) {
            currentFragment.onStepShown();
        }
    }

    @Override
    public void sendOtp(CitrusUser citrusUser, Callback<SendOTPResponse> cb) {
        if (listener != null) {
            listener.onSendOtp(citrusUser, cb);
        }
    }

    @Override
    public void openPasswordLogin(AvailableLoginType availableLoginType) {
        showPasswordFragment();
    }

    /**
     * Called by LoginScreenProcessor when a login attempt fails; the error goes to whichever step
     * is currently showing.
     */
    public void forwardLoginError(PasswordType passwordType, CitrusError error) {
        if (currentFragment != null) {
            currentFragment.onError(passwordType, error);
        }
    }

    public void setListener(LoginDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void verifyPassword(String password) {
        dispatchProceed(password, PasswordType.PASSWORD);
    }

    @Override
    public void onDetailsSubmitted(String newEmail, String newMobile) {
        if (listener != null) {
            listener.onLoginWithEmailAndMobile(newEmail, newMobile);
        }
        dismiss();
    }

    @Override
    public void verifyOtp(String otp) {
        dispatchProceed(otp, PasswordType.MOTP);
    }

    /**
     * Called by LoginScreenProcessor after a successful login in the LOGIN_WITH_EOTP_OR_PASSWORD
     * flow. It ticks the second indicator and asks for the verification code for the original
     * user's mobile number.
     */
    public void showMobileOtpFragment() {
        otpStepIndicator.setChecked(true);
        MobileVerificationFragment fragment = MobileVerificationFragment.newInstance(citrusUser.getMobileNo());
        fragment.setListener(this);
        currentFragment = fragment;
        getChildFragmentManager()
                .beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.container_login_fragments, fragment)
                .commit();
    }

    @Override
    public void switchToOtpLogin(CitrusUser citrusUser, AvailableLoginType availableLoginType) {
        showMobileStep(citrusUser.getMobileNo(), false);
    }

    @Override
    public void onNumberSubmitted(final String mobile) {
        if (listener != null) {
            listener.onSendMobileVerificationCode(mobile, new Callback<UpdateMobileResponse>() {
                @Override
                public void success(UpdateMobileResponse response) {
                    showMobileStep(mobile, true);
                }

                @Override
                public void error(CitrusError error) {

                }
            });
        }
    }

    @Override
    public void forgotPassword() {
        if (listener != null) {
            listener.onForgotPassword(citrusUser);
            showMobileStep(citrusUser.getMobileNo(), true);
        }
    }

    @Override
    public void verifyEotp(String otp) {
        listener.onVerifyMobile(otp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Holo theme and setStyle need API 11 or later; on older versions the default dialog
        // style is kept.
        if (Build.VERSION.SDK_INT >= 11) {
            int theme;
            theme = android.R.style.Theme_Holo_Light_NoActionBar;
            setStyle(STYLE_NO_TITLE, theme);
        }
        setCancelable(false);

        applyStatusBarTheme();

        if (getArguments() != null) {

            citrusUser = getArguments().getParcelable("INTENT_EXTRA_CITRUS_USER");
            // When no user is passed, mobileNo and emailId stay null and the fields show empty
            // text.
            if (citrusUser != null) {
                mobileNo = citrusUser.getMobileNo();
                emailId = citrusUser.getEmailId();
            }

            String availableOptions = getArguments().getString("INTENT_EXTRA_AVAILABLE_LOGIN_TYPE");
            if (!TextUtils.isEmpty(availableOptions)) {
                availableLoginType = AvailableLoginType.valueOf(availableOptions);
            }
        }

        // Reads the current request before forcing portrait so onDetach can restore exactly that
        // value.
        originalOrientation = getActivity().getRequestedOrientation();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (detailsPushed) { //the edit contact fragment should be popped out on back press
                    FragmentTransaction trans = getChildFragmentManager().beginTransaction();
                    trans.remove(detailsFragment);
                    trans.commit();
                    getChildFragmentManager().popBackStack();
                    detailsPushed = false;
                } else { //the whole dialog should be popped out on back press
                    dismiss();
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Binds the views, then starts the first step chosen from availableLoginType.
        View v = inflater.inflate(R.layout.fragment_citrus_login_screen, container, false);

        emailText = (AppCompatTextView) v.findViewById(R.id.txt_input_email);
        mobileText = (AppCompatTextView) v.findViewById(R.id.txt_input_mobile);

        passwordStepIndicator = (CheckBox) v.findViewById(R.id.progress_indicator1);
        otpStepIndicator = (CheckBox) v.findViewById(R.id.progress_indicator2);
        mobileStepIndicator = (CheckBox) v.findViewById(R.id.progress_indicator3);
        tncText = (TextView) v.findViewById(R.id.txt_tnc);

        editButton = (AppCompatButton) v.findViewById(R.id.btn_edit_details);

        // Password-only starts at the password step. Both MOTP types start at the OTP step for the
        // original number. The email-OTP-or-password type shows the three indicators and starts at
        // the password step. A null type leaves the container empty.
        if (availableLoginType == AvailableLoginType.LOGIN_WITH_PASSWORD) {
            hideStepIndicators();
            showPasswordFragment();
            mobileText.setText(mobileNo);
        } else if (availableLoginType == AvailableLoginType.LOGIN_WITH_MOTP ||
                availableLoginType == AvailableLoginType.LOGIN_WITH_MOTP_OR_PASSWORD) {
            hideStepIndicators();
            showMobileStep(mobileNo, true);
            mobileText.setText(mobileNo);
        } else if (availableLoginType == AvailableLoginType.LOGIN_WITH_EOTP_OR_PASSWORD) {
            showStepIndicators();
            showPasswordFragment();
        }


        // Email is shown for every login type; the mobile field is set in the first two branches
        // and by showMobileStep.
        emailText.setText(emailId);

        //enable click on links in the terms and conditions text
        tncText.setMovementMethod(LinkMovementMethod.getInstance());


        // The edit button opens the overlay where the user can submit a different email and
        // mobile.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDetailsFragment();
            }
        });

        return v;
    }

    @Override
    public void onDetach() {
        // Restores the orientation saved in onCreate once the dialog leaves the activity.
        super.onDetach();
        getActivity().setRequestedOrientation(originalOrientation);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden at first and pans the window rather than resizing it when
        // the keyboard opens.
        super.onViewCreated(view, savedInstanceState);
        if (getDialog() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }
}
