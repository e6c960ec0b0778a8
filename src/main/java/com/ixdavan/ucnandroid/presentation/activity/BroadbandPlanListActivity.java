/*
 * Shows broadband plans in three swipeable tabs, each a BroadbandPlanListFragment, and filters all
 * of them from one search box. The pager adapter builds the three fragments up front and keeps
 * them in a list. That lets the SearchView callbacks pass each query to every tab, including tabs
 * not on screen. Closing the search sends an empty string to clear the filter.
 */
package com.ixdavan.ucnandroid.presentation.activity;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;
import com.ixdavan.ucnandroid.presentation.fragment.BroadbandPlanListFragment;

import java.util.ArrayList;

public class BroadbandPlanListActivity extends AppCompatActivity implements android.support.v7.widget.SearchView.OnQueryTextListener, android.support.v7.widget.SearchView.OnCloseListener {

    private ViewPager viewPager;
    private android.support.v7.widget.SearchView broadbandplanSearchView;
    private PlansPagerAdapter adapter;
    private TabLayout tabs;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadband_plan_list);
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
        // A limit of 3 exceeds the two other pages, so all tabs stay attached and keep their
        // filtered lists while the user swipes.
        viewPager.setOffscreenPageLimit(3);

        broadbandplanSearchView = (android.support.v7.widget.SearchView) findViewById(R.id.broadbandplanSearchView);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The searchable configuration comes from this activity's own component, while the query
        // listener below does the actual filtering.
        broadbandplanSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        broadbandplanSearchView.setOnQueryTextListener(this);
        broadbandplanSearchView.setOnCloseListener(this);

        // Paired with the unregister call in onDestroy.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        UCNApplication.getInstance().sendHit(getClass().getSimpleName());
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (adapter != null) {
            for (BroadbandPlanListFragment fragment : adapter.getFragments()) {
                fragment.filterData(query);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (adapter != null) {
            for (BroadbandPlanListFragment fragment : adapter.getFragments()) {
                fragment.filterData(newText);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onClose() {
        if (adapter != null) {
            for (BroadbandPlanListFragment fragment : adapter.getFragments()) {
                fragment.filterData("");
            }
            return true;
        }
        return false;
    }

    /**
     * Keeps its own fragment instances rather than creating them in getItem, so getFragments
     * returns the same objects the pager displays.
     */
    private class PlansPagerAdapter extends FragmentStatePagerAdapter {

        private final ArrayList<BroadbandPlanListFragment> fragments;

        public PlansPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<>();
            // getCount is constant, so this loop runs three times and passes 1, 2 and 3, one more
            // than each tab's position.
            for (int i = 0; i < getCount(); i++) {
                fragments.add(BroadbandPlanListFragment.newInstance(i + 1));
            }
        }

        public ArrayList<BroadbandPlanListFragment> getFragments() {
            return fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            fragments.set(position, (BroadbandPlanListFragment) item);
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the creation order: position 0 uses home_plan, 1 uses sme_plan and 2
            // uses rest_of_ngp_plan. Any other position gets an empty title.
            switch (position) {
                case 0: {
                    return getString(R.string.home_plan);
                }
                case 1: {
                    return getString(R.string.sme_plan);
                }
                case 2: {
                    return getString(R.string.rest_of_ngp_plan);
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
