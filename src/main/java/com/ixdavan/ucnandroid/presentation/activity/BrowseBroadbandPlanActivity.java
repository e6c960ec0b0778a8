/*
 * Lets the user browse broadband plans for renewal, change and top-up in three tabs, each a
 * BrowseBroadbandPlanFragment, with one search box filtering all of them. The pager adapter
 * creates the fragments eagerly and keeps them, so the SearchView callbacks loop over the same
 * instances the tabs show. Between onCreate and onDestroy the activity also subscribes to
 * connectivity events on the Otto bus. It shows a snackbar when the network goes down or comes
 * back.
 */
package com.ixdavan.ucnandroid.presentation.activity;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.object.busevents.ConnectionQualityChanged;
import com.ixdavan.ucnandroid.object.busevents.ConnectionStateChanged;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;
import com.ixdavan.ucnandroid.presentation.fragment.BrowseBroadbandPlanFragment;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class BrowseBroadbandPlanActivity extends AppCompatActivity implements android.support.v7.widget.SearchView.OnQueryTextListener, android.support.v7.widget.SearchView.OnCloseListener {

    private ViewPager viewPager;
    private android.support.v7.widget.SearchView broadbandplanSearchView;
    private PlansPagerAdapter adapter;
    private TabLayout tabs;
    private Snackbar snackbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadband_plan);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        viewPager = (ViewPager) findViewById(R.id.vpBroadbancPlans);
        tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        adapter = new PlansPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // A limit of 3 exceeds the two other pages, so every tab stays attached and keeps its
        // filter while swiping.
        viewPager.setOffscreenPageLimit(3);

        broadbandplanSearchView = (android.support.v7.widget.SearchView) findViewById(R.id.broadbandplanSearchView);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The searchable configuration comes from this activity's component, while the query
        // listener below does the filtering.
        broadbandplanSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        broadbandplanSearchView.setOnQueryTextListener(this);
        broadbandplanSearchView.setOnCloseListener(this);

        // Registered until onDestroy, so the connectivity handlers below run for the activity's
        // whole lifetime, including while it is in the background.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen's simple class name through sendHit on every resume.
        UCNApplication.getInstance().sendHit(getClass().getSimpleName());
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (adapter != null) {
            for (BrowseBroadbandPlanFragment fragment : adapter.getFragments()) {
                fragment.filterData(query);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        if (adapter != null) {
            for (BrowseBroadbandPlanFragment fragment : adapter.getFragments()) {
                fragment.filterData(query);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onClose() {
        if (adapter != null) {
            for (BrowseBroadbandPlanFragment fragment : adapter.getFragments()) {
                fragment.filterData("");
            }
            return true;
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering to this activity
        // once it is destroyed.
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onBandwidthQualityChanged(ConnectionQualityChanged event) {
        if (UCNApplication.enableLog()) Log.i(UCNApplication.CONNECTIVITY_TAG, "onBandwidthQualityChanged: Network not available " + event.getBandwidthState());
    }

    @Subscribe
    public void onConnectivityStateChanged(ConnectionStateChanged event) {
        if (getCurrentFocus() != null) {
            if (!event.isNetworkUp()) {
                if (UCNApplication.enableLog()) Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network not available ");

                if (UCNApplication.showConnectionStatus) {
                    snackbar = Snackbar.make(getCurrentFocus(), R.string.network_down, Snackbar.LENGTH_LONG);
                    if (snackbar.getView() != null)
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                }
            } else {
                if (UCNApplication.enableLog()) Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network available ");

                if (UCNApplication.showConnectionStatus) {
                    snackbar = Snackbar.make(getCurrentFocus(), R.string.network_up, Snackbar.LENGTH_LONG);
                    if (snackbar.getView() != null)
                        snackbar.getView().setBackgroundColor(getResources().getColor(android.R.color.holo_green_light));
                }
            }
            if (UCNApplication.showConnectionStatus) snackbar.show();
        }
    }

    /**
     * Holds its own fragment instances rather than creating them in getItem, so getFragments
     * returns exactly what the pager displays.
     */
    private class PlansPagerAdapter extends FragmentStatePagerAdapter {

        private final ArrayList<BrowseBroadbandPlanFragment> fragments;

        public PlansPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<>();
            // getCount is constant, so three fragments are created, receiving 1, 2 and 3, one more
            // than each tab's position.
            for (int i = 0; i < getCount(); i++) {
                fragments.add(BrowseBroadbandPlanFragment.getInstance(i + 1));
            }
        }

        public ArrayList<BrowseBroadbandPlanFragment> getFragments() {
            return fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BrowseBroadbandPlanFragment fragment = (BrowseBroadbandPlanFragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow creation order: renew_plan, change_plan, then topup_plan. Any other
            // position gets an empty title.
            switch (position) {
                case 0: {
                    return getString(R.string.renew_plan);
                }
                case 1: {
                    return getString(R.string.change_plan);
                }
                case 2: {
                    return getString(R.string.topup_plan);
                }
            }
            return "";
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
