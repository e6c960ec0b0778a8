/*
 * Runs the digital dashboard screen. onCreate slides the toolbar in, registers with the event bus,
 * wires a drawer toggle that hides the keyboard while the drawer moves, requests calendar
 * permissions if they are missing, and checks for an app update. After a 350 ms delay it adds the
 * dashboard fragment and, when the launch intent's "class_name" names RaiseRequestFragment, stacks
 * a raise-request fragment on top. The toolbar menu offers a search, which opens
 * SearchManagerActivity from the search view's corner, and a refresh, which repeats the fragment
 * setup. Back presses close the drawer, finish from the dashboard, or pop the back stack, and bus
 * connectivity events become snackbars.
 */
package com.ixdavan.ucnandroid.presentation.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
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
import com.ixdavan.ucnandroid.presentation.application.PermissionUtil;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.application.Utils;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;
import com.ixdavan.ucnandroid.presentation.dummy.DummyContent;
import com.ixdavan.ucnandroid.presentation.fragment.DashBoardFragment;
import com.ixdavan.ucnandroid.presentation.fragment.DrawerFragment;
import com.ixdavan.ucnandroid.presentation.fragment.FindYourLCOFragment;
import com.ixdavan.ucnandroid.presentation.fragment.RaiseRequestFragment;
import com.miguelcatalan.searchview.SearchView;
import com.squareup.otto.Subscribe;

public class UserDashboardActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, DashBoardFragment.OnListFragmentInteractionListener, FindYourLCOFragment.OnListFragmentInteractionListener {

    /**
     * Assigned in onCreate, so closeDrawer only works once onCreate has run.
     */
    private DrawerLayout drawer;
    /**
     * Looked up from nav_view in onCreate; it can be null if no fragment sits there.
     */
    private DrawerFragment drawerFragment;
    private MenuItem item;
    /**
     * Used as the anchor point for the search reveal in onOptionsItemSelected.
     */
    private SearchView searchView;
    public ActionBarDrawerToggle toggle;
    /**
     * Rebuilt on every connectivity event; only the latest one is kept.
     */
    private Snackbar snackbar;
    private SharedPreferences userPref;

    public void closeDrawer() {
        drawer.closeDrawer(Gravity.LEFT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_dashboard);

        userPref = PreferenceManager.getDefaultSharedPreferences(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // Starts the toolbar 56dp above its place; the animation brings it down to 0 over 300 ms
        // after a 200 ms delay.
        toolbar.setTranslationY(-Utils.dpToPx(56));
        toolbar.animate().translationY(0).setDuration(300).setStartDelay(200);

        // Needed for the @Subscribe methods to get events; onDestroy unregisters to match.
        BusProvider.getInstance().register(this);

        UCNApplication.getInstance();
        UCNApplication.closeSoftKeyboard(this);

        searchView = (SearchView) findViewById(R.id.search_view);

        searchView.setCollapsible(false);


        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            // Runs on every slide step, so an open keyboard is dismissed as soon as the drawer
            // moves.
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                UCNApplication.getInstance().closeSoftKeyboard(UserDashboardActivity.this);
            }
        };

        // syncState makes the toolbar icon match the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // The isFinishing check stops a commit after the activity began closing during the 350 ms
        // wait. Both transactions go on the back stack, so back from the raise-request screen
        // returns to the dashboard.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && getSupportFragmentManager().findFragmentById(R.id.dashboardFragmentContainer) == null) {
                    DashBoardFragment fragment = DashBoardFragment.newInstance(1);
                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.transition_enter_from_bottom, R.anim.transition_exit_to_top)
                            .addToBackStack(DashBoardFragment.class.getSimpleName())
                            .add(R.id.dashboardFragmentContainer, fragment).commitAllowingStateLoss();
                    // The intent is read here and is never cleared, so every run of this block,
                    // including refresh, repeats the raise-request redirect for the same launch.
                    if (getIntent() != null && getIntent().getExtras() != null && RaiseRequestFragment.class.getSimpleName().equalsIgnoreCase(getIntent().getExtras().getString("class_name"))) {
                        getSupportFragmentManager().beginTransaction().addToBackStack(RaiseRequestFragment.class.getSimpleName()).replace(R.id.dashboardFragmentContainer, RaiseRequestFragment.newInstance(UCNApplication.LOGIN_TYPE_DIGITAL), RaiseRequestFragment.class.getSimpleName()).commitAllowingStateLoss();
                    }
                }
            }
        }, 350);

        drawerFragment = (DrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.nav_view);

        // Request code 2002 identifies this request. onRequestPermissionsResult only calls super,
        // so this class does not react to the user's answer.
        if (!PermissionUtil.checkPermissionsGranted(this, UCNApplication.CALENDAR_PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, UCNApplication.CALENDAR_PERMISSIONS, UCNApplication.CALENDAR_REQUEST_CODE);
        }
        // Runs on every creation; onResume repeats the check only after isAppUpdateAttempted was
        // set.
        checkAppVersion();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.dashboardFragmentContainer);

        // The drawer is handled first. The dashboard fragment finishes the activity, because
        // popping it off the back stack would leave the container empty. Other fragments are
        // popped.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (fragment != null && (fragment instanceof DashBoardFragment)) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        item = menu.findItem(R.id.main_action_search);

        item = menu.findItem(R.id.main_action_refresh);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.main_action_search) {


            UCNApplication.getInstance();
            UCNApplication.closeSoftKeyboard(this);
            // getLocationOnScreen fills the view's top-left corner; adding the width moves x to
            // the right edge, so a view at x=0 that is 1080 px wide gives a reveal origin of
            // (1080, y).
            int[] revealInfo = new int[2];

            searchView.getLocationOnScreen(revealInfo);

            revealInfo[0] += searchView.getWidth();
            SearchManagerActivity.startSearchFromLocation(revealInfo, this);
            // A zero transition removes the default activity animation, leaving the reveal as the
            // only visible transition.
            overridePendingTransition(0, 0);
        }
        if (id == R.id.main_action_refresh) {


            // A 0 ms delay still posts the work to the handler's queue, so it runs after this call
            // returns. It replaces the current fragment with a new DashBoardFragment, without the
            // custom animations.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        DashBoardFragment fragment = DashBoardFragment.newInstance(1);
                        getSupportFragmentManager().beginTransaction().addToBackStack(DashBoardFragment.class.getSimpleName()).replace(R.id.dashboardFragmentContainer, fragment).commit();
                        if (getIntent() != null && getIntent().getExtras() != null && RaiseRequestFragment.class.getSimpleName().equalsIgnoreCase(getIntent().getExtras().getString("class_name"))) {
                            getSupportFragmentManager().beginTransaction().addToBackStack(RaiseRequestFragment.class.getSimpleName()).replace(R.id.dashboardFragmentContainer, RaiseRequestFragment.newInstance(UCNApplication.LOGIN_TYPE_DIGITAL), RaiseRequestFragment.class.getSimpleName()).commit();
                        }
                    }
                }
            }, 0);

        }

        // Both menu branches fall through to super, whichever item was handled.
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        item.getItemId();

        // Every drawer item only closes the drawer; returning true marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Passes results on to whichever fragment is in the container at the moment.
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
        // Only logs the new bandwidth state when logging is on; nothing on screen changes.
        if (UCNApplication.enableLog()) {
            Log.i(UCNApplication.CONNECTIVITY_TAG, "onBandwidthQualityChanged: Network not available " + event.getBandwidthState());
        }
    }

    @Subscribe
    public void onConnectivityStateChanged(ConnectionStateChanged event) {


        // The focused view anchors the snackbar, and with no focus the event is dropped. Duration
        // 0 is Snackbar.LENGTH_LONG.
        if (getCurrentFocus() != null) {
            if (!event.isNetworkUp()) {
                if (UCNApplication.enableLog()) {
                    Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network not available ");
                }

                if(UCNApplication.showConnectionStatus) {
                    snackbar = Snackbar.make(getCurrentFocus(), R.string.network_down, Snackbar.LENGTH_LONG);

                    if (snackbar.getView() != null) {
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    }
                }
            } else {
                if (UCNApplication.enableLog()) {
                    Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network available ");
                }
                if(UCNApplication.showConnectionStatus) {
                    snackbar = Snackbar.make(getCurrentFocus(), R.string.network_up, Snackbar.LENGTH_LONG);
                    if (snackbar.getView() != null) {
                        snackbar.getView().setBackgroundColor(getResources().getColor(android.R.color.holo_green_light));
                    }
                }
            }
            // When showConnectionStatus is set, the snackbar built in the branch above is shown.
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
            RestClient restClient = new RestClient(new UCNAPIList().getUrl(getString(R.string.UCNVersionDetails)) + Utils.getVersionCode(UserDashboardActivity.this), 0, UserDashboardActivity.this, false, "", true);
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
                                        Utils.showUpdateDialog(UserDashboardActivity.this, appVersionRoot.appversiondetail.appdescription, "1".equalsIgnoreCase(appVersionRoot.appversiondetail.appforceupdate));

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

    /**
     * List interactions from DashBoardFragment and FindYourLCOFragment arrive here and are
     * ignored.
     */
    @Override
    public void onListFragmentInteraction(DummyContent.DummyItem item) {
    }
}
