/*
 * Shows the dashboard for users who are not signed in: a grid of image tiles, each opening another
 * screen, where the login tiles and a login-type dialog send the user to LoginActivity with extras
 * naming the login kind and target. On creation it registers with the Otto bus, wires the tile
 * click listeners, reveals the grid with a delayed circular animation on API 21 and above, and
 * asks the server whether a newer app version exists. The version check runs again from onResume
 * only when the application flag isAppUpdateAttempted is set, and that flag is cleared first.
 * Connectivity bus events produce log lines and a coloured snackbar, and the bus registration made
 * in onCreate is undone in onDestroy.
 */
package com.ixdavan.ucnandroid.presentation.activity;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.facebook.network.connectionclass.ConnectionQuality;
import com.google.gson.Gson;
import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.data.network.ASNetworkResponse;
import com.ixdavan.ucnandroid.data.network.RestClient;
import com.ixdavan.ucnandroid.data.network.UCNAPIList;
import com.ixdavan.ucnandroid.data.network.callback.INetworkWrapperHandler;
import com.ixdavan.ucnandroid.data.network.connectitivtymanager.NetworkAvailabilityCheck;
import com.ixdavan.ucnandroid.object.busevents.ConnectionQualityChanged;
import com.ixdavan.ucnandroid.object.busevents.ConnectionStateChanged;
import com.ixdavan.ucnandroid.object.gson.AppVersionRoot;
import com.ixdavan.ucnandroid.presentation.activity.tvguide.TVGuideActivity;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.application.Utils;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;
import com.ixdavan.ucnandroid.presentation.custom.SmoothCheckBox;
import com.ixdavan.ucnandroid.presentation.fragment.RaiseRequestFragment;
import com.squareup.otto.Subscribe;

public class NonLoggedDashboardActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tile image views assigned in initView; banner_img is the shared element for the digital
     * login transition, and the others are click targets handled by onClick.
     */
    private AppCompatImageView banner_img, dash_digital_login_imageview, broadband_login_imageview,
            dash_live_tv_imageview, dash_digital_pack_imageview, dash_movies_imageview,
            dash_complaint_imageview, dash_ad_with_us_imageview, dash_broadband_plan_imageview, dash_tv_guide_imageview;
    /**
     * Holds the last snackbar built by onConnectivityStateChanged; each connectivity event
     * replaces it.
     */
    private Snackbar snackbar;
    /**
     * Assigned after setContentView and initView, before the delayed reveal reads its width and
     * height.
     */
    private GridLayout dashboardGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_non_logged_dashboard);
        // Tapping the banner only asks the application to trim its cache; it opens no screen.
        findViewById(R.id.ucn_banner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UCNApplication.getInstance().trimCache(NonLoggedDashboardActivity.this);
            }
        });
        // Paired with unregister in onDestroy; without this the @Subscribe handlers below receive
        // no events.
        BusProvider.getInstance().register(this);
        initView();
        UCNApplication.getInstance().closeSoftKeyboard(NonLoggedDashboardActivity.this);
        dashboardGrid = findViewById(R.id.dashboardGrid);

        // Circular reveal needs API 21 (Lollipop); older devices just make the grid visible at
        // once.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

            // The 300 ms delay means the grid has normally been laid out by the time the radius is
            // read, so width and height are not still 0.
            new Handler().postDelayed(new Runnable() {
                @TargetApi(21)
                public void run() {

                    try {
                        int startx = 0;
                        int starty = 0;
                        // The reveal starts at the top-left corner (0,0) with a radius equal to
                        // the longer side, e.g. a 1080x1500 grid gives a radius of 1500.
                        int finalRaidus = Math.max(dashboardGrid.getWidth(), dashboardGrid.getHeight());

                        Animator anim = ViewAnimationUtils.createCircularReveal(dashboardGrid, startx, starty, 0, finalRaidus);

                        anim.setInterpolator(new AccelerateDecelerateInterpolator());
                        anim.setDuration(500);
                        // The grid is made visible just before start so the reveal animates a
                        // shown view.
                        dashboardGrid.setVisibility(View.VISIBLE);
                        anim.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 300);
        } else {
            dashboardGrid.setVisibility(View.VISIBLE);
        }

        // Runs once the UI is set up; the result is handled in a callback that posts any dialog
        // back to the UI thread.
        checkAppVersion();
    }

    /**
     * Builds the version-details URL from the configured endpoint and this build's version code,
     * issues a GET through RestClient and, when the JSON reports isupdate as "1", shows the update
     * dialog, forced when appforceupdate is "1". A null response, null root or missing
     * appversiondetail shows nothing.
     */
    private void checkAppVersion() {
        try {

            String strCode = Utils.getVersionCode(this);
            // The version code is appended with no separator, so any separator must already end
            // the configured URL.
            RestClient mRestClient = new RestClient(new UCNAPIList().getUrl(getString(R.string.UCNVersionDetails)) + strCode, 0, this, false, "", true);

            mRestClient.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse response) {

                    if (response != null) {
                        String strResponse = response.getResult();
                        // Gson returns null for a null or empty body, which the next check
                        // handles; malformed JSON throws inside this callback and is not caught by
                        // the outer try.
                        final AppVersionRoot appVersionRoot = new Gson().fromJson(strResponse, AppVersionRoot.class);
                        // Calling equalsIgnoreCase on the literal keeps a null isupdate from
                        // throwing; any value other than "1" means no dialog.
                        if (appVersionRoot != null && appVersionRoot.appversiondetail != null && "1".equalsIgnoreCase(appVersionRoot.appversiondetail.isupdate)) {
                            // Dialogs must be shown on the main thread, so the call is posted
                            // there regardless of which thread ran the callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The second argument is true only when appforceupdate is
                                        // "1"; anything thrown while showing the dialog is
                                        // swallowed.
                                        Utils.showUpdateDialog(NonLoggedDashboardActivity.this, appVersionRoot.appversiondetail.appdescription,
                                                "1".equalsIgnoreCase(appVersionRoot.appversiondetail.appforceupdate));
                                    } catch (Throwable e) {

                                    }
                                }
                            });
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up each tile and points its click listener at this activity's onClick; must run after
     * setContentView or the lookups return null.
     */
    private void initView() {
        banner_img = findViewById(R.id.banner_image);
        // The banner gets the transition name "Image"; the digital login case in onClick pairs it
        // with the transition_dashboard string for a shared-element animation.
        ViewCompat.setTransitionName(banner_img, "Image");
        dash_digital_login_imageview = findViewById(R.id.dash_digital_login_imageview);
        dash_digital_login_imageview.setOnClickListener(this);
        broadband_login_imageview = findViewById(R.id.dash_broadband_login_imageview);
        broadband_login_imageview.setOnClickListener(this);
        dash_live_tv_imageview = findViewById(R.id.dash_live_tv_imageview);
        dash_live_tv_imageview.setOnClickListener(this);
        dash_digital_pack_imageview = findViewById(R.id.dash_digital_pack_imageview);
        dash_digital_pack_imageview.setOnClickListener(this);
        dash_broadband_plan_imageview = findViewById(R.id.dash_broadband_plan_imageview);
        dash_broadband_plan_imageview.setOnClickListener(this);
        dash_movies_imageview = findViewById(R.id.dash_movies_imageview);
        dash_movies_imageview.setOnClickListener(this);
        dash_complaint_imageview = findViewById(R.id.dash_complaint_imageview);
        dash_complaint_imageview.setOnClickListener(this);
        dash_ad_with_us_imageview = findViewById(R.id.dash_ad_with_us_imageview);
        dash_ad_with_us_imageview.setOnClickListener(this);
        dash_tv_guide_imageview = findViewById(R.id.dash_tv_guide_imageview);
        dash_tv_guide_imageview.setOnClickListener(this);
    }

    /**
     * Routes by view id: browsing tiles open their screens directly, both login tiles open
     * LoginActivity, and the complaint tile first shows the login-type dialog.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Digital login passes no extras, only a scene transition that shares the banner
            // image.
            case R.id.dash_digital_login_imageview:
                intent = new Intent(this, LoginActivity.class);
                String transitionName = getString(R.string.transition_dashboard);
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, Pair.create((View) banner_img, transitionName));
                ActivityCompat.startActivity(this, intent, options.toBundle());
                break;
            case R.id.dash_broadband_login_imageview:
                intent = new Intent(this, LoginActivity.class);
                // Broadband login marks the type as non-digital and sends an empty class_name,
                // whereas promptLogin sends RaiseRequestFragment's simple name.
                intent.putExtra("isDigitalLoginType", false);
                intent.putExtra("class_name", "");
                startActivity(intent);
                break;
            case R.id.dash_live_tv_imageview:
                startActivity(new Intent(this, LiveTvActivity.class));
                break;
            case R.id.dash_digital_pack_imageview:
                intent = new Intent(this, PackListingActivity.class);
                // Pack listing opens with service number "0", title "Packs" and pack number 0; the
                // extra keys are string resources.
                intent.putExtra(getString(R.string.tv_service_no), "0");
                intent.putExtra(getString(R.string.tv_selected_pack_name), "Packs");
                intent.putExtra(getString(R.string.tv_selected_pack_no), 0);
                startActivity(intent);
                break;
            case R.id.dash_movies_imageview:
                startActivity(new Intent(this, MoviesActivity.class));
                break;
            // The complaint tile opens no screen itself; the dialog chooses which login to start.
            case R.id.dash_complaint_imageview: {
                promptLogin();

            }
            break;

            case R.id.dash_ad_with_us_imageview: {
                Intent i = new Intent(NonLoggedDashboardActivity.this, AdWithUsActivity.class);
                startActivity(i);
            }
            break;

            case R.id.dash_broadband_plan_imageview: {
                startActivity(new Intent(this, BroadbandPlanListActivity.class));
            }
            break;

            case R.id.dash_tv_guide_imageview: {
                startActivity(new Intent(this, TVGuideActivity.class));
            }
        }
    }

    /**
     * Shows a title-less dialog with two SmoothCheckBoxes; tapping either row toggles its box, and
     * checking a box waits 900 ms, dismisses the dialog and opens LoginActivity with the chosen
     * login type and RaiseRequestFragment's simple name as class_name.
     */
    private void promptLogin() {
        final Dialog dialog = new Dialog(this, R.style.ActivityDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.login_type_prompt);

        final SmoothCheckBox chkDigital = (SmoothCheckBox) dialog.findViewById(R.id.chkDigital);
        final SmoothCheckBox chkBroadband = (SmoothCheckBox) dialog.findViewById(R.id.chkBroadband);
        LinearLayout layoutDigital = (LinearLayout) dialog.findViewById(R.id.layoutDigital);
        LinearLayout layoutBroadband = (LinearLayout) dialog.findViewById(R.id.layoutBroadband);

        // Making the whole row toggle the box lets the checked-change listener below do the
        // navigation for both row and box taps.
        layoutDigital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chkDigital.setChecked(!chkDigital.isChecked(), true);
            }
        });

        layoutBroadband.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chkBroadband.setChecked(!chkBroadband.isChecked(), true);
            }
        });

        chkDigital.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                // Only a check proceeds, not an uncheck; the 900 ms delay lets the check be seen
                // before the dialog closes.
                if (isChecked) {
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Intent intent = new Intent(NonLoggedDashboardActivity.this, LoginActivity.class);
                            intent.putExtra("isDigitalLoginType", true);
                            intent.putExtra("class_name", RaiseRequestFragment.class.getSimpleName());
                            startActivity(intent);
                        }
                    }, 900);

                }
            }
        });

        chkBroadband.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                // Same flow as the digital box but with isDigitalLoginType set to false.
                if (isChecked) {
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Intent intent = new Intent(NonLoggedDashboardActivity.this, LoginActivity.class);
                            intent.putExtra("isDigitalLoginType", false);
                            intent.putExtra("class_name", RaiseRequestFragment.class.getSimpleName());
                            startActivity(intent);
                        }
                    }, 900);

                }
            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register in onCreate so the bus stops delivering events to this destroyed
        // activity.
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Only logs: a POOR bandwidth reading while no network is available writes one info line when
     * logging is enabled, and the UI is untouched.
     */
    @Subscribe
    public void onBandwidthQualityChanged(ConnectionQualityChanged event) {
        ConnectionQuality connectionQuality = event.getBandwidthState();
        if (connectionQuality == ConnectionQuality.POOR) {
            if (!NetworkAvailabilityCheck.isNetWorkAvailable(this)) {
                if (UCNApplication.enableLog())
                    Log.i(UCNApplication.CONNECTIVITY_TAG, "onBandwidthQualityChanged: Network not available ");
            }
        }
    }

    /**
     * Shows a snackbar anchored to the focused view, primary colour when the network is down and
     * light green when up, only when showConnectionStatus is set; with no focused view it returns
     * before logging anything.
     */
    @Subscribe
    public void onConnectivityStateChanged(ConnectionStateChanged event) {

        if (getCurrentFocus() == null) {
            return;
        }

        if (!event.isNetworkUp()) {
            if (UCNApplication.enableLog())
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network not available ");
            if (UCNApplication.showConnectionStatus) {
                snackbar = Snackbar.make(getCurrentFocus(), R.string.network_down, Snackbar.LENGTH_LONG);
                if (snackbar.getView() != null)
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        } else {
            if (UCNApplication.enableLog())
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network available ");
            if (UCNApplication.showConnectionStatus) {
                snackbar = Snackbar.make(getCurrentFocus(), R.string.network_up, Snackbar.LENGTH_LONG);
                if (snackbar.getView() != null)
                    snackbar.getView().setBackgroundColor(getResources().getColor(android.R.color.holo_green_light));
            }
        }
        // When the flag is set, one of the branches above has just assigned snackbar, so show acts
        // on the new one.
        if (UCNApplication.showConnectionStatus)
            snackbar.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a hit named by the activity's simple class name on every resume.
        UCNApplication.getInstance().sendHit(this.getClass().getSimpleName());

        // The flag is cleared before re-checking, so later resumes repeat the request only if
        // something sets it again.
        if (UCNApplication.isAppUpdateAttempted) {
            UCNApplication.isAppUpdateAttempted = false;
            checkAppVersion();
        }
    }
}
