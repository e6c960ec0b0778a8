/*
 * Splash screen that waits briefly, then fetches the published app version from
 * ApiConfig.APP_UPDATE_API and routes the user. If the reply's Status is false, or the version
 * matches the installed versionName, it opens LoginActivity when no user id is stored and
 * UserDashboardActivity otherwise. A mismatch shows a non-cancelable dialog that offers the store
 * page or carrying on. SharedPreferencesManager is initialised in onCreate because every route
 * reads the stored user id through it.
 */
package com.ixdavan.ucnandroid.presentation.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.common.ApiConfig;
import com.ixdavan.ucnandroid.common.INetworkParseJson;
import com.ixdavan.ucnandroid.common.JsonParserUsingVolleyLibrary;
import com.ixdavan.ucnandroid.db.SharedPreferencesManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends AppCompatActivity {
    /**
     * This is the delay in milliseconds before the version check starts, so the splash is visible
     * for at least this long.
     */
    private final int SPLASH_DISPLAY_LENGTH = 500;

    JsonParserUsingVolleyLibrary jsonParserUsingVolleyLibrary;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This must run before the delayed check, because every route calls
        // SharedPreferencesManager.getInstance() to read the user id.
        SharedPreferencesManager.init(this);
        setContentView(R.layout.acitivity_splashscreen);

        // A Handler created in onCreate uses the main thread's looper, so the version request
        // starts on the UI thread after the delay.
        new Handler().postDelayed(new Runnable() {

            /*
             * Showing splash screen with a timer before checking the app version.
             */

            @Override
            public void run() {


                getPlaystoreAppVerion();

            }
        }, SPLASH_DISPLAY_LENGTH);

    }


    @Override
    public void onBackPressed() {
        this.finish();
        // The whole process is ended after finishing, so pressing back on the splash exits the app
        // rather than returning to any earlier screen.
        System.exit(0);
        super.onBackPressed();
    }


    @Override
    protected void onResume() {

        super.onResume();

    }

    private void getPlaystoreAppVerion() {


        try {
            JSONObject input = new JSONObject();
            // An empty JSON object is passed as input because the version endpoint is called with
            // GET.
            jsonParserUsingVolleyLibrary = new JsonParserUsingVolleyLibrary(SplashScreenActivity.this, ApiConfig.APP_UPDATE_API);
            jsonParserUsingVolleyLibrary.Execute(input, JsonParserUsingVolleyLibrary.RequestMethod.GET, new INetworkParseJson() {
                @Override
                public void onJsonResult(String response) {

                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        // A true Status means the reply carries an AppVersion to compare. A
                        // missing key throws JSONException, which is caught below and falls back
                        // to routing by the stored user id.
                        if (jsonObj.getBoolean("Status")) {
                            String playstoreVersion = jsonObj.getString("AppVersion");
                            // Versions are compared as exact strings. For example, an installed
                            // "2.1" against a published "2.1.0" counts as a mismatch and shows the
                            // update dialog.
                            String installedVersion = SplashScreenActivity.this.getPackageManager().getPackageInfo("com.ixdavan.ucnandroid", 0).versionName;

                            if (installedVersion.equals(playstoreVersion)) {
                                String userdata = SharedPreferencesManager.getInstance().getUserId();

                                // A null or empty stored user id means nobody is signed in, so the
                                // login screen is opened. Otherwise the dashboard opens directly.
                                if (userdata == null || userdata.equals("")) {
                                    final Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(SplashScreenActivity.this, UserDashboardActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                // Versions differ, so the choice is left to the dialog and the
                                // splash is not finished here.
                                showDialog(SplashScreenActivity.this);
                            }
                        } else {
                            // When Status is false the version comparison is skipped entirely and
                            // routing depends only on the stored user id.
                            String userdata = SharedPreferencesManager.getInstance().getUserId();
                            if (userdata == null || userdata.equals("")) {
                                final Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(SplashScreenActivity.this, UserDashboardActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }
                        }
                    } catch (JSONException e) {
                        routeByUserId();

                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onJsonError(String message) {
                    routeByUserId();


                }
            });
        } catch (Exception e) {
        }
    }

    private void routeByUserId() {
        String userdata = SharedPreferencesManager.getInstance().getUserId();
        Intent intent = new Intent(SplashScreenActivity.this, (userdata == null || userdata.equals("")) ? LoginActivity.class : UserDashboardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button. "No" repeats the user-id
     * routing without intent flags and finishes the splash. "Yes" opens the
     * store listing through ACTION_VIEW and leaves the splash running underneath.
     */
    public void showDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_app_version);
        Button btnno = (Button) dialog.findViewById(R.id.btn_no);
        Button btnyes = (Button) dialog.findViewById(R.id.btn_yes);
        btnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String userdata = SharedPreferencesManager.getInstance().getUserId();
                if (userdata==null || userdata.equals("")) {
                    final Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(SplashScreenActivity.this, UserDashboardActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        });
        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ixdavan.ucnandroid&hl=en"));
                startActivity(i);
            }
        });
        dialog.show();

    }

}
