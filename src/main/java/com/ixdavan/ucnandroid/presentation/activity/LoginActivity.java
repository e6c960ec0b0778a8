/*
 * Login screen for the digital and broadband services. login validates the two fields. A digital
 * login POSTs the credentials through Volley to check the account and, on a "true" Status, GETs
 * the subscriber details through RestClient with the credentials in the query. A broadband login
 * makes a single RestClient GET. Only when the last call succeeds does it store the login in
 * preferences and the shared singletons; openNextScreen then picks the next activity and finishes
 * this one, while any failure shows a message in txtError instead.
 */
package com.ixdavan.ucnandroid.presentation.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.common.ApiConfig;
import com.ixdavan.ucnandroid.common.INetworkParseJson;
import com.ixdavan.ucnandroid.common.JsonParserUsingVolleyLibrary;
import com.ixdavan.ucnandroid.common.UCNCustomerInfo;
import com.ixdavan.ucnandroid.data.network.ASNetworkResponse;
import com.ixdavan.ucnandroid.data.network.RestClient;
import com.ixdavan.ucnandroid.data.network.callback.INetworkWrapperHandler;
import com.ixdavan.ucnandroid.db.SharedPreferencesManager;
import com.ixdavan.ucnandroid.object.gson.LoginRootObject;
import com.ixdavan.ucnandroid.object.gson.Userdetails;
import com.ixdavan.ucnandroid.object.gson.broadband.BroadbandLoginRoot;
import com.ixdavan.ucnandroid.object.gson.broadband.Responseinfo;
import com.ixdavan.ucnandroid.presentation.application.BroadbandUser;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.application.UCNCart;
import com.ixdavan.ucnandroid.presentation.custom.AVLoadingIndicatorDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * The login screen, digital (default) or broadband ("isDigitalLoginType" false). A digital login
 * checks the account (ApiConfig.Login), then loads the subscriber (ucnLogin); only when both
 * answer does it store the login and open the next screen, chosen by "class_name".
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Read once from the intent, defaulting to true when the extra is absent; it decides both
     * which login path runs and where openNextScreen goes.
     */
    private boolean digital;
    /**
     * The caller's screen name, possibly null; it is forwarded to the next screen and compared
     * against PackListingActivity.
     */
    private String className;
    private EditText edtUserName, edtPassword;
    private TextView txtError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must run before storeDigitalLogin calls SharedPreferencesManager.getInstance.
        SharedPreferencesManager.init(this);
        digital = getIntent().getBooleanExtra("isDigitalLoginType", true);
        className = getIntent().getStringExtra(UCNApplication.TAG_LOGIN_CLASS_NAME);

        // Gives the banner the transition name the dashboard uses, so a shared-element transition
        // can pair the two.
        ViewCompat.setTransitionName(findViewById(R.id.login_banner), getString(R.string.transition_dashboard));
        ((TextView) findViewById(R.id.login_title)).setText(digital ? R.string.login_title_digital : R.string.login_title_broadband);
        edtUserName = (EditText) findViewById(R.id.login_user_name);
        edtPassword = (EditText) findViewById(R.id.login_password);
        txtError = (TextView) findViewById(R.id.login_error);
        ((Button) findViewById(R.id.login_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        link(R.id.login_register, RegisterActivity.class);
        link(R.id.login_forgot_password, ForgotPassword.class);
        link(R.id.login_forgot_username, ForgotUsername.class);
    }

    /**
     * Opens the given screen with a plain intent, leaving this screen on the back stack.
     */
    private void link(int id, final Class<?> screen) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, screen));
            }
        });
    }

    private void login() {
        // The user name is trimmed but the password is taken exactly as typed, so spaces in a
        // password count.
        String user = edtUserName.getText().toString().trim();
        String password = edtPassword.getText().toString();
        // Clears the previous error first; the field checks below use setError inline and leave
        // txtError hidden.
        txtError.setVisibility(View.GONE);
        // Only the first missing field is flagged, user name before password, and no request is
        // sent in either case.
        if (user.isEmpty()) {
            edtUserName.setError(getString(R.string.login_enter_user_name));
        } else if (password.isEmpty()) {
            edtPassword.setError(getString(R.string.login_enter_password));
        } else if (digital) {
            checkAccount(user, password);
        } else {
            broadbandLogin(user, password);
        }
    }

    private void showError(String message) {
        // A null or empty message falls back to the generic login_failed text.
        txtError.setText(TextUtils.isEmpty(message) ? getString(R.string.login_failed) : message);
        txtError.setVisibility(View.VISIBLE);
    }

    /**
     * POSTs {UserName, UserPassword}; the reply is {Status, ErrorMessage, Result{UserID, Email,
     * FirstName, LastName and the UCNCustomerInfo fields}}.
     */
    private void checkAccount(final String user, final String password) {
        // Non-cancelable, so no second login can start while the POST runs; both callbacks and the
        // catch below dismiss it.
        final AVLoadingIndicatorDialog loader = new AVLoadingIndicatorDialog(this);
        loader.setCancelable(false);
        loader.show();
        try {
            JSONObject body = new JSONObject();
            body.put("UserName", user);
            body.put("UserPassword", password);
            new JsonParserUsingVolleyLibrary(this, ApiConfig.Login).Execute(body, JsonParserUsingVolleyLibrary.RequestMethod.POST, new INetworkParseJson() {
                @Override
                public void onJsonResult(String jsonResponse) {
                    loader.dismiss();
                    try {
                        JSONObject reply = new JSONObject(jsonResponse);
                        // optString turns a string or boolean Status into text and the check
                        // ignores case, so "True" or true pass; a missing Status gives "" and
                        // fails.
                        if ("true".equalsIgnoreCase(reply.optString("Status"))) {
                            // getJSONObject throws when Result is missing or not an object, which
                            // lands in the catch below as the generic error.
                            loadSubscriber(user, password, reply.getJSONObject("Result"));
                        } else {
                            showError(reply.optString("ErrorMessage"));
                        }
                    } catch (JSONException e) {
                        showError(null);
                    }
                }

                @Override
                public void onJsonError(String error) {
                    loader.dismiss();
                    // Any Volley failure, including a timeout or a non-2xx reply, shows the same
                    // service-unavailable text, and Volley's own message is dropped.
                    showError(getString(R.string.service_unavailable));
                }
            });
        } catch (JSONException e) {
            // When building the body fails, no request is sent and no callback will run, so the
            // loader is dismissed here.
            loader.dismiss();
            showError(null);
        }
    }

    /**
     * Builds the credential query part with UTF-8 URL encoding. For example, user "a b" and
     * password "x&y" give "&username=a+b&password=x%26y". The leading & joins it to a query the
     * base URL already has.
     */
    private String credentials(String user, String password) throws Exception {
        return "&username=" + URLEncoder.encode(user, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
    }

    /**
     * Second step of a digital login; account is the Result object from checkAccount and is only
     * stored once this call succeeds.
     */
    private void loadSubscriber(final String user, String password, final JSONObject account) {
        try {
            String url = UCNApplication.ucnapiList.getUrl(getString(R.string.ucnLoginAPI)) + credentials(user, password);
            new RestClient(url, 0, this, true, getString(R.string.please_wait), false).Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse response) {
                    // An empty result skips Gson and falls through to the exception branch below.
                    LoginRootObject root = TextUtils.isEmpty(response.getResult()) ? null : new Gson().fromJson(response.getResult(), LoginRootObject.class);
                    Userdetails details = root == null ? null : root.userdetails;
                    // Success needs statuscode "1" and a basicdetail; a reply with a status but
                    // any other code shows the server's statusmessage.
                    if (details != null && details.responsestatus != null && "1".equals(details.responsestatus.statuscode) && details.basicdetail != null) {
                        storeDigitalLogin(user, account, details);
                        openNextScreen();
                    } else if (details != null && details.responsestatus != null) {
                        showError(details.responsestatus.statusmessage);
                    } else {
                        // No usable details: shows the transport exception's message, or the
                        // generic text when there is none.
                        showError(response.getException() != null ? response.getException().getMessage() : null);
                    }
                }
            });
        } catch (Exception e) {
            showError(null);
        }
    }

    /**
     * Shared by both paths. commit writes the login type, user name and service count
     * synchronously, so they are saved before initContant runs.
     */
    private void storeLogin(String loginType, String user, int services) {
        getSharedPreferences(getString(R.string.preference_login_file), Context.MODE_PRIVATE).edit()
                .putString(getString(R.string.login_type), loginType)
                .putString(getString(R.string.login_value), user)
                .putInt(getString(R.string.no_of_services), services)
                .commit();
        UCNApplication.initContant();
    }

    private void storeDigitalLogin(String user, JSONObject account, Userdetails details) {
        // The count is 0 when the services block or its list is missing; three service entries
        // store 3.
        int services = details.services == null || details.services.service == null ? 0 : details.services.service.size();
        storeLogin(String.valueOf(UCNApplication.LOGIN_TYPE_DIGITAL), user, services);
        String userId = account.optString("UserID");
        // The UserID is saved twice: in SharedPreferencesManager and in the default preferences
        // alongside the email and names.
        SharedPreferencesManager.getInstance().saveUserId(userId);
        SharedPreferences.Editor defaults = PreferenceManager.getDefaultSharedPreferences(this).edit();
        defaults.putString("UserID", userId);
        defaults.putString("Email", account.optString("Email"));
        defaults.putString("FirstName", account.optString("FirstName"));
        defaults.putString("LastName", account.optString("LastName"));
        defaults.commit();
        UCNCart.getmInstance().setBasicdetail(details.basicdetail);
        UCNCart.getmInstance().setServices(details.services);
        UCNCustomerInfo info = UCNCustomerInfo.getInstance(this);
        // A missing IsOperatorSignedWithPG falls back to "false"; every other field below falls
        // back to "" through optString.
        info.IsOperatorSignedWithPG = account.optString("IsOperatorSignedWithPG", "false");
        info.PGMerchantID = account.optString("PGMerchantID");
        info.PGMerchantKey = account.optString("PGMerchantKey");
        info.PGMerchantSalt = account.optString("PGMerchantSalt");
        info.SubscriberEmail = account.optString("SubscriberEmail");
        info.CompanyName = account.optString("CompanyName");
        info.CompanyUPIPaymentName = account.optString("CompanyUPIPaymentName");
        info.SubscriberId = account.optString("SubscriberId");
        info.SubscriberCompanyId = account.optString("SubscriberCompanyId");
    }

    private void broadbandLogin(final String user, String password) {
        try {
            String url = UCNApplication.ucnapiList.getUrl(getString(R.string.BroadBandLoginAPI)) + credentials(user, password);
            new RestClient(url, 0, this, true, getString(R.string.please_wait), false).Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse response) {
                    BroadbandLoginRoot root = TextUtils.isEmpty(response.getResult()) ? null : new Gson().fromJson(response.getResult(), BroadbandLoginRoot.class);
                    Responseinfo info = root == null ? null : root.responseinfo;
                    // Broadband success is errorno "0" with both customer and contact info; the
                    // other four parts are stored even if null, and the login is saved with 0
                    // services.
                    if (info != null && info.status != null && "0".equals(info.status.errorno) && info.customerinfo != null && info.contactinfo != null) {
                        BroadbandUser bbUser = BroadbandUser.getInstance();
                        bbUser.setCustomerinfo(info.customerinfo);
                        bbUser.setContactinfo(info.contactinfo);
                        bbUser.setServiceinfo(info.serviceinfo);
                        bbUser.setAddressinfo(info.addressinfo);
                        bbUser.setContractinfo(info.contractinfo);
                        bbUser.setPlaninfo(info.planinfo);
                        storeLogin(String.valueOf(UCNApplication.LOGIN_TYPE_BROADBAND), user, 0);
                        openNextScreen();
                    } else if (info != null && info.status != null) {
                        showError(info.status.message);
                    } else {
                        showError(response.getException() != null ? response.getException().getMessage() : null);
                    }
                }
            });
        } catch (Exception e) {
            showError(null);
        }
    }

    /**
     * Broadband users always go to the broadband dashboard, with the plan and tenure extras
     * forwarded. Digital users go to PackListingActivity when className names it, otherwise to the
     * digital dashboard.
     */
    private void openNextScreen() {
        Intent intent;
        if (!digital) {
            intent = new Intent(this, UserBroadbandDashboardActivity.class);
            intent.putExtra(UCNApplication.TAG_LOGIN_CLASS_NAME, className);
            intent.putExtra("selected_bb_plan", getIntent().getSerializableExtra("selected_bb_plan"));
            intent.putExtra("selected_bb_tenure", getIntent().getSerializableExtra("selected_bb_tenure"));
            // NEW_TASK with CLEAR_TASK empties the back stack, so back from the dashboard does not
            // return to login or earlier screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (PackListingActivity.class.getName().equals(className)) {
            intent = new Intent(this, PackListingActivity.class);
            // PackListingActivity instead receives every extra this screen got, plus the
            // direct-login flag, and keeps the existing back stack.
            intent.putExtras(getIntent());
            intent.putExtra(UCNApplication.TAG_IS_DIRECT_LOGIN, true);
        } else {
            intent = new Intent(this, UserDashboardActivity.class);
            intent.putExtra(UCNApplication.TAG_LOGIN_CLASS_NAME, className);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        // Login finishes in every branch, so it is not left under the next screen.
        finish();
    }
}
