/*
 * Hosts a PackDetailFragment for the pack version id passed in the PACK_VERSION_ID extra, under a
 * toolbar titled from UCNApplication.selectPackTitle whose navigation button finishes the
 * activity. It registers with the Otto bus in onCreate and unregisters in onDestroy; in between,
 * poor bandwidth is logged and connectivity changes show a coloured snackbar. Each resume reports
 * a screen hit.
 */
package com.ixdavan.ucnandroid.presentation.activity;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.facebook.network.connectionclass.ConnectionQuality;
import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.data.network.connectitivtymanager.NetworkAvailabilityCheck;
import com.ixdavan.ucnandroid.object.busevents.ConnectionQualityChanged;
import com.ixdavan.ucnandroid.object.busevents.ConnectionStateChanged;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;
import com.ixdavan.ucnandroid.presentation.fragment.PackDetailFragment;
import com.squareup.otto.Subscribe;

public class PackDetailActivity extends AppCompatActivity {
    /**
     * Begun and committed within onCreate; the field is not read elsewhere in this class.
     */
    private FragmentTransaction fragmentTransaction;
    private String TAG = "PACK DETAIL ACTIVITY ";


    private Snackbar snackbar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(UCNApplication.selectPackTitle);

        BusProvider.getInstance().register(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The extra is read only on a fresh start; after recreation the id stays null and no
        // transaction runs, leaving the fragment manager to restore the existing fragment.
        String packVersionId = null;
        if (savedInstanceState == null) {
            Bundle extra = getIntent().getExtras();
            if (extra != null) {
                packVersionId = extra.getString("PACK_VERSION_ID");
            }
        }

        if (packVersionId != null) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Adds when the container is empty and replaces otherwise, so the container holds a
            // single PackDetailFragment.
            if (getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) == null) {
                fragmentTransaction.add(R.id.fragmentContainer, PackDetailFragment.newInstance(packVersionId)).commit();
            } else {
                fragmentTransaction.replace(R.id.fragmentContainer, PackDetailFragment.newInstance(packVersionId)).commit();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Only logs: a POOR reading with no network available writes an info line when logging is
     * enabled.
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
     * With no focused view there is nothing to anchor the snackbar to, so the event is dropped
     * before logging.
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
        // When the flag is set, one branch above has just built snackbar, so show acts on the new
        // one.
        if (UCNApplication.showConnectionStatus)
            snackbar.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a hit named by this activity's simple class name on every resume.
        UCNApplication.getInstance().sendHit(this.getClass().getSimpleName());
    }
}
