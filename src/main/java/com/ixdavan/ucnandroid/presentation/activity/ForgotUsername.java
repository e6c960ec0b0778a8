/*
 * Recovers a username through a phone OTP. getUserDetailFU validates the mobile number and stores
 * the chosen question and answer, then calls sendOTP. On success, sendOTP swaps ll_main for
 * otp_layout and starts a countdown. A java.util.Timer decrements secondsLeft once a second and
 * posts each value to mHandler, which shows it as minutes:seconds. When the count reaches zero,
 * mHandler switches back to ll_main. verifyOtpFU checks the typed code with the SMS service and,
 * if it passes, calls ForgotUsernameApi, which asks the app server to send the username and then
 * opens LoginActivity. onDestroy stops the timer and drops queued messages.
 */
package com.ixdavan.ucnandroid.presentation.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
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

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotUsername extends AppCompatActivity {

    private EditText edtAnswer,edtPassword,edtConfPassword,edtmobileno,edt_otp;
    private LinearLayout sendUserNameLayout,resetPasswordLayout;
    /**
     * Swapped by visibility: ll_main holds the request form and otp_layout the code entry; sendOTP
     * and mHandler toggle between them.
     */
    LinearLayout ll_main,otp_layout;
    private TextView txtQuestions;
    TextView txt_time,btn_resend_otp;
    AppCompatButton btn_verify_otp;
    private Spinner spinSecurityQuestions;
    private JsonParserUsingVolleyLibrary jsonParserUsingVolleyLibrary;
    private static String _UserId;
    private static String _SecurirityQuestions;
    /**
     * Created in onCreate so onDestroy can cancel it even if no OTP was ever sent; startTimer
     * replaces it with a new instance.
     */
    private Timer timer;
    /**
     * Written only from the Timer's background thread; it counts down from countDown to 0 and is
     * copied into each message for mHandler.
     */
    private int secondsLeft;
    /**
     * Overwritten from edtmobileno by the resend button, verifyOtpFU and ForgotUsernameApi, so it
     * always holds the latest trimmed text of that field.
     */
    String mobileNo="";

    private String _SecurityQuestionsArray[] = { "What was your childhood nickname?", "What is your favorite team?","What was the make and model of your first car?",
            "In what town was your first job?","What is your pet’s name?"
    };
    /**
     * Set by getUserDetailFU before the OTP is requested and passed on to ForgotUsernameApi once
     * the code is verified; they stay empty if only the resend button was used.
     */
    String _SecurityQuestions="";
    String answer="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_username);
        timer = new Timer();
        initIds();
    }

    @Override
    protected void onDestroy() {
        // Stops any running countdown and removes pending messages from mHandler, so no tick
        // updates or swaps layouts on a destroyed activity.
        timer.cancel();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initIds() {
        ll_main=findViewById(R.id.ll_main);
        otp_layout=findViewById(R.id.otp_layout);
        btn_resend_otp=findViewById(R.id.btn_resend_otp);
        txt_time=findViewById(R.id.txt_time);
        btn_verify_otp=findViewById(R.id.btn_verify_otp);
        edt_otp=findViewById(R.id.edt_otp);
        edtmobileno=findViewById(R.id.edtmobileno);
        edtAnswer=(EditText)findViewById(R.id.edt_answer);
        edtPassword=(EditText)findViewById(R.id.edtpass);
        edtConfPassword=(EditText)findViewById(R.id.edtconpass);
        sendUserNameLayout=(LinearLayout)findViewById(R.id.send_username_layout);
        resetPasswordLayout=(LinearLayout)findViewById(R.id.reset_password_layout);

        txtQuestions=(TextView)findViewById(R.id.txt_que);
        spinSecurityQuestions=(Spinner)findViewById(R.id.spin_security_que);
        setSpinnerData();


        // Resend reads the mobile field directly and skips the emptiness and length checks that
        // getUserDetailFU applies.
        btn_resend_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mobileNo=edtmobileno.getText().toString().trim();
                sendOTP(mobileNo);
            }
        });
        btn_verify_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty code is blocked here; the length and value are left to the verify
                // call.
                if (edt_otp.getText().toString().equals("")){
                    edt_otp.requestFocus();
                    Toast.makeText(ForgotUsername.this,"Please enter otp!",Toast.LENGTH_LONG).show();
                }else {
                    verifyOtpFU();
                }
            }
        });
    }

    private void setSpinnerData() {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ForgotUsername.this, android.R.layout.simple_spinner_item, _SecurityQuestionsArray);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinSecurityQuestions.setAdapter(dataAdapter);
    }

    /**
     * Rejects an empty number or one shorter than 10 characters, focusing the field. Otherwise it
     * records the question and answer, then requests an OTP for the trimmed number.
     */
    public void getUserDetailFU(View v){
        String strMobileNo=edtmobileno.getText().toString();
        String strQuestion=spinSecurityQuestions.getSelectedItem().toString();
        String strAnswer=edtAnswer.getText().toString();
        if (strMobileNo.equals("")){
            edtmobileno.requestFocus();
            Toast.makeText(ForgotUsername.this,"Please enter 10 digit mobile number!",Toast.LENGTH_LONG).show();
        }else if (strMobileNo.length()<10){
            edtmobileno.requestFocus();
            Toast.makeText(ForgotUsername.this,"Please enter 10 digit mobile number!",Toast.LENGTH_LONG).show();
        }else {
            String mobileno = edtmobileno.getText().toString().trim();
            _SecurityQuestions=spinSecurityQuestions.getSelectedItem().toString();
            answer=edtAnswer.getText().toString();
            sendOTP(mobileno);
        }
    }

    /**
     * Builds a GET URL to the OTP send endpoint. The host comes from the "ucn.server" system
     * property or the given default. The number is passed through Uri.encode so characters such as
     * '&' cannot split the query. codeExpiry=180 and retryExpiry=180 match the 180-second
     * countDown used by startTimer.
     */
    private void sendOTP(String mobileNo) {

        String URL=System.getProperty("ucn.server", "http://www.smsgateway.center") + "/OTPApi/send?userId=YOUR_SMS_GATEWAY_USER&password=YOUR_SMS_GATEWAY_PASSWORD&mobile="+Uri.encode(mobileNo)+"&senderId=UCNCBL&sendMethod=generate&msgType=text&codeExpiry=180&codeLength=4&codeType=num&retryExpiry=180&format=JSON&msg=OTP%20$otp$%20to%20approve%20your%20registration.%20OTP%20is%20valid%20for%2015%20minutes%20or%201%20successful%20attempt.";
        try {
            JSONObject object = new JSONObject();
            jsonParserUsingVolleyLibrary = new JsonParserUsingVolleyLibrary(ForgotUsername.this, URL);
            // An empty JSONObject is passed because every parameter is already in the URL query.
            jsonParserUsingVolleyLibrary.Execute(object, JsonParserUsingVolleyLibrary.RequestMethod.GET, new INetworkParseJson() {
                @Override
                public void onJsonResult(String result) {
                    try {

                        JSONObject jsonObject = new JSONObject(result);

                        String status = jsonObject.getString("status");

                        // The status is lowercase "status" with the value "success", unlike the
                        // app server's "Status"/"true" reply handled in ForgotUsernameApi.
                        if (status.equals("success")) {
                            ll_main.setVisibility(View.GONE);
                            otp_layout.setVisibility(View.VISIBLE);
                            startTimer();
                            Toast.makeText(ForgotUsername.this, status, Toast.LENGTH_SHORT).show();
                        } else {
                            // A non-success reply without a "reason" key throws here and ends in
                            // the generic send-failure toast.
                            String reason = jsonObject.getString("reason");
                            Toast.makeText(ForgotUsername.this, reason, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(ForgotUsername.this, "Unable to send OTP, please try again!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onJsonError(String error) {
                    Toast.makeText(ForgotUsername.this, "Unable to send OTP, please try again!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            Toast.makeText(ForgotUsername.this, "Unable to send OTP, please try again!", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Restarts the countdown from countDown; called after each successful send, including resends.
     */
    public void startTimer(){
        try{
            secondsLeft = countDown;
            timer.cancel(); // a resend restarts the countdown
            // A cancelled java.util.Timer throws IllegalStateException on schedule, so a new Timer
            // is needed after cancelling the old one.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The count drops before the message is sent, so with countDown 180 the first
                    // message, posted at once, carries 179 and the 180th, about three minutes
                    // later, carries 0.
                    secondsLeft--;
                    Message msg = mHandler.obtainMessage();
                    msg.arg1 = secondsLeft;
                    mHandler.sendMessage(msg);
                    if(secondsLeft == 0){
                        // Refers to the field, which at this point is the Timer that runs this
                        // task, so only the current countdown stops.
                        timer.cancel();
                    }

                }
            }, 0, 1000);

        }catch (IllegalStateException e){
            e.printStackTrace();

        }

    }
    /**
     * Field initialisers run when the activity is constructed, so this holds 180 before startTimer
     * can read it, even though it is declared after that method.
     */
    private int countDown = 180;
    // Shows the remaining OTP time as minutes:seconds
    private Handler mHandler = new Handler() {
        // The no-argument Handler is bound to the looper of the thread that constructed the
        // activity, the main thread, which lets it touch views that the Timer thread cannot.
        @Override
        public void handleMessage(Message msg)
        {
            Log.v("", String.valueOf(msg.arg1));

            // For arg1 = 125: secs = 5, mins = 2, remMins = 2, and the text becomes "2:5", with no
            // zero padding of seconds.
            long secs = msg.arg1 % 60;
            long mins = (msg.arg1 - secs) /60;
            long remMins = mins % 60;
            long hours = (mins - remMins)/60;

            txt_time.setText(String.valueOf(remMins)+":"+String.valueOf(secs));

            // When the countdown ends, the form comes back so the user can request a new code.
            if (msg.arg1 == 0){
                otp_layout.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Verifies the typed code against the trimmed number now in the field; if that field changed
     * after sending, a different number is checked.
     */
    public void verifyOtpFU(){
        String strOtp=edt_otp.getText().toString();
        mobileNo=edtmobileno.getText().toString().trim();
        // Same endpoint as sendOTP, but with sendMethod=verify and the code passed as otp, both
        // URL-encoded.
        String URL=System.getProperty("ucn.server", "http://www.smsgateway.center") + "/OTPApi/send?userId=YOUR_SMS_GATEWAY_USER&password=YOUR_SMS_GATEWAY_PASSWORD&mobile="+Uri.encode(mobileNo)+"&otp="+Uri.encode(strOtp)+"&sendMethod=verify&format=json";
        try {
            JSONObject object = new JSONObject();
            jsonParserUsingVolleyLibrary = new JsonParserUsingVolleyLibrary(ForgotUsername.this, URL);
            jsonParserUsingVolleyLibrary.Execute(object, JsonParserUsingVolleyLibrary.RequestMethod.GET, new INetworkParseJson() {
                @Override
                public void onJsonResult(String result) {
                    try {

                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        if (status.equals("success")) {
                            Toast.makeText(ForgotUsername.this,status,Toast.LENGTH_SHORT).show();
                            // Uses the question and answer captured in getUserDetailFU, together
                            // with mobileNo as refreshed just above.
                            ForgotUsernameApi(mobileNo,_SecurityQuestions,answer);
                        } else {
                            Toast.makeText(ForgotUsername.this, "Invalid or expired OTP!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(ForgotUsername.this, "Unable to verify OTP, please try again!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onJsonError(String error) {
                    Toast.makeText(ForgotUsername.this, "Unable to verify OTP, please try again!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            Toast.makeText(ForgotUsername.this, "Unable to verify OTP, please try again!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The GET request carries only the trimmed mobile number, URL-encoded and appended to
     * ApiConfig.ForgotUsername, which it reads again from the field.
     */
    private void ForgotUsernameApi(String strUserName, String sUserQuestion, String uSerAnswer) {
        try {

            mobileNo = edtmobileno.getText().toString().trim();
            JSONObject object = new JSONObject();

            jsonParserUsingVolleyLibrary = new JsonParserUsingVolleyLibrary(ForgotUsername.this, ApiConfig.ForgotUsername+Uri.encode(mobileNo));
            jsonParserUsingVolleyLibrary.Execute(object, JsonParserUsingVolleyLibrary.RequestMethod.GET, new INetworkParseJson() {
                @Override
                public void onJsonResult(String result) {

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String Status = jsonObject.getString("Status");

                        // Expects the app server's "Status" key with the string "true"; a missing
                        // key falls into the catch below.
                        if (Status.equals("true")) {
                            Toast.makeText(ForgotUsername.this,"Username has been sent to your registered mobile no!",Toast.LENGTH_LONG).show();
                            // After 100 ms it opens LoginActivity and finish() removes this screen
                            // from the back stack.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    Intent nextScreen = new Intent(ForgotUsername.this, LoginActivity.class);
                                    startActivity(nextScreen);
                                    finish();
                                }
                            }, 100);
                        } else {
                            Toast.makeText(ForgotUsername.this, "Something is wrong!", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        Toast.makeText(ForgotUsername.this, "Unable to send username, please try again!", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onJsonError(String error) {
                    Toast.makeText(ForgotUsername.this, "Unable to send username, please try again!", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            Toast.makeText(ForgotUsername.this, "Unable to send username, please try again!", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Uses the mobile field as sUserName and posts to ApiConfig.ForgotUsername without the number
     * appended, unlike ForgotUsernameApi.
     */
    public void resetPassword(View v){
        String strUserName=edtmobileno.getText().toString();
        String strPass=edtPassword.getText().toString();
        String strConPass=edtConfPassword.getText().toString();
        String strAnswer=edtAnswer.getText().toString();
        // Lengths 0 to 4 are rejected; a match with the confirmation field is checked only after
        // the length passes.
        if (strPass.length()<5) {
            edtPassword.setError("Password should be more than 5 digit");
        }else if(!strPass.equals(strConPass)) {
            edtConfPassword.setError("Password not Same! ");
        }else {
            try{

                JSONObject object=new JSONObject();
                object.put("sUserName",strUserName);
                object.put("sUserAnswer",strAnswer);
                object.put("newPassword",strPass);
                jsonParserUsingVolleyLibrary=new JsonParserUsingVolleyLibrary(ForgotUsername.this, ApiConfig.ForgotUsername);
                jsonParserUsingVolleyLibrary.Execute(object,JsonParserUsingVolleyLibrary.RequestMethod.POST,new INetworkParseJson() {
                    @Override
                    public void onJsonResult(String result) {
                        try {
                            JSONObject jObj=new JSONObject(result);
                            String status=jObj.getString("Status");
                            // Read before branching, so a reply without "ErrorMessage" shows
                            // "Something is wrong!" even when Status is "true".
                            String _reason=jObj.getString("ErrorMessage");
                            if (status.equals("true")){
                                Toast.makeText(ForgotUsername.this,_reason,Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(ForgotUsername.this,LoginActivity.class));
                            }else {
                                Toast.makeText(ForgotUsername.this,_reason,Toast.LENGTH_SHORT).show();
                            }
                        }catch (JSONException e){
                            Toast.makeText(ForgotUsername.this,"Something is wrong!",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onJsonError(String error) {

                    }
                });
            }catch (Exception e){

            }
        }
    }


}
