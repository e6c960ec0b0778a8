/*
 * Runs the broadband dashboard screen. onCreate slides the toolbar in, registers with the event
 * bus, wires a drawer toggle that hides the keyboard while the drawer moves, and reads an optional
 * "class_name" extra, keeping the plan and tenure too when that extra names EnquiryActivity. After
 * 350 ms it adds the dashboard fragment, and it asks the server whether an update is due. When
 * broadbandDetailsLoaded is later called through OnFragmentInteractionListener, the remembered
 * className picks a redirect, either a raise-request fragment or EnquiryActivity, and is then
 * cleared so the redirect happens at most once. Bus connectivity events become snackbars.
 */
package com.ixdavan.ucnandroid.presentation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;
import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.data.network.ASNetworkResponse;
import com.ixdavan.ucnandroid.data.network.RestClient;
import com.ixdavan.ucnandroid.data.network.UCNAPIList;
import com.ixdavan.ucnandroid.data.network.callback.INetworkWrapperHandler;
import com.ixdavan.ucnandroid.object.busevents.ConnectionQualityChanged;
import com.ixdavan.ucnandroid.object.busevents.ConnectionStateChanged;
import com.ixdavan.ucnandroid.object.gson.AppVersionRoot;
import com.ixdavan.ucnandroid.object.gson.broadband.planlisting.Multitenure;
import com.ixdavan.ucnandroid.object.gson.broadband.planlisting.Plan;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.application.Utils;
import com.ixdavan.ucnandroid.presentation.callbacks.OnFragmentInteractionListener;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;
import com.ixdavan.ucnandroid.presentation.fragment.BroadbandDashboardFragment;
import com.ixdavan.ucnandroid.presentation.fragment.BroadbandDrawerFragment;
import com.ixdavan.ucnandroid.presentation.fragment.RaiseRequestFragment;
import com.squareup.otto.Subscribe;

public class UserBroadbandDashboardActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, OnFragmentInteractionListener {

    /**
     * Assigned in onCreate, so closeDrawer only works once onCreate has run.
     */
    private DrawerLayout drawer;
    /**
     * Found in the layout at nav_view; onBackPressed null-checks it because the lookup can return
     * null.
     */
    private BroadbandDrawerFragment drawerFragment;
    private MenuItem item;
    public ActionBarDrawerToggle toggle;
    /**
     * Rebuilt on every connectivity event; only the latest one is kept.
     */
    private Snackbar snackbar;
    /**
     * Value of the "class_name" extra; broadbandDetailsLoaded reads it to choose a redirect and
     * then sets it to null.
     */
    private String className;
    /**
     * Filled only when className matches EnquiryActivity's simple name, and passed back to
     * EnquiryActivity by broadbandDetailsLoaded, as is selectedTenure.
     */
    private Plan selectedPlan;
    private Multitenure selectedTenure;

    public void closeDrawer() {
        drawer.closeDrawer(Gravity.LEFT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_broadband_dashboard);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // Starts the toolbar 56dp above its place so the animation slides it down to 0 over 300
        // ms, after a 200 ms delay.
        toolbar.setTranslationY(-Utils.dpToPx(56));
        toolbar.animate().translationY(0).setDuration(300).setStartDelay(200);

        // Needed for the @Subscribe methods to get events; onDestroy unregisters to match.
        BusProvider.getInstance().register(this);

        UCNApplication.getInstance().closeSoftKeyboard(this);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            // Runs on every slide step, so an open keyboard is dismissed as soon as the drawer
            // starts to move.
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                UCNApplication.getInstance().closeSoftKeyboard(UserBroadbandDashboardActivity.this);
            }
        };
        // The match against EnquiryActivity's simple name ignores case, so "enquiryactivity" also
        // loads the plan and tenure extras.
        if (getIntent() != null && getIntent().getExtras() != null) {
            className = getIntent().getExtras().getString("class_name");
            if (EnquiryActivity.class.getSimpleName().equalsIgnoreCase(className)) {
                selectedPlan = (Plan) getIntent().getExtras().getSerializable("selected_bb_plan");
                selectedTenure = (Multitenure) getIntent().getExtras().getSerializable("selected_bb_tenure");
            }
        }

        // syncState makes the toolbar icon match the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // The isFinishing check stops a commit to an activity that closed during the 350 ms wait.
        // The fragment goes on the back stack under its simple name.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && getSupportFragmentManager().findFragmentById(R.id.dashboardFragmentContainer) == null) {
                    BroadbandDashboardFragment fragment = BroadbandDashboardFragment.newInstance();
                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.transition_enter_from_bottom, R.anim.transition_exit_to_top)
                            .addToBackStack(BroadbandDashboardFragment.class.getSimpleName())
                            .add(R.id.dashboardFragmentContainer, fragment).commitAllowingStateLoss();
                }
            }
        }, 350);

        drawerFragment = (BroadbandDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.nav_view);

        // Runs on every creation; onResume repeats the check only after isAppUpdateAttempted was
        // set.
        checkAppVersion();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.dashboardFragmentContainer);

        // The drawer wins first. If the dashboard fragment is on top, the activity finishes,
        // because popping would take that fragment off the back stack and leave the container
        // empty. Anything else is popped.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (fragment != null && (fragment instanceof BroadbandDashboardFragment)) {
            finish();
        } else {

            if (drawerFragment != null) {
                // Lets the drawer fragment update its highlighted item before the pop changes the
                // visible fragment.
                drawerFragment.navigationViewHighlightItem();
            }
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Every drawer item only closes the drawer; returning true marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Passes results on to whichever fragment is in the container at the moment, so a fragment
        // that started another activity gets the reply.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.dashboardFragmentContainer);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Otto holds registered subscribers, so this matches the register in onCreate.
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onBandwidthQualityChanged(ConnectionQualityChanged event) {
        if (UCNApplication.enableLog()) {
            Log.i(UCNApplication.CONNECTIVITY_TAG, "onBandwidthQualityChanged: Network not available " + event.getBandwidthState());
        }
    }

    @Subscribe
    public void onConnectivityStateChanged(ConnectionStateChanged event) {

        // Snackbar needs a view to attach to; the focused view is used, and with no focus nothing
        // is logged or shown. Duration 0 is Snackbar.LENGTH_LONG.
        if (getCurrentFocus() != null) {
            if (!event.isNetworkUp()) {
                if (UCNApplication.enableLog()) {
                    Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network not available ");
                }

                if(UCNApplication.showConnectionStatus){
                    snackbar = Snackbar.make(getCurrentFocus(), R.string.network_down, Snackbar.LENGTH_LONG);

                    if (snackbar.getView() != null) {
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    }
                }
            } else {
                if (UCNApplication.enableLog()) {
                    Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network available ");
                }
                if(UCNApplication.showConnectionStatus){
                    snackbar = Snackbar.make(getCurrentFocus(), R.string.network_up, Snackbar.LENGTH_LONG);
                    if (snackbar.getView() != null) {
                        snackbar.getView().setBackgroundColor(getResources().getColor(android.R.color.holo_green_light));
                    }
                }
            }
            if (UCNApplication.showConnectionStatus) {
                snackbar.show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen by its simple class name on every resume.
        UCNApplication.getInstance().sendHit(getClass().getSimpleName());

        if (UCNApplication.isAppUpdateAttempted) {
            // The flag is reset before the check, so one update attempt triggers one recheck.
            UCNApplication.isAppUpdateAttempted = false;
            checkAppVersion();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void checkAppVersion() {
        try {
            // The current version code is appended to the version-details URL, so for version code
            // 12 the request URL ends in "12".
            RestClient restClient = new RestClient(new UCNAPIList().getUrl(getString(R.string.UCNVersionDetails)) + Utils.getVersionCode(UserBroadbandDashboardActivity.this), 0, UserBroadbandDashboardActivity.this, false, "", true);
            restClient.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse response) {
                    // A null response is ignored. The dialog appears only when isupdate equals "1"
                    // (case ignored), and it is forced when appforceupdate is also "1".
                    if (response != null) {
                        String responseString = response.getResult();
                        final AppVersionRoot appVersionRoot = new Gson().fromJson(responseString, AppVersionRoot.class);

                        if (appVersionRoot != null && appVersionRoot.appversiondetail != null && "1".equalsIgnoreCase(appVersionRoot.appversiondetail.isupdate)) {
                            // Moves to the main thread so the dialog is built there, whatever
                            // thread delivers the callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        Utils.showUpdateDialog(UserBroadbandDashboardActivity.this, appVersionRoot.appversiondetail.appdescription, "1".equalsIgnoreCase(appVersionRoot.appversiondetail.appforceupdate));

                                    } catch (Throwable t) {

                                    }
                                }
                            });

                        }

                    }

                }
            });
        } catch (Exception ex) {
            // A failure while setting up the request is only printed, and the screen carries on
            // without a version check.
            ex.printStackTrace();
        }
    }


    @Override
    public void broadbandDetailsLoaded() {
        // The raise-request fragment replaces the container content and goes on the back stack, so
        // back returns to the dashboard. For EnquiryActivity, the saved plan and tenure are sent
        // as extras.
        if (RaiseRequestFragment.class.getSimpleName().equalsIgnoreCase(className)) {
            getSupportFragmentManager().beginTransaction().addToBackStack(RaiseRequestFragment.class.getSimpleName()).replace(R.id.dashboardFragmentContainer, RaiseRequestFragment.newInstance(UCNApplication.LOGIN_TYPE_BROADBAND), RaiseRequestFragment.class.getSimpleName()).commitAllowingStateLoss();
        } else if (EnquiryActivity.class.getSimpleName().equalsIgnoreCase(className)) {
            Intent intent = new Intent(this, EnquiryActivity.class);
            intent.putExtra("selected_bb_plan", selectedPlan);
            intent.putExtra("selected_bb_tenure", selectedTenure);
            startActivity(intent);
        }
        // Clearing className and the intent turns later calls into no-ops, so the redirect fires
        // once per launch.
        className = null;
        setIntent(null);

    }
}
