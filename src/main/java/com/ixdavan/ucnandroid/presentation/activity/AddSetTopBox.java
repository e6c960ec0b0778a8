/*
 * Lets a user look up a set-top box by its number and then add it to their account under a room
 * name. findSetTopBox removes spaces from the entered number, sends a GET for the box details and
 * passes the JSON to subscriberDetails. subscriberDetails fills the detail panel and stores the
 * customer id in the static CustomerId. addSetTopBox checks the room name and the confirmation
 * box, then POSTs the stored user id, that customer id and the name, and opens the dashboard on
 * success. Both requests go through JsonParserUsingVolleyLibrary with result callbacks, and their
 * error callbacks are empty.
 */
package com.ixdavan.ucnandroid.presentation.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.common.ApiConfig;
import com.ixdavan.ucnandroid.common.INetworkParseJson;
import com.ixdavan.ucnandroid.common.JsonParserUsingVolleyLibrary;

import org.json.JSONObject;

public class AddSetTopBox extends AppCompatActivity {
    private static String TAG = "AddSetTopBox";
    /**
     * Default shared preferences, read for the UserID key when a box is added.
     */
    private SharedPreferences userPref;
    private static String UserId;
    /**
     * This is static, so the customer id from the last successful lookup outlives this activity
     * instance. It is cleared when this screen is created and whenever a new lookup starts.
     */
    private static String CustomerId;
    private EditText edtStbNo;
    private TextView tvSubscriberName, tvSubscriberSTBNo, tvBoxStatus, tvLCOContactNo, tvLCOName, tvSTBBoxType, tvSubscriberCity, tvSubscriberCustomerID;
    private LinearLayout ll_box_details;
    /**
     * A new instance is created for each request.
     */
    private JsonParserUsingVolleyLibrary jsonParserUsingVolleyLibrary;
    private EditText edt_box_name;
    private CheckBox chk_add_box;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_set_top_box);
        userPref = PreferenceManager.getDefaultSharedPreferences(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        findIds();
        // Clearing this after the views are bound drops any customer id left by an earlier
        // instance before a lookup runs here.
        CustomerId = null;
    }

    private void findIds() {
        edtStbNo = (EditText) findViewById(R.id.edt_stb_no);
        edt_box_name = (EditText) findViewById(R.id.edt_box_name);
        tvSubscriberName = (TextView) findViewById(R.id.tv_sub_name);
        tvSubscriberSTBNo = (TextView) findViewById(R.id.tv_stb_no);
        tvBoxStatus = (TextView) findViewById(R.id.tv_status);
        tvLCOContactNo = (TextView) findViewById(R.id.tv_lco_number);
        tvLCOName = (TextView) findViewById(R.id.tv_lco_name);
        tvSTBBoxType = (TextView) findViewById(R.id.tv_box_type);
        tvSubscriberCity = (TextView) findViewById(R.id.tv_city);
        tvSubscriberCustomerID = (TextView) findViewById(R.id.tv_customer_id);
        ll_box_details = (LinearLayout) findViewById(R.id.ll_box_details);
        chk_add_box = (CheckBox) findViewById(R.id.chk_add_box);
    }

    /**
     * Parses a lookup response. Status is compared to the string "true", and org.json getString
     * returns that text whether the value is a JSON boolean or a string. Status and ErrorMessage
     * must both be present, or the catch shows a toast. On success the panel becomes visible and
     * every field is filled from the Result object; any missing key also ends in the catch.
     */
    @SuppressLint("NewApi")
    private void subscriberDetails(String s) {
        JSONObject js = null;
        try {
            js = new JSONObject(s);
            String status = js.getString("Status");
            String ErrorMessage = js.getString("ErrorMessage");

            if (status.equals("true")) {
                ll_box_details.setVisibility(View.VISIBLE);
                JSONObject result_object = js.getJSONObject("Result");
                tvSubscriberName.setText(result_object.getString("SubscriberName"));
                tvSubscriberSTBNo.setText(result_object.getString("SubscriberSTBNo"));
                tvBoxStatus.setText(result_object.getString("BoxStatus"));
                tvLCOContactNo.setText(result_object.getString("LCOContactNo"));
                tvLCOName.setText(result_object.getString("LCOName"));
                tvSTBBoxType.setText(result_object.getString("STBBoxType"));
                tvSubscriberCity.setText(result_object.getString("SubscriberCity"));
                tvSubscriberCustomerID.setText(result_object.getString("SubscriberCustomerID"));
                // This is the only place CustomerId gets set. A new lookup clears any earlier
                // value.
                CustomerId = result_object.getString("SubscriberCustomerID");
            } else {
                // The message is anchored to the content view, which is always present. A missing
                // JSON key is reported by the catch below.
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), ErrorMessage, Snackbar.LENGTH_LONG);
                if (snackbar.getView() != null) {
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    // The panel's background is set to the primary color, matching the
                    // connectivity snackbars in the advertising screen.
                    snackbar.getView().setForegroundGravity(Gravity.TOP);
                }

                snackbar.show();
            }
        } catch (Exception e) {
            // Logs the parse failure with its stack trace and tells the user in a short toast,
            // leaving the panel as it was.
            Log.e(TAG, "Could not read box details", e);
            Toast.makeText(this, "Unable to read box details", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Runs as a click handler, and the keyboard is hidden through the window token of the clicked
     * view. Spaces are removed, so "1234 5678" is appended to the lookup URL as "12345678". If
     * nothing is left after removal, no request is sent and the previous details stay on screen.
     */
    public void findSetTopBox(View view) {
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

        String Set_top_box_no = edtStbNo.getText().toString().replace(" ", "");

        if (!Set_top_box_no.equals("")) {
            // Clearing this before the request means a lookup that fails leaves no earlier id for
            // addSetTopBox to send.
            CustomerId = null;
            try {
                JSONObject request = new JSONObject();
                jsonParserUsingVolleyLibrary = new JsonParserUsingVolleyLibrary(this, ApiConfig.findSetTopBox + Set_top_box_no);
                jsonParserUsingVolleyLibrary.Execute(request, JsonParserUsingVolleyLibrary.RequestMethod.GET, new INetworkParseJson() {
                    @Override
                    public void onJsonResult(String json_result) {
                        Log.v(TAG, json_result);
                        subscriberDetails(json_result);
                    }

                    @Override
                    public void onJsonError(String s) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks the room name first and then the confirmation box, showing a toast for whichever
     * fails. The name is not trimmed, so a single space passes the check. Only when both pass is
     * the POST sent.
     */
    public void addSetTopBox(View view) {
        String BoxName = edt_box_name.getText().toString();
        if (BoxName.equals("")) {
            Toast toast = Toast.makeText(this, "Please enter room details!", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.NO_GRAVITY, 1, 0);
            toast.show();
        } else if (!chk_add_box.isChecked()) {
            Toast toast = Toast.makeText(this, "Check box to add Box", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.NO_GRAVITY, 1, 0);
            toast.show();
        } else {
            try {
                JSONObject params = new JSONObject();


                // Sends an empty string when UserID was never stored in preferences.
                params.put("UserId", userPref.getString("UserID", ""));


                params.put("CustomerID", CustomerId);
                params.put("SubscriberBoxName", BoxName);

                jsonParserUsingVolleyLibrary = new JsonParserUsingVolleyLibrary(this, ApiConfig.addSetTopBox);
                jsonParserUsingVolleyLibrary.Execute(params, JsonParserUsingVolleyLibrary.RequestMethod.POST, new INetworkParseJson() {
                    @Override
                    public void onJsonResult(String json_result) {
                        Log.v(TAG, json_result);
                        try {


                            JSONObject js = new JSONObject(json_result);

                            String Status = js.getString("Status");
                            String ErrorMessage = js.getString("ErrorMessage");

                            if (Status.equals("true")) {
                                Toast toast = Toast.makeText(AddSetTopBox.this, "Box Added", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.NO_GRAVITY, 1, 0);
                                toast.show();
                                // Opens the dashboard. This activity does not call finish here, so
                                // it stays on the back stack.
                                startActivity(new Intent(AddSetTopBox.this, UserDashboardActivity.class));
                            } else {
                                Toast toast = Toast.makeText(AddSetTopBox.this, ErrorMessage, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.NO_GRAVITY, 1, 0);
                                toast.show();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "Could not read add box response", e);
                            Toast.makeText(AddSetTopBox.this, "Unable to add box", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onJsonError(String s) {

                    }
                });
            } catch (Exception ignored) {
            }
        }
    }
}
