/*
 * Lets a user recover a password by username plus a security question and answer. getUserDetail
 * and resetPassword take a View and act as click handlers. Each checks its input fields and then
 * builds a JSONObject. It POSTs that object to ApiConfig.forgotPassword through a new
 * JsonParserUsingVolleyLibrary and reads a "Status" string from the JSON reply in an
 * INetworkParseJson callback. The reply decides whether the screen shows a toast or moves on to
 * LoginActivity. onCreate must run first, because initIds binds every view field the handlers
 * read.
 */
package com.ixdavan.ucnandroid.presentation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends AppCompatActivity{

    private EditText edtUserName,edtAnswer,edtPassword,edtConfPassword;
    private LinearLayout sendUserNameLayout,resetPasswordLayout;
    private TextView txtQuestions;
    private Spinner spinSecurityQuestions;
    /**
     * Reassigned to a fresh instance on every request, so it only ever points at the parser of the
     * most recent call.
     */
    private JsonParserUsingVolleyLibrary jsonParserUsingVolleyLibrary;
    private static String _UserId;
    private static String _SecurirityQuestions;

    /**
     * The spinner shows these strings, and the selected entry's text, not its position, is what
     * gets sent as the question.
     */
    private String _SecurityQuestionsArray[] = { "What was your childhood nickname?", "What is your favorite team?","What was the make and model of your first car?",
            "In what town was your first job?","What is your pet’s name?"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initIds, since findViewById searches the layout inflated here; called
        // earlier, every view field would be null.
        setContentView(R.layout.activity_forgot_password);

        initIds();
    }

    /**
     * Binds the view fields used by both click handlers and then fills the question spinner.
     */
    private void initIds() {
        edtUserName=(EditText)findViewById(R.id.edtusername);
        edtAnswer=(EditText)findViewById(R.id.edt_answer);
        edtPassword=(EditText)findViewById(R.id.edtpass);
        edtConfPassword=(EditText)findViewById(R.id.edtconpass);
        sendUserNameLayout=(LinearLayout)findViewById(R.id.send_username_layout);
        resetPasswordLayout=(LinearLayout)findViewById(R.id.reset_password_layout);
        txtQuestions=(TextView)findViewById(R.id.txt_que);
        spinSecurityQuestions=(Spinner)findViewById(R.id.spin_security_que);
        // Runs last so that spinSecurityQuestions is already assigned when the adapter is set on
        // it.
        setSpinnerData();
    }

    private void setSpinnerData() {
        // simple_spinner_item draws the closed spinner; the drop-down resource set next draws the
        // rows of the open list.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ForgotPassword.this, android.R.layout.simple_spinner_item, _SecurityQuestionsArray);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinSecurityQuestions.setAdapter(dataAdapter);
    }

    /**
     * Checks the username first and the answer second, focusing the first empty field with a
     * toast; only when both are non-empty is the request sent.
     */
    public void getUserDetail(View v){
        String strUserName=edtUserName.getText().toString();
        String strQuestion=spinSecurityQuestions.getSelectedItem().toString();
        String strAnswer=edtAnswer.getText().toString();
        // Only an exactly empty string fails, so input of a single space passes this check.
        if (strUserName.equals("")){
            edtUserName.requestFocus();
            Toast.makeText(ForgotPassword.this,"Please enter user name!",Toast.LENGTH_LONG).show();
        }else if (strAnswer.equals("")){
            edtAnswer.requestFocus();
            Toast.makeText(ForgotPassword.this,"Please enter answer!",Toast.LENGTH_LONG).show();
        }else {
            // Reads the fields again at this point rather than using the locals above; the values
            // are the same because nothing runs in between.
            forgotPasswordApi(edtUserName.getText().toString(),spinSecurityQuestions.getSelectedItem().toString(),edtAnswer.getText().toString());
        }
    }
    /**
     * Sends Username, UserQuestion and UserAnswer as a JSON POST; the reply arrives later in
     * onJsonResult, after this method has returned.
     */
    private void forgotPasswordApi(String strUserName, String sUserQuestion, String uSerAnswer) {
        try {

            JSONObject object = new JSONObject();
            object.put("Username", strUserName);
            object.put("UserQuestion", sUserQuestion);
            object.put("UserAnswer", uSerAnswer);

            jsonParserUsingVolleyLibrary = new JsonParserUsingVolleyLibrary(ForgotPassword.this, ApiConfig.forgotPassword);
            jsonParserUsingVolleyLibrary.Execute(object, JsonParserUsingVolleyLibrary.RequestMethod.POST, new INetworkParseJson() {
                @Override
                public void onJsonResult(String result) {

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String Status = jsonObject.getString("Status");

                        // "Status" is compared as a string, so the reply must carry exactly
                        // "true"; any other value shows the generic error.
                        if (Status.equals("true")) {
                            Toast.makeText(ForgotPassword.this,"Password has been sent to your registered mobile no!",Toast.LENGTH_LONG).show();
                            // The 1000 ms delay lets the toast appear before LoginActivity opens,
                            // and finish() removes this screen so Back does not return to it.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    Intent nextScreen = new Intent(ForgotPassword.this, LoginActivity.class);
                                    startActivity(nextScreen);
                                    finish();
                                }
                            }, 1000);
                        } else {
                            Toast.makeText(ForgotPassword.this, "Something is wrong!", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        // Also reached when the reply is not JSON or has no "Status" key, because
                        // both make the parsing above throw.
                        Toast.makeText(ForgotPassword.this, "Something is wrong!", Toast.LENGTH_LONG).show();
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
     * Validates the new password and posts sUserName, sUserAnswer and newPassword, taken from the
     * current field contents, to the same endpoint as forgotPasswordApi but under different keys.
     */
    public void resetPassword(View v){
        String strUserName=edtUserName.getText().toString();
        String strPass=edtPassword.getText().toString();
        String strConPass=edtConfPassword.getText().toString();
        String strAnswer=edtAnswer.getText().toString();
        // A length of 0 to 4 is rejected and 5 or more passes; the match with the confirmation is
        // checked only after the length passes.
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
                jsonParserUsingVolleyLibrary=new JsonParserUsingVolleyLibrary(ForgotPassword.this, ApiConfig.forgotPassword);
                jsonParserUsingVolleyLibrary.Execute(object,JsonParserUsingVolleyLibrary.RequestMethod.POST,new INetworkParseJson() {
                    @Override
                    public void onJsonResult(String result) {
                        try {
                            JSONObject jObj=new JSONObject(result);
                            String status=jObj.getString("Status");
                            // Both keys are read before branching, so a reply with no
                            // "ErrorMessage" throws and shows "Something is wrong!" even when
                            // Status is "true".
                            String _reason=jObj.getString("ErrorMessage");
                            if (status.equals("true")){
                                Toast.makeText(ForgotPassword.this,_reason,Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(ForgotPassword.this,LoginActivity.class));
                            }else {
                                Toast.makeText(ForgotPassword.this,_reason,Toast.LENGTH_SHORT).show();
                            }
                        }catch (JSONException e){
                            Toast.makeText(ForgotPassword.this,"Something is wrong!",Toast.LENGTH_SHORT).show();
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
