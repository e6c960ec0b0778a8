/*
 * Runs a user sign-up screen in stages: local validation of the form, a server check for a
 * duplicate user name or mobile number, an SMS one-time code sent to that number, verification of
 * the code the user types, and a final POST of the details. registerUser copies the form into
 * static fields, and sendOTP, verifyOtp and postData read those fields later from their callbacks,
 * so they must run after it. Each stage starts the next one only from its success callback. A
 * java.util.Timer thread counts down while the code panel is shown and hands each tick to
 * mHandler, which updates the screen on the main thread.
 */
package com.ixdavan.ucnandroid.presentation.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.common.ApiConfig;
import com.ixdavan.ucnandroid.common.INetworkParseJson;
import com.ixdavan.ucnandroid.common.JsonParserUsingVolleyLibrary;
import com.ixdavan.ucnandroid.model.RegisterSubDetails;
import com.ixdavan.ucnandroid.model.RegisterSubResult;
import com.ixdavan.ucnandroid.presenter.RegistrationPresenter;
import com.ixdavan.ucnandroid.views.IRegisterResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the three IRegisterResult callbacks but leaves them empty; all network work here goes
 * through JsonParserUsingVolleyLibrary directly.
 */
public class RegisterActivity extends AppCompatActivity implements IRegisterResult {

    private static String TAG = RegisterActivity.class.getSimpleName();
    private SharedPreferences userPref;
    private RegistrationPresenter registrationPresenter;
    private Spinner spinSecurityQuestions;
    private Timer timer;
    private TextView txtTime, txtSuccess;
    private EditText edtFirstName, edtLastName, edtEmailId, edtMobNo, edtUserName
            , edtPassword, edtConfPassword, edtAnswer, edtOTP;
    private LinearLayout registerLayout, otpLayout;
    /**
     * Static so the values typed in registerUser stay available to the later network callbacks
     * that build the OTP and registration requests.
     */
    private static String _SubcriberId, _SubcriberMobileNo, _CompanyId, _FirstName, _LastName, _EmailId, _MobileNo;
    private static String _ConfPassword, _UserName, _Password, _SecurityQuestions, _Answer;
    /**
     * Set only by the duplicate checks. True means the server reported that value as already
     * taken.
     */
    private static boolean isUserNameAlreadyExist, isMobileNoAlreadyExist;

    private String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    /**
     * Feeds the security-question spinner. The chosen question's text, not its index, is what
     * postData sends.
     */
    private String[] _SecurityQuestionsArray = {"What was your childhood nickname?",
            "What is your favorite team?",
            "What was the make and model of your first car?",
            "In what town was your first job?",
            "What is your pet’s name?"
    };
    /**
     * Replaced with a new parser for every request, so it only refers to the most recent call.
     */
    JsonParserUsingVolleyLibrary jsonParserUsingVolleyLibrary;

    /**
     * The countdown is 180 seconds, the same value sent as codeExpiry when the code is generated.
     */
    private int secondsLeft, countDown = 3 * 60;
    private ApiConfig apiConfig;
    TextView btn_resend_otp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        registrationPresenter = new RegistrationPresenter(this);
        apiConfig = new ApiConfig();
        // Created here so that onDestroy can always cancel it, even if no code was ever requested.
        timer = new Timer();
        initFindIds();
    }

    @Override
    protected void onDestroy() {
        // Stops the tick thread and drops queued tick messages, so no countdown update reaches
        // views after the activity is gone.
        timer.cancel();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Called after each successful send. The task runs at once and then every 1000 ms, so the
     * first message carries 179 and the last one carries 0 after 180 ticks.
     */
    public void startTimer() {
        try {
            secondsLeft = countDown;
            timer.cancel(); // a resend restarts the countdown
            // A cancelled Timer rejects new tasks with IllegalStateException, so a fresh one is
            // needed for every restart.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer thread. The value reaches the UI only through the Message,
                    // never by touching views here.
                    secondsLeft--;
                    Message message = mHandler.obtainMessage();
                    message.arg1 = secondsLeft;
                    mHandler.sendMessage(message);
                    if (secondsLeft == 0) {
                        // Stops the ticks once 0 has been sent, so the count never goes negative.
                        timer.cancel();

                    }
                }
            }, 0, 1000);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    // Shows the remaining OTP time as minutes:seconds
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.v(TAG, String.valueOf(msg.arg1));
            long total = msg.arg1;
            // Splits the remaining seconds. For example, 125 gives seconds 5 and then minutes 2,
            // shown as "2:5", since seconds are not zero-padded.
            long seconds = total % 60;
            total = (total - seconds) / 60;
            long minutes = total % 60;
            total = (total - minutes) / 60;
            long hours = total;
            txtTime.setText(minutes + ":" + seconds);

            switch (msg.arg1) {
                // When time runs out, the code panel is hidden and the filled form returns, so the
                // user can submit again to get a new code.
                case 0:
                    otpLayout.setVisibility(View.GONE);
                    registerLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    public void onRegisterResult(RegisterSubResult registerSubResult) {

    }

    @Override
    public void onOparatorName(ArrayList<String> operatorNames, ArrayList<String> operatorIds) {

    }

    @Override
    public void onSubcriberDetails(RegisterSubDetails registerSubDetails) {

    }

    private void initFindIds() {
        edtFirstName = (EditText) findViewById(R.id.edt_first_name);
        edtLastName = (EditText) findViewById(R.id.edt_last_name);
        edtEmailId = (EditText) findViewById(R.id.edt_email);
        edtMobNo = (EditText) findViewById(R.id.edt_mobile_no);
        edtUserName = (EditText) findViewById(R.id.edt_user_name);
        edtPassword = (EditText) findViewById(R.id.edt_password);
        edtConfPassword = (EditText) findViewById(R.id.edt_conf_password);
        edtAnswer = (EditText) findViewById(R.id.edt_answer);
        edtOTP = (EditText) findViewById(R.id.edt_otp);
        registerLayout = (LinearLayout) findViewById(R.id.register_layout);
        otpLayout = (LinearLayout) findViewById(R.id.otp_layout);
        btn_resend_otp = (TextView) findViewById(R.id.btn_resend_otp);
        // Underlines the whole "ResendOTP" label, from index 0 to its length, so it reads as a
        // link.
        SpannableString content = new SpannableString("ResendOTP");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        btn_resend_otp.setText(content);
        txtSuccess = (TextView) findViewById(R.id.txt_success);
        txtTime = (TextView) findViewById(R.id.txt_time);
        spinSecurityQuestions = (Spinner) findViewById(R.id.spin_security_que);
        ArrayAdapter<String> securityQuestions = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, _SecurityQuestionsArray);
        securityQuestions.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinSecurityQuestions.setAdapter(securityQuestions);
    }

    /**
     * URL-encodes a query value in UTF-8, for example "a b&c" becomes "a+b%26c", so spaces or '&'
     * cannot break the query string. If the encoding is unavailable, the raw value is returned.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Asks the server whether the user name and mobile number are free. Only a clear answer moves
     * the flow on to sending the code.
     */
    private void checkDublicateUserName(String _UserName, String _MobileNo) {

        // Only the user name is encoded. The mobile number has already passed the 10-character
        // check in registerUser.
        String URL = ApiConfig.CheckUsername + encodeParam(_UserName) + "&sMobileNo=" + _MobileNo;
        try {
            JSONObject urlRequestParams = new JSONObject();
            jsonParserUsingVolleyLibrary = new JsonParserUsingVolleyLibrary(this, URL);
            jsonParserUsingVolleyLibrary.Execute(urlRequestParams, JsonParserUsingVolleyLibrary.RequestMethod.GET, new INetworkParseJson() {
                @Override
                public void onJsonResult(String jsonResponse) {

                    try {
                        JSONObject jsonObject = new JSONObject(jsonResponse);
                        String dublicateUserName = "User name already exist !";
                        String dublicateMobileNo = "Mobile number already exist !";

                        // getString throws JSONException when a key is missing, and that path
                        // shows the retry toast instead of sending a code.
                        String status = jsonObject.getString("Status");
                        String errorMsg = jsonObject.getString("ErrorMessage");

                        // Matches the server's exact error text. When both values are taken, both
                        // fields are cleared and marked, and focus ends on the mobile field
                        // because the last requestFocus wins.
                        if (status.equals("false") && errorMsg.equals("Username & Mobile No is already exists!")) {
                            isUserNameAlreadyExist = true;
                            edtUserName.setError(errorMsg);
                            // The second setError replaces the server's message with the local
                            // wording.
                            edtUserName.setError(dublicateUserName);
                            edtUserName.setText("");
                            edtUserName.requestFocus();
                            edtPassword.setText("");
                            edtConfPassword.setText("");

                            isMobileNoAlreadyExist = true;
                            edtMobNo.setError(dublicateMobileNo);
                            edtMobNo.setText("");
                            edtMobNo.requestFocus();

                        } else if (status.equals("false") && errorMsg.equals("Username is already exists!")) {
                            isUserNameAlreadyExist = true;
                            edtUserName.setError(errorMsg);
                            edtUserName.setError(dublicateUserName);
                            edtUserName.setText("");
                            edtUserName.requestFocus();

                            edtPassword.setText("");
                            edtConfPassword.setText("");

                        } else if (status.equals("false") && errorMsg.equals("Mobile No is already exists!")) {
                            isMobileNoAlreadyExist = true;
                            edtMobNo.setError(dublicateMobileNo);
                            edtMobNo.setText("");
                            edtMobNo.requestFocus();

                        } else {
                            isUserNameAlreadyExist = false;
                            isMobileNoAlreadyExist = false;
                            sendOTP();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(RegisterActivity.this, "Unable to verify details, please try again", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onJsonError(String error) {
                    Toast.makeText(RegisterActivity.this, "Unable to verify details, please try again", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Checks only the mobile number. A taken number sets the flag and shows the server's message
     * on the field, while parse and network failures are ignored without any message.
     */
    private void checkDublicateMobileNo(String _MobileNo) {
        String URL = ApiConfig.CheckMobileNo + _MobileNo;

        try {
            JSONObject urlRequestParams = new JSONObject();
            jsonParserUsingVolleyLibrary = new JsonParserUsingVolleyLibrary(this, URL);
            jsonParserUsingVolleyLibrary.Execute(urlRequestParams, JsonParserUsingVolleyLibrary.RequestMethod.GET, new INetworkParseJson() {
                @Override
                public void onJsonResult(String jsonResponse) {

                    try {
                        JSONObject jsonObject = new JSONObject(jsonResponse);
                        String status = jsonObject.getString("Status");
                        String errorMsg = jsonObject.getString("ErrorMessage");

                        if (status.equals("false")) {
                            isMobileNoAlreadyExist = true;
                            edtMobNo.setError(errorMsg);
                        } else {
                            isMobileNoAlreadyExist = false;
                        }
                    } catch (JSONException e) {
                    }
                }

                @Override
                public void onJsonError(String error) {

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Button handler that closes the screen without registering.
     */
    public void registerCancel(View view) {
        finish();
    }


    /**
     * Returns false for null or empty input. Otherwise it matches against Android's built-in email
     * address pattern.
     */
    public static boolean isValidEmail(CharSequence target) {
        return (!TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    /**
     * Button handler. It captures every field first, then runs the checks in order, and only the
     * first failing check shows its error and takes focus.
     */
    public void registerUser(View view) {
        _FirstName = edtFirstName.getText().toString();
        _LastName = edtLastName.getText().toString();
        _EmailId = edtEmailId.getText().toString();
        _MobileNo = edtMobNo.getText().toString();
        _UserName = edtUserName.getText().toString();
        _Password = edtPassword.getText().toString();
        _ConfPassword = edtConfPassword.getText().toString();
        _Answer = edtAnswer.getText().toString();
        // The adapter always holds the five questions, so a selected item is present.
        _SecurityQuestions = spinSecurityQuestions.getSelectedItem().toString();

        if (TextUtils.isEmpty(_FirstName)) {
            edtFirstName.setError("First Name required !");
            edtFirstName.requestFocus();
        } else if (TextUtils.isEmpty(_LastName)) {
            edtLastName.setError("Last Name required !");
            edtLastName.requestFocus();
        } else if (_MobileNo.equals("")) {
            edtMobNo.setError("Mobile no required");
            edtMobNo.requestFocus();
        } else if (_MobileNo.length() != 10) {
            edtMobNo.setError("Mobile no must be 10 digit");
            edtMobNo.requestFocus();
        } else if (_Answer.equals("")) {
            edtAnswer.setError("Answer Required !");
            edtAnswer.requestFocus();
        } else if (TextUtils.isEmpty(_UserName)) {
            edtUserName.setError("User name required !");
            edtUserName.requestFocus();
        } else if (_Password.equals("")) {
            edtPassword.setError("Password required");
            edtPassword.requestFocus();
        } else if (_Password.length() < 6) {
            edtPassword.setError("Password should not less than 6 latter");
            edtPassword.requestFocus();
        } else if (!_Password.equals(_ConfPassword)) {
            edtConfPassword.setError("Password should not match ! ");
            edtConfPassword.requestFocus();

        } else {
            // Reached only when every check passes. The chain then continues asynchronously
            // through the server callbacks.
            checkDublicateUserName(_UserName, _MobileNo);
        }
    }

    /**
     * Requests a generated 4-digit numeric code for _MobileNo, which must already be set by
     * registerUser. The server base comes from the "ucn.server" system property, with a fixed
     * default host.
     */
    private void sendOTP() {
        String url = System.getProperty("ucn.server", "http://www.smsgateway.center") + "/OTPApi/send?userId=YOUR_SMS_USER_ID&password=YOUR_SMS_PASSWORD&mobile=" + _MobileNo + "&senderId=UCNCBL&sendMethod=generate&msgType=text&codeExpiry=180&codeLength=4&codeType=num&retryExpiry=180&format=JSON&msg=OTP%20$otp$%20to%20approve%20your%20registration.%20OTP%20is%20valid%20for%2015%20minutes%20or%201%20successful%20attempt.";

        try {
            JSONObject urlRequestParams = new JSONObject();
            jsonParserUsingVolleyLibrary = new JsonParserUsingVolleyLibrary(this, url);
            jsonParserUsingVolleyLibrary.Execute(urlRequestParams, JsonParserUsingVolleyLibrary.RequestMethod.GET, new INetworkParseJson() {
                @Override
                public void onJsonResult(String jsonResponse) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonResponse);
                        // This API reports with the lowercase key "status", unlike the application
                        // server's "Status".
                        String status = jsonObject.getString("status");
                        // Only "success" switches to the code panel and starts the countdown. Any
                        // other status leaves the form showing.
                        if (status.equals("success")) {
                            registerLayout.setVisibility(View.GONE);
                            otpLayout.setVisibility(View.VISIBLE);
                            startTimer();
                            Toast.makeText(RegisterActivity.this, status, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        Toast.makeText(RegisterActivity.this, "Unable to send OTP, please try again", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onJsonError(String error) {
                    Toast.makeText(RegisterActivity.this, "Unable to send OTP, please try again", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * Goes through the same generate request. A successful resend restarts the countdown through
     * startTimer.
     */
    public void ResendOtp(View view) {
        sendOTP();
    }

    /**
     * Sends the typed code, URL-encoded, with sendMethod=verify for the same mobile number. Only a
     * "success" status leads on to creating the account.
     */
    public void verifyOtp(View view) {
        String code = edtOTP.getText().toString();
        String url = System.getProperty("ucn.server", "http://www.smsgateway.center") + "/OTPApi/send?userId=YOUR_SMS_USER_ID&password=YOUR_SMS_PASSWORD&mobile=" + _MobileNo + "&otp=" + encodeParam(code) + "&sendMethod=verify&format=json";
        try {
            JSONObject urlRequestParams = new JSONObject();
            jsonParserUsingVolleyLibrary = new JsonParserUsingVolleyLibrary(this, url);
            jsonParserUsingVolleyLibrary.Execute(urlRequestParams, JsonParserUsingVolleyLibrary.RequestMethod.GET, new INetworkParseJson() {
                @Override
                public void onJsonResult(String jsonResponse) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonResponse);
                        String status = jsonObject.getString("status");

                        if (status.equals("success")) {
                            Toast.makeText(RegisterActivity.this, status, Toast.LENGTH_SHORT).show();
                            // Account creation happens only after the code is confirmed, using the
                            // details captured when the form was submitted.
                            postData();
                        } else {
                            Toast.makeText(RegisterActivity.this, "Invalid or expired OTP!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(RegisterActivity.this, "Unable to verify OTP, please try again", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onJsonError(String error) {
                    Toast.makeText(RegisterActivity.this, "Unable to verify OTP, please try again", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {

        }
    }


    /**
     * Builds the JSON body from the static fields and POSTs it to ApiConfig.registerUrl. The outer
     * catch covers JSONException thrown by put.
     */
    private void postData() {
        try {
            JSONObject urlRequestParams = new JSONObject();

            urlRequestParams.put("UserName", _UserName);
            urlRequestParams.put("UserPassword", _Password);
            urlRequestParams.put("UserFirstName", _FirstName);
            urlRequestParams.put("UserLastName", _LastName);
            urlRequestParams.put("Email", _EmailId);
            urlRequestParams.put("UserMobileNo", _MobileNo);
            urlRequestParams.put("UserSecurityQuestion", _SecurityQuestions);
            urlRequestParams.put("UserSecurityAnswer", _Answer);

            jsonParserUsingVolleyLibrary = new JsonParserUsingVolleyLibrary(this, ApiConfig.registerUrl);
            jsonParserUsingVolleyLibrary.Execute(urlRequestParams, JsonParserUsingVolleyLibrary.RequestMethod.POST, new INetworkParseJson() {
                @Override
                public void onJsonResult(String jsonResponse) {
                    Log.v(TAG, jsonResponse);
                    try {
                        JSONObject jsonObject = new JSONObject(jsonResponse);
                        String status = jsonObject.getString("Status");

                        // The server's Status is compared as the string "true", not read as a
                        // boolean.
                        if (status.equals("true")) {
                            txtSuccess.setVisibility(View.VISIBLE);
                            final Handler handler = new Handler();
                            // Leaves the success text visible for one second before opening the
                            // login screen.
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    // Finishing the activity removes the registration screen from
                                    // the back stack.
                                    RegisterActivity.this.finish();
                                }
                            }, 1000);

                        } else {
                            txtSuccess.setVisibility(View.VISIBLE);
                            txtSuccess.setText("Registration Failed !");
                            final Handler handler = new Handler();
                            // After one second, the filled registration form returns in place of
                            // the code panel.
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    otpLayout.setVisibility(View.GONE);
                                    registerLayout.setVisibility(View.VISIBLE);
                                    Toast.makeText(RegisterActivity.this, "", Toast.LENGTH_LONG).show();
                                }
                            }, 1000);
                        }
                    } catch (Exception e) {
                        Toast.makeText(RegisterActivity.this, "Registration Failed !", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onJsonError(String error) {
                    // Network errors during the final POST only show a toast and leave the code
                    // panel in place.
                    Toast.makeText(RegisterActivity.this, "Registration Failed !", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {

        }
    }

}
