/*
 * Runs the password step of login and passes the typed password to a PasswordListener. The
 * listener checks the password and reports failures back through onError. The login type from the
 * arguments sets the submit button's label, whether the mobile-verify note shows and whether a
 * switch back to code login is offered. The forgot-password, switch-to-code and submit actions are
 * all forwarded to the listener, and none has an effect until setListener has been called.
 */
package com.belretia.sdk.login.editcontact;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.belretia.library.R;
import com.belretia.sdk.CitrusUser;
import com.belretia.sdk.login.AvailableLoginType;
import com.belretia.sdk.login.PasswordType;
import com.belretia.sdk.response.CitrusError;

public class LoginWithPasswordFragment extends AnimatedBaseFragment implements View.OnClickListener {

    public interface PasswordListener {
        void verifyPassword(String password);

        void switchToOtpLogin(CitrusUser citrusUser, AvailableLoginType availableLoginType);

        void forgotPassword();
    }

    private PasswordListener listener;
    private TextInputEditText passwordBox = null;
    private AppCompatButton forgotPasswordButton = null;
    private AppCompatButton nextButton = null;
    private AppCompatTextView errorText = null;
    private AppCompatButton loginWithOtpButton = null;
    private AppCompatTextView mobileVerifyText = null;
    private AvailableLoginType loginType = null;
    private CitrusUser citrusUser = null;

    public LoginWithPasswordFragment() {

    }

    /**
     * loginType must be non-null because its name() is stored. onCreate restores it with valueOf.
     */
    public static LoginWithPasswordFragment newInstance(CitrusUser citrusUser, AvailableLoginType loginType) {
        LoginWithPasswordFragment fragment = new LoginWithPasswordFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable("INTENT_EXTRA_CITRUS_USER", citrusUser);
        arguments.putString("INTENT_EXTRA_AVAILABLE_LOGIN_TYPE", loginType.name());

        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login_with_password, container, false);

        passwordBox = (TextInputEditText) v.findViewById(R.id.edit_password);
        forgotPasswordButton = (AppCompatButton) v.findViewById(R.id.btn_forgot_password);
        nextButton = (AppCompatButton) v.findViewById(R.id.btn_next_login_with_password);
        errorText = (AppCompatTextView) v.findViewById(R.id.txt_password_error_message);
        mobileVerifyText = (AppCompatTextView) v.findViewById(R.id.txt_mobile_verify_message);
        loginWithOtpButton = (AppCompatButton) v.findViewById(R.id.login_with_password_screen_btn_login_with_otp);

        // Any edit clears the error line, so a message stays only until the user types again.
        passwordBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                clearError();
            }
        });

        // Done on the keyboard submits the same way the Next button does. Returning false leaves
        // the event unconsumed, so default handling still runs.
        passwordBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionType, KeyEvent keyEvent) {
                if (actionType == EditorInfo.IME_ACTION_DONE) {
                    String password = passwordBox.getText().toString();
                    submitPassword(password);
                }

                return false;
            }
        });

        forgotPasswordButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        loginWithOtpButton.setOnClickListener(this);

        // For any other type, such as LOGIN_WITH_MOTP or a null type, all three views keep the
        // layout's defaults.
        if (loginType == AvailableLoginType.LOGIN_WITH_EOTP_OR_PASSWORD) {
            mobileVerifyText.setVisibility(View.VISIBLE);
            nextButton.setText("Next");
            loginWithOtpButton.setVisibility(View.GONE);
        } else if (loginType == AvailableLoginType.LOGIN_WITH_PASSWORD) {
            mobileVerifyText.setVisibility(View.GONE);
            nextButton.setText("GET STARTED");
            loginWithOtpButton.setVisibility(View.GONE);
        } else if (loginType == AvailableLoginType.LOGIN_WITH_MOTP_OR_PASSWORD) {
            mobileVerifyText.setVisibility(View.GONE);
            nextButton.setText("GET STARTED");
            loginWithOtpButton.setVisibility(View.VISIBLE);
        }

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            citrusUser = getArguments().getParcelable("INTENT_EXTRA_CITRUS_USER");
            String availableLoginTypeValue = getArguments().getString("INTENT_EXTRA_AVAILABLE_LOGIN_TYPE");

            // An absent or empty type string leaves loginType null, which matches none of the
            // branches in onCreateView.
            if (!TextUtils.isEmpty(availableLoginTypeValue)) {
                loginType = AvailableLoginType.valueOf(availableLoginTypeValue);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
        passwordBox = null;
        forgotPasswordButton = null;
        nextButton = null;
        errorText = null;
        loginWithOtpButton = null;
        mobileVerifyText = null;
        loginType = null;
    }

    /**
     * Only sets the text. The error view's visibility is never changed, and clearError empties it
     * rather than hiding it.
     */
    private void showError(String errorMessage) {
        errorText.setText(errorMessage);
    }

    @Override
    public void onError(PasswordType passwordType, CitrusError citrusError) {
        // A locked account is recognised by matching text in the message. It hides forgot-password
        // and the switch to code login. Every other error, including a null one, shows the
        // wrong-password text.
        if (citrusError != null && !TextUtils.isEmpty(citrusError.getMessage()) && citrusError.getMessage().contains("Account is locked")) {
            showError(getString(R.string.error_account_locked));
            forgotPasswordButton.setVisibility(View.INVISIBLE);
            loginWithOtpButton.setVisibility(View.GONE);
        } else {
            showError("Wrong Password.");
        }
    }

    public void setListener(PasswordListener listener) {
        this.listener = listener;
    }

    private void notifyForgotPassword() {
        if (listener != null) {
            listener.forgotPassword();
        }
    }

    /**
     * An empty password is rejected here without calling the host. Any non-empty value, even one
     * made only of spaces, goes to verifyPassword.
     */
    private void submitPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            showError("Wrong Password.");
        } else {
            clearError();

            if (listener != null) {
                listener.verifyPassword(password);
            }
        }
    }

    private void switchToOtpLogin() {
        if (listener != null) {
            // Hands back the user and login type taken from the arguments.
            listener.switchToOtpLogin(citrusUser, loginType);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. Clicks from views other than these three buttons are ignored.
        if (view.getId() == R.id.btn_forgot_password) {
            notifyForgotPassword();
        } else if (view.getId() == R.id.btn_next_login_with_password) {
            submitPassword(passwordBox.getText().toString());
        } else if (view.getId() == R.id.login_with_password_screen_btn_login_with_otp) {
            switchToOtpLogin();
        }
    }

    private void clearError() {
        errorText.setText("");
    }

}
