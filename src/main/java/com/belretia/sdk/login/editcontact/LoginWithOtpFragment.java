/*
 * Runs the four-box one-time-code step of login. It can wait for the code to arrive by SMS, or let
 * the user type it, and it passes the joined four characters to an OtpListener. When RECEIVE_SMS
 * is granted, or the platform is at or below Lollipop MR1, the boxes are locked and a timer runs.
 * Two receivers are also registered: an OtpSmsReceiver for incoming SMS, and a local broadcast
 * receiver that fills the boxes from the INTENT_EXTRA_AUTO_OTP extra. When the timer ends, or the
 * user taps enter-it-yourself, setAutoReadMode(false) unlocks the boxes for typing. Each box has
 * an OtpTextWatcher that moves focus, keeps one character per box and submits the code once all
 * four are filled. Whether the first box is focusable serves as the record of which mode is
 * active.
 */
package com.belretia.sdk.login.editcontact;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belretia.library.R;
import com.belretia.sdk.Callback;
import com.belretia.sdk.CitrusUser;
import com.belretia.sdk.classes.SendOTPResponse;
import com.belretia.sdk.login.AvailableLoginType;
import com.belretia.sdk.login.OtpSmsReceiver;
import com.belretia.sdk.login.PasswordType;
import com.belretia.sdk.response.CitrusError;
import com.belretia.widgets.OtpEditText;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

/**
 * Build it through newInstance: onCreate reads the arguments into loginType, citrusUser and
 * autoReadEnabled before onCreateView uses them.
 */
public class LoginWithOtpFragment extends AnimatedBaseFragment implements View.OnClickListener, OtpEditText.DeletePress {

    /**
     * Callbacks to the hosting flow. verifyEotp is called only for LOGIN_WITH_EOTP_OR_PASSWORD;
     * verifyOtp is called for every other login type, including a null one.
     */
    public interface OtpListener {
        void sendOtp(CitrusUser user, com.belretia.sdk.Callback<SendOTPResponse> callback);

        void verifyOtp(String otp);

        void verifyEotp(String eotp);

        void openPasswordLogin(AvailableLoginType loginType);
    }

    private OtpListener listener;
    private OtpEditText otpBox1;
    private OtpEditText otpBox2;
    private OtpEditText otpBox3;
    private OtpEditText otpBox4;
    private AppCompatButton resendButton, confirmButton;
    private DilatingDotsProgressBar autoReadingProgress;
    private TextView errorText;
    /**
     * Set by startTimer and cleared by cancelTimer. startTimer cancels first, so at most one
     * countdown is live at a time.
     */
    private CountDownTimer countDownTimer = null;
    /**
     * Both receiver fields are assigned in registerSmsReceivers and nulled in
     * unregisterSmsReceiver. A null value therefore means that receiver is not registered, which
     * keeps it from being unregistered twice.
     */
    private OtpSmsReceiver smsReceiver = null;
    private BroadcastReceiver otpReceiver = null;
    private AppCompatButton loginWithPasswordButton = null;
    private AvailableLoginType loginType = null;
    private AppCompatButton enterItYourselfButton = null;
    private AppCompatTextView orText = null;
    private CitrusUser citrusUser = null;
    private String mobileNo = null;
    private AppCompatTextView autoReadingMessage = null;
    private View parentLayout = null;
    /**
     * autoReadEnabled must be true for setAutoReadMode(true) to enter auto-read; a successful
     * resend forces it back on. focusFromDelete is set whenever a delete press moves focus back a
     * box.
     */
    private boolean autoReadEnabled = true, focusFromDelete = false;

    public LoginWithOtpFragment() {

    }

    /**
     * loginType must be non-null because its name() is stored. onCreate turns the string back with
     * valueOf, so the stored value always matches an enum constant.
     */
    public static LoginWithOtpFragment newInstance(CitrusUser citrusUser, AvailableLoginType loginType, boolean isAutoReadingEnabled) {

        LoginWithOtpFragment fragment = new LoginWithOtpFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable("INTENT_EXTRA_CITRUS_USER", citrusUser);
        arguments.putString("INTENT_EXTRA_AVAILABLE_LOGIN_TYPE", loginType.name());
        arguments.putBoolean("INTENT_EXTRA_ENABLE_AUTO_READING", isAutoReadingEnabled);

        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login_with_otp, container, false);

        otpBox1 = (OtpEditText) v.findViewById(R.id.otpedit_box1);
        otpBox2 = (OtpEditText) v.findViewById(R.id.otpedit_box2);
        otpBox3 = (OtpEditText) v.findViewById(R.id.otpedit_box3);
        otpBox4 = (OtpEditText) v.findViewById(R.id.otpedit_box4);
        resendButton = (AppCompatButton) v.findViewById(R.id.btn_resend_otp);
        confirmButton = (AppCompatButton) v.findViewById(R.id.btn_confirm_otp);
        loginWithPasswordButton = (AppCompatButton) v.findViewById(R.id.login_with_otp_screen_btn_login_with_password);
        autoReadingProgress = (DilatingDotsProgressBar) v.findViewById(R.id.progress_auto_reading_otp);
        errorText = (TextView) v.findViewById(R.id.txt_otp_error_message);
        enterItYourselfButton = (AppCompatButton) v.findViewById(R.id.btn_enter_it_yourself);
        orText = (AppCompatTextView) v.findViewById(R.id.txt_or);
        autoReadingMessage = (AppCompatTextView) v.findViewById(R.id.txt_login_with_otp_message);
        parentLayout = v.findViewById(R.id.parent_layout_login_with_otp);

        otpBox1.addTextChangedListener(new OtpTextWatcher(otpBox1));
        otpBox2.addTextChangedListener(new OtpTextWatcher(otpBox2));
        otpBox3.addTextChangedListener(new OtpTextWatcher(otpBox3));
        otpBox4.addTextChangedListener(new OtpTextWatcher(otpBox4));

        otpBox1.setDeletePressListener(this);
        otpBox2.setDeletePressListener(this);
        otpBox3.setDeletePressListener(this);
        otpBox4.setDeletePressListener(this);

        // Done on the last box submits whatever is entered. Returning false leaves the event
        // unconsumed, so the keyboard's default Done handling still runs.
        otpBox4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionType, KeyEvent keyEvent) {
                if (actionType == EditorInfo.IME_ACTION_DONE) {
                    verifyEnteredOtp();
                }

                return false;
            }
        });

        resendButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        loginWithPasswordButton.setOnClickListener(this);
        enterItYourselfButton.setOnClickListener(this);

        // Picks the starting mode. setAutoReadMode touches the boxes, buttons and labels, so this
        // call must come after every view above is bound.
        checkSmsPermission();

        // Sets the button label and whether password login is offered. A missing login type, or
        // any type other than these three, goes straight to the password screen. That redirect
        // only happens if setListener was called before the view was created.
        if (loginType == AvailableLoginType.LOGIN_WITH_MOTP) {
            confirmButton.setText("GET STARTED");
            loginWithPasswordButton.setVisibility(View.GONE);
        } else if (loginType == AvailableLoginType.LOGIN_WITH_MOTP_OR_PASSWORD) {
            confirmButton.setText("GET STARTED");
            loginWithPasswordButton.setVisibility(View.VISIBLE);
        } else if (loginType == AvailableLoginType.LOGIN_WITH_EOTP_OR_PASSWORD) {
            confirmButton.setText("Confirm");
            loginWithPasswordButton.setVisibility(View.GONE);
        } else {
            openPasswordLogin();
        }

        // Confirm starts disabled. The box watchers enable it only when the four boxes together
        // hold exactly four characters.
        disableConfirmButton();

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            citrusUser = getArguments().getParcelable("INTENT_EXTRA_CITRUS_USER");
            // With no user in the arguments, mobileNo falls back to an empty string rather than
            // null.
            mobileNo = citrusUser != null ? citrusUser.getMobileNo() : "";
            String availableLoginTypeValue = getArguments().getString("INTENT_EXTRA_AVAILABLE_LOGIN_TYPE");

            // An absent or empty type string leaves loginType null, which onCreateView treats as a
            // case for the password screen.
            if (!TextUtils.isEmpty(availableLoginTypeValue)) {
                loginType = AvailableLoginType.valueOf(availableLoginTypeValue);
            }

            // The default is true when the key is missing.
            autoReadEnabled = getArguments().getBoolean("INTENT_EXTRA_ENABLE_AUTO_READING", true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
        otpBox1 = null;
        otpBox2 = null;
        otpBox3 = null;
        otpBox4 = null;
        resendButton = null;
        confirmButton = null;
        autoReadingProgress = null;
        errorText = null;
        autoReadingMessage = null;
        loginWithPasswordButton = null;
        orText = null;
        citrusUser = null;
        // Both calls do nothing when no timer or receiver is active, so repeating them after
        // onPause is harmless.
        cancelTimer();
        unregisterSmsReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();

        // In auto-read mode the 30-second window starts over on every resume. onPause cancels it
        // and drops the SMS receiver.
        if (!otpBox1.isFocusable()) {
            startTimer();
        }
        // Receivers are registered in both modes. In manual mode an arriving code still fills the
        // boxes and submits.
        registerSmsReceivers();
    }

    @Override
    public void onPause() {
        super.onPause();

        cancelTimer();
        unregisterSmsReceiver();
    }

    public void setListener(OtpListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStepShown() {
        super.onStepShown();

        // The receivers follow the step's visibility. registerSmsReceivers drops any earlier
        // registration first, so showing the step again does not stack receivers.
        if (isAdded() && isVisible()) {
            registerSmsReceivers();
        }
    }

    @Override
    public void onStepHidden() {
        super.onStepHidden();

        // Dropping the receivers while the step is hidden keeps a late SMS from being typed into
        // boxes the user cannot see.
        if (isAdded() && isVisible()) {
            unregisterSmsReceiver();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        // Request code 0 is the one checkSmsPermission sends. Only a single granted result
        // switches to auto-read. A denial leaves the manual mode that was set when the request
        // went out.
        if (requestCode == 0 && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setAutoReadMode(true);
        }
    }

    /**
     * Public so the host can report failures. The message stays visible until clearError runs,
     * which every box text change triggers.
     */
    public void showError(String errorMessage) {
        errorText.setText(errorMessage);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(PasswordType passwordType, CitrusError citrusError) {
        // Results that arrive while the step is hidden or detached are dropped.
        if (isVisible() && isAdded()) {
            // A locked account is recognised by matching text in the server message. It hides
            // resend and password login, so nothing on this screen can retry. Any other failure,
            // including a null error, shows the incorrect-code message.
            if (citrusError != null && !TextUtils.isEmpty(citrusError.getMessage()) && citrusError.getMessage().contains("Account is locked")) {
                showError(getString(R.string.error_account_locked));
                resendButton.setVisibility(View.INVISIBLE);
                loginWithPasswordButton.setVisibility(View.GONE);
            } else {
                showError(getString(R.string.error_incorrect_otp));
            }
        }
    }

    @Override
    public void onEmptyDeletePress(String boxId) {
        // Box ids are the tags "1" to "4". A delete in a box moves focus to the previous box with
        // the cursor after its character; box 1 has no earlier box, so it does nothing.
        switch (boxId) {
            case "1":
                break;
            case "2":
                focusFromDelete = true;
                otpBox1.requestFocus();
                otpBox1.setSelection(otpBox1.getText().length());
                break;
            case "3":
                focusFromDelete = true;
                otpBox2.requestFocus();
                otpBox2.setSelection(otpBox2.getText().length());
                break;
            case "4":
                focusFromDelete = true;
                otpBox3.requestFocus();
                otpBox3.setSelection(otpBox3.getText().length());
                break;
        }
    }

    @Override
    public void onNonEmptyDeletePress(String boxId) {
        // Moves focus exactly as onEmptyDeletePress does, whether or not the pressed box held a
        // character.
        switch (boxId) {
            case "1":
                break;
            case "2":
                focusFromDelete = true;
                otpBox1.requestFocus();
                otpBox1.setSelection(otpBox1.getText().length());
                break;
            case "3":
                focusFromDelete = true;
                otpBox2.requestFocus();
                otpBox2.setSelection(otpBox2.getText().length());
                break;
            case "4":
                focusFromDelete = true;
                otpBox3.requestFocus();
                otpBox3.setSelection(otpBox3.getText().length());
                break;
        }
    }

    private void registerSmsReceivers() {
        // Drops an earlier registration, so each OTP is read once.
        unregisterSmsReceiver();
        if (smsReceiver == null) {
            smsReceiver = new OtpSmsReceiver();
        }

        // Priority 999 asks for this receiver to be placed early among ordered receivers of the
        // incoming-SMS broadcast.
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        intentFilter.setPriority(999);

        // getContext() must be non-null here, so this may only run while the fragment is attached.
        getContext().registerReceiver(smsReceiver, intentFilter);

        // Registering the broadcast receiver for reading otp from receivers.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(otpReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Codes that arrive while the step is hidden are ignored. Once a non-empty code
                // fills the boxes, both receivers are dropped so later messages cannot overwrite
                // it.
                if (isVisible() && isAdded()) {
                    String autoOtp = intent.getStringExtra("INTENT_EXTRA_AUTO_OTP");

                    if (!TextUtils.isEmpty(autoOtp)) {
                        fillOtp(autoOtp);
                        unregisterSmsReceiver();
                    }
                }
            }
        }, new IntentFilter("com.fenrorio.sdk.otp.AUTO_READ_OTP"));
    }

    private void hideKeyboard(EditText editText) {
        // Any exception, for example from a missing activity or window token, is ignored and the
        // keyboard simply stays open.
        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    /**
     * Resend path: it clears the typed boxes and any error, then asks the host for a new code.
     * Results are handled only while the fragment is still added.
     */
    private void sendOtp(CitrusUser citrusUser) {
        clearOtpBoxes();
        clearError();

        if (listener != null) {
            listener.sendOtp(citrusUser, new Callback() {
                @Override
                public void success(Object o) {
                    if (isAdded()) {
                        // The raw Callback delivers Object, which is cast to the SendOTPResponse
                        // type the listener declares.
                        handleResponse((SendOTPResponse) o);
                    }
                }

                @Override
                public void error(CitrusError error) {
                    if (isAdded()) {
                        showError(error.getMessage());
                    }
                }
            });
        }
    }

    private void handleResponse(SendOTPResponse response) {
        if (parentLayout != null) {
            final Snackbar snackbar = Snackbar.make(parentLayout, response.getResponseMessage(), Snackbar.LENGTH_LONG);

            snackbar.show();
        }

        // Codes 1 and 99 count as sent. Either one re-runs the permission check, which re-enters
        // auto-read and restarts the countdown and receivers when SMS can be received. Any other
        // code shows a generic error and leaves the current mode.
        if (response != null && (response.getResponseCode() == 1 || response.getResponseCode() == 99)) {
            // Forced on even when the arguments turned auto-read off, so after a successful resend
            // the screen tries to read the SMS.
            autoReadEnabled = true;
            checkSmsPermission();
        } else {
            showError("Error sending OTP");
        }
    }

    private void setAutoReadMode(boolean autoRead) {
        // Auto-read needs both the caller's request and autoReadEnabled; otherwise the manual
        // branch runs even when true was passed. Auto mode locks the boxes, hides Confirm and
        // offers enter-it-yourself. Manual mode reverses each of those steps, stops the timer and
        // drops the receivers.
        if (autoRead && autoReadEnabled) {
            disableOtpBoxes();
            showAutoReadingState();
            hideConfirmButton();
            startTimer();
            registerSmsReceivers();
            clearFocusOnBoxes();
            showLoginOptions();
        } else {
            enableOtpBoxes();
            cancelTimer();
            unregisterSmsReceiver();
            showManualEntryState();
            showConfirmButton();
            focusFirstBox();
            hideLoginOptions();
        }
    }

    private void fillOtp(String otp) {
        // Accepts exactly four characters, one per box. For example "4821" puts 4, 8, 2 and 1 into
        // boxes 1 to 4. Each setText fires that box's watcher. The fourth one brings the joined
        // code to length 4, which hides the keyboard and submits it.
        if (!TextUtils.isEmpty(otp) && otp.length() == 4) {
            enableOtpBoxes();
            otpBox1.setText(String.valueOf(otp.charAt(0)));
            otpBox2.setText(String.valueOf(otp.charAt(1)));
            otpBox3.setText(String.valueOf(otp.charAt(2)));
            otpBox4.setText(String.valueOf(otp.charAt(3)));
            otpBox4.setSelection(otpBox4.getText().length());
        }
    }

    private void unregisterSmsReceiver() {
        // Each field is nulled right after unregistering, so a receiver is never unregistered
        // twice. With no context, nothing is unregistered and the fields stay set.
        if (smsReceiver != null && getContext() != null) {
            getContext().unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
        if (otpReceiver != null && getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(otpReceiver);
            otpReceiver = null;
        }
    }

    private void checkSmsPermission() {
        // Runtime permission checks exist only above API 22; at or below that, auto-read starts at
        // once. If the permission is missing, the request goes out and manual mode shows until
        // onRequestPermissionsResult reports a grant.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && (getContext().checkSelfPermission(Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.RECEIVE_SMS}, 0);

            setAutoReadMode(false);
        } else {
            setAutoReadMode(true);
        }
    }

    private void startTimer() {
        cancelTimer();
        // The 300 ms tick has no effect because onTick is empty. Only onFinish acts, and it
        // switches to manual entry if the step is still shown.
        countDownTimer = new CountDownTimer(30000, 300) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (isAdded() && isVisible()) {
                    setAutoReadMode(false);
                }
            }
        }.start();
    }

    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Lets the user end auto-read before the countdown does, stopping the timer and the receivers
     * at once.
     */
    private void switchToManualEntry() {
        setAutoReadMode(false);
        hideLoginOptions();
    }

    /**
     * A non-focusable first box is the mark of auto-read mode. onResume, clearOtpBoxes,
     * focusFirstBox and clearFocusOnBoxes all test it.
     */
    private void disableOtpBoxes() {
        otpBox1.setEnabled(false);
        otpBox1.setFocusable(false);

        otpBox2.setEnabled(false);
        otpBox2.setFocusable(false);

        otpBox3.setEnabled(false);
        otpBox3.setFocusable(false);

        otpBox4.setEnabled(false);
        otpBox4.setFocusable(false);
    }

    /**
     * setFocusable(false) also turns off focus in touch mode, so that flag is restored here.
     * Without it, a tap would not focus the boxes again.
     */
    private void enableOtpBoxes() {
        otpBox1.setEnabled(true);
        otpBox1.setFocusable(true);
        otpBox1.setFocusableInTouchMode(true);

        otpBox2.setEnabled(true);
        otpBox2.setFocusable(true);
        otpBox2.setFocusableInTouchMode(true);

        otpBox3.setEnabled(true);
        otpBox3.setFocusable(true);
        otpBox3.setFocusableInTouchMode(true);

        otpBox4.setEnabled(true);
        otpBox4.setFocusable(true);
        otpBox4.setFocusableInTouchMode(true);
    }

    private void showAutoReadingState() {
        autoReadingMessage.setText(getString(R.string.auto_reading_otp));
        autoReadingProgress.showNow();
    }

    private void showManualEntryState() {
        autoReadingMessage.setText(getString(R.string.enter_otp_manually));
        autoReadingProgress.hideNow();
    }

    private void showConfirmButton() {
        confirmButton.setVisibility(View.VISIBLE);
    }

    private void hideConfirmButton() {
        confirmButton.setVisibility(View.GONE);
    }

    private void showLoginOptions() {
        orText.setVisibility(View.VISIBLE);
        enterItYourselfButton.setVisibility(View.VISIBLE);
    }

    private void hideLoginOptions() {
        orText.setVisibility(View.GONE);
        enterItYourselfButton.setVisibility(View.GONE);
    }

    /**
     * Does nothing until setListener has been called.
     */
    private void openPasswordLogin() {
        if (listener != null) {
            listener.openPasswordLogin(loginType);
        }
    }

    private void verifyEnteredOtp() {
        // Each box holds at most one character, so the joined code is at most four long. Boxes
        // "4", "8", "2" and "" give "482", length 3. That clears the boxes, refocuses box 1 and
        // shows the incorrect-code error without calling the host.
        String otp = otpBox1.getText().toString() + otpBox2.getText().toString() +
                otpBox3.getText().toString() + otpBox4.getText().toString();

        if (TextUtils.isEmpty(otp) || otp.length() < 4) {
            clearOtpBoxes();
            focusFirstBox();
            showError(getString(R.string.error_incorrect_otp));
        } else {
            clearError();

            if (listener != null) {
                // The EOTP login type routes to verifyEotp; every other type uses verifyOtp.
                if(loginType == AvailableLoginType.LOGIN_WITH_EOTP_OR_PASSWORD)
                    listener.verifyEotp(otp);
                else
                listener.verifyOtp(otp);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. Clicks from views other than these four buttons are ignored.
        if (view.getId() == R.id.btn_resend_otp) {
            sendOtp(citrusUser);
        } else if (view.getId() == R.id.btn_confirm_otp) {
            verifyEnteredOtp();
        } else if (view.getId() == R.id.login_with_otp_screen_btn_login_with_password) {
            openPasswordLogin();
        } else if (view.getId() == R.id.btn_enter_it_yourself) {
            switchToManualEntry();
        }
    }

    private void clearError() {
        // Hides the message with INVISIBLE rather than GONE, so the space stays reserved and the
        // layout does not shift. It only acts when an error is showing.
        if (errorText.getVisibility() == View.VISIBLE) {
            errorText.setText("");
            errorText.setVisibility(View.INVISIBLE);
        }
    }

    private void clearOtpBoxes() {
        // Only focusable boxes are cleared, so in auto-read mode the locked boxes keep their text.
        // Each cleared box fires its watcher, which disables Confirm.
        if (otpBox1.isFocusable()) {
            otpBox1.setText("");
        }

        if (otpBox2.isFocusable()) {
            otpBox2.setText("");
        }

        if (otpBox3.isFocusable()) {
            otpBox3.setText("");
        }

        if (otpBox4.isFocusable()) {
            otpBox4.setText("");
        }
    }

    private void focusFirstBox() {
        if (otpBox1.isFocusable()) {
            otpBox1.requestFocus();
        }
    }

    private void clearFocusOnBoxes() {
        if (otpBox1.isFocusable()) {
            otpBox1.clearFocus();
        }

        if (otpBox2.isFocusable()) {
            otpBox2.clearFocus();
        }

        if (otpBox3.isFocusable()) {
            otpBox3.clearFocus();
        }

        if (otpBox4.isFocusable()) {
            otpBox4.clearFocus();
        }
    }

    private void enableConfirmButton() {
        confirmButton.setEnabled(true);
    }

    private void disableConfirmButton() {
        confirmButton.setEnabled(false);
    }

    /**
     * One watcher per box, told apart by the box's tag "1" to "4". Neighbours come from
     * focusSearch, so the layout order of the boxes decides which box is next and which is
     * previous.
     */
    private class OtpTextWatcher implements TextWatcher {
        private final OtpEditText otpBox;
        // True when a single character was inserted after the existing one, so the new one is kept.
        private boolean typedAfterExisting = false;

        OtpTextWatcher(OtpEditText otpBox) {
            this.otpBox = otpBox;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Typing after an existing digit inserts one character at index 1, which gives start 1
            // and after 1.
            typedAfterExisting = start == 1 && after == 1;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            clearError();

            // One character in the box: focus jumps to the box on the right. Box 4 has no right
            // neighbour and stays put.
            if (!TextUtils.isEmpty(s) && s.length() == 1) {
                switch (otpBox.getTag().toString()) {
                    case "1": {
                        OtpEditText otpEditText = (OtpEditText) otpBox.focusSearch(View.FOCUS_RIGHT);
                        otpEditText.requestFocus();
                    }
                    break;

                    case "2": {
                        OtpEditText otpEditText = (OtpEditText) otpBox.focusSearch(View.FOCUS_RIGHT);
                        otpEditText.requestFocus();
                    }
                    break;

                    case "3": {
                        OtpEditText otpEditText = (OtpEditText) otpBox.focusSearch(View.FOCUS_RIGHT);
                        otpEditText.requestFocus();
                    }
                    break;

                    case "4":
                    default: {
                    }
                }

            } else if (!TextUtils.isEmpty(s) && s.length() == 2) {
                switch (otpBox.getTag().toString()) {
                    case "1": {
                        OtpEditText otpEditText = (OtpEditText) otpBox.focusSearch(View.FOCUS_RIGHT);
                        otpEditText.setEnabled(true);
                        otpBox.removeTextChangedListener(this);
                        // Either way the new character is kept. If the box held "7" and "3" is
                        // typed after it, the text is "73", the flag is true and substring(1)
                        // leaves "3". If "3" is typed before it, the text is "37", the flag is
                        // false and substring(0, 1) leaves "3".
                        otpBox.setText(typedAfterExisting ? s.toString().substring(1) : s.toString().substring(0, 1));
                        otpEditText.requestFocus();
                        otpEditText.setSelection(otpEditText.getText().length());
                        otpBox.addTextChangedListener(this);
                    }
                    break;

                    case "2": {
                        OtpEditText otpEditText = (OtpEditText) otpBox.focusSearch(View.FOCUS_RIGHT);
                        otpEditText.setEnabled(true);
                        otpBox.removeTextChangedListener(this);
                        otpBox.setText(typedAfterExisting ? s.toString().substring(1) : s.toString().substring(0, 1));
                        otpEditText.requestFocus();
                        otpEditText.setSelection(otpEditText.getText().length());
                        otpBox.addTextChangedListener(this);
                    }
                    break;

                    case "3": {
                        OtpEditText otpEditText = (OtpEditText) otpBox.focusSearch(View.FOCUS_RIGHT);
                        otpEditText.setEnabled(true);
                        otpBox.removeTextChangedListener(this);
                        otpBox.setText(typedAfterExisting ? s.toString().substring(1) : s.toString().substring(0, 1));
                        otpEditText.requestFocus();
                        otpEditText.setSelection(otpEditText.getText().length());
                        otpBox.addTextChangedListener(this);
                    }
                    break;

                    // The last box has no right neighbour, so it only trims itself and keeps the
                    // cursor at its end.
                    case "4": {
                        otpBox.removeTextChangedListener(this);
                        otpBox.setText(!typedAfterExisting ? s.toString().substring(0, 1) : s.toString().substring(1));
                        otpBox.setSelection(otpBox.getText().length());
                        otpBox.addTextChangedListener(this);
                    }
                    break;

                    default: {
                    }
                }
            } else if (TextUtils.isEmpty(s)) {
                switch (otpBox.getTag().toString()) {
                    case "1": {
                    }
                    break;

                    case "2": {
                        disableConfirmButton();
                        OtpEditText otpEditText = (OtpEditText) otpBox.focusSearch(View.FOCUS_LEFT);
                        otpEditText.requestFocus();
                        otpEditText.setSelection(otpEditText.getText().length());
                        otpBox.setEnabled(true);
                    }
                    break;

                    case "3": {
                        disableConfirmButton();
                        OtpEditText otpEditText = (OtpEditText) otpBox.focusSearch(View.FOCUS_LEFT);
                        otpEditText.requestFocus();
                        otpEditText.setSelection(otpEditText.getText().length());
                        otpBox.setEnabled(true);
                    }
                    break;

                    case "4": {
                        disableConfirmButton();
                        OtpEditText otpEditText = (OtpEditText) otpBox.focusSearch(View.FOCUS_LEFT);
                        otpEditText.requestFocus();
                        otpEditText.setSelection(otpEditText.getText().length());
                        otpBox.setEnabled(true);
                    }
                    break;

                    default: {
                    }
                }
            }

            // Runs after every branch above and reads the text after any trim. A full
            // four-character code enables Confirm, hides the keyboard and submits at once, so the
            // user need not press Confirm. A shorter code keeps Confirm disabled.
            String otp = otpBox1.getText().toString() + otpBox2.getText().toString() +
                    otpBox3.getText().toString() + otpBox4.getText().toString();

            if (TextUtils.isEmpty(otp) || otp.length() != 4) {
                disableConfirmButton();
            } else {
                enableConfirmButton();
                hideKeyboard(otpBox);
                verifyEnteredOtp();
            }
        }
    }

}
