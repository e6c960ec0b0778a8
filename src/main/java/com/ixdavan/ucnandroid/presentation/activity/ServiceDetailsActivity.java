/*
 * Shows details for one Service passed in the launching intent. onCreate sets up the toolbar with
 * an up arrow, registers with the Otto bus, reads the serializable Service, sets the title from
 * the login type and adds a ServiceDetailsFragment for it. The bus registration is undone in
 * onDestroy, and between those two points the @Subscribe handlers receive connection events. Up
 * navigation finishes the activity, and onResume reports a screen hit.
 */
package com.ixdavan.ucnandroid.presentation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.facebook.network.connectionclass.ConnectionQuality;
import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.data.network.connectitivtymanager.NetworkAvailabilityCheck;
import com.ixdavan.ucnandroid.object.busevents.ConnectionQualityChanged;
import com.ixdavan.ucnandroid.object.busevents.ConnectionStateChanged;
import com.ixdavan.ucnandroid.object.gson.Service;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;
import com.ixdavan.ucnandroid.presentation.fragment.ServiceDetailsFragment;
import com.squareup.otto.Subscribe;

/**
 * Service Details Activity
 */
public class ServiceDetailsActivity extends AppCompatActivity {
    /**
     * This is the extra key for the Serializable Service. If it is absent or null, no title is set
     * and no fragment is added.
     */
    public static final String PARAM_SERVICE_OBJ = "intent_param_service_object";
    /**
     * Extra key for an int that onCreate reads from the intent.
     */
    public static final String PARAM_SERVICE_NO = "intent_param_service_no";
    private RelativeLayout fragmentContainer;
    private Service service;
    private Toolbar toolbar;
    private Snackbar snackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_details);

        // setup the toolbar
        toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() returns the toolbar here only because setSupportActionBar ran on
        // the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final Intent intent = getIntent();
        // Registration happens before the extras are checked, so connection events arrive even
        // when no service is found; onDestroy balances it.
        BusProvider.getInstance().register(this);
        if (intent != null) {
            service = (Service) intent.getExtras().getSerializable(PARAM_SERVICE_OBJ);
            if (service != null) {
                intent.getExtras().getInt(PARAM_SERVICE_NO);
                // Login type "1" builds the title from UCNApplication.LoginValues, any other type
                // from "TV", each followed by the contract number.
                if (UCNApplication.LoginType.equals("1")) {
                    getSupportActionBar().setTitle(String.format(UCNApplication.LoginValues + " %s", service.contractinfo.contractno));
                } else
                    getSupportActionBar().setTitle(String.format("TV %s", service.contractinfo.contractno));
                fragmentContainer = (RelativeLayout) findViewById(R.id.fragmentContainer);
                // The fragment is tagged with its simple class name, so findFragmentByTag can look
                // it up later with that same string.
                if (savedInstanceState == null)
                    getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, ServiceDetailsFragment.newInstance(service), ServiceDetailsFragment.class.getSimpleName()).commit();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar up arrow enabled in onCreate. It closes this screen and
        // returns true to mark the item as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate, so the bus keeps no reference to this activity
        // after it is destroyed.
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Check the network strength
     *
     * @param connectionQualityChanged
     */
    @Subscribe
    public void onBandwidthQualityChanged(ConnectionQualityChanged connectionQualityChanged) {
        // This handler only logs, when the quality is POOR and NetworkAvailabilityCheck also finds
        // no network. Nothing on screen changes.
        if (connectionQualityChanged.getBandwidthState() == ConnectionQuality.POOR
                && !NetworkAvailabilityCheck.isNetWorkAvailable(this)) {
            if (UCNApplication.enableLog()) {
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onBandwidthQualityChanged: Network not available ");
            }
        }
    }

    /**
     * Check the network availability
     *
     * @param connectionStateChanged
     */
    @Subscribe
    public void onConnectivityStateChanged(ConnectionStateChanged connectionStateChanged) {
        // The Snackbar must attach to the focused view, so the event is ignored when nothing has
        // focus.
        if (getCurrentFocus() == null)
            return;

        if (!connectionStateChanged.isNetworkUp()) {
            if (UCNApplication.enableLog()) {
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network not available ");
            }
            // The Snackbar is only built when UCNApplication.showConnectionStatus is set. Network
            // down uses a colorPrimary background and network up uses holo green light.
            if (UCNApplication.showConnectionStatus) {
                snackbar = Snackbar.make(getCurrentFocus(),
                        R.string.network_down, Snackbar.LENGTH_LONG);
                if (snackbar.getView() != null)
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            }
        } else {
            if (UCNApplication.enableLog()) {
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network available ");
            }
            if (UCNApplication.showConnectionStatus) {
                snackbar = Snackbar.make(getCurrentFocus(),
                        R.string.network_up, Snackbar.LENGTH_LONG);
                if (snackbar.getView() != null)
                    snackbar.getView().setBackgroundColor(getResources().getColor(android.R.color.holo_green_light));
            }

        }
        // This runs after both branches and shows the Snackbar made in this call, if any.
        if (UCNApplication.showConnectionStatus)
            snackbar.show();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reports a hit named after this class to UCNApplication.sendHit.
        UCNApplication.getInstance().sendHit(getClass().getSimpleName());
    }
}
