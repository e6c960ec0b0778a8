/*
 * Shows a vertical RecyclerView of items from DummyContent.getItem30(), bound through
 * BroadbandPlanRecyclerViewAdapter. A tab position passed to newInstance is kept in the arguments
 * and read back in onCreate. The fragment is registered on the event bus from onCreate to
 * onDestroy, its bus handlers only log connectivity changes, and onResume sends an analytics hit.
 */
package com.ixdavan.ucnandroid.presentation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.network.connectionclass.ConnectionQuality;
import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.data.network.connectitivtymanager.NetworkAvailabilityCheck;
import com.ixdavan.ucnandroid.object.busevents.ConnectionQualityChanged;
import com.ixdavan.ucnandroid.object.busevents.ConnectionStateChanged;
import com.ixdavan.ucnandroid.presentation.adapter.BroadbandPlanRecyclerViewAdapter;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;
import com.ixdavan.ucnandroid.presentation.dummy.DummyContent;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * A fragment representing a list of Items.
 */
public class BroadbandPlanFragment extends Fragment {

    /**
     * Argument key for the position given to newInstance.
     */
    private static final String ARG_FRAG_POSITION = "fragment_position";
    private int fragmentPosition = 0;

    /**
     * Putting the position in the arguments instead of a field lets it survive recreation, because
     * the framework restores arguments when it rebuilds the fragment through the empty
     * constructor.
     */
    public static BroadbandPlanFragment newInstance(int position) {
        BroadbandPlanFragment fragment = new BroadbandPlanFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_FRAG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public BroadbandPlanFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
        if (getArguments() != null) {
            // Falls back to 0 when the key is absent.
            fragmentPosition = getArguments().getInt(ARG_FRAG_POSITION, 0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_broadband_plan, container, false);

        // Set the adapter
        Context context = view.getContext();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        // A LinearLayoutManager with no orientation argument lays the items out in one vertical
        // column.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        List<DummyContent.DummyItem> list;
        list = DummyContent.getItem30();

        recyclerView.setAdapter(new BroadbandPlanRecyclerViewAdapter(list));
        // With nested scrolling off, the list does not run its own nested scroll and moves with a
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);

        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onBandwidthQualityChanged(ConnectionQualityChanged event) {
        // Logs only when bandwidth is poor and the network is also unavailable.
        if (event.getBandwidthState() == ConnectionQuality.POOR) {
            if (!NetworkAvailabilityCheck.isNetWorkAvailable(getActivity())) {
                if (UCNApplication.enableLog())
                    Log.i(UCNApplication.CONNECTIVITY_TAG, "onBandwidthQualityChanged: Network not available ");
            }
        }
    }

    @Subscribe
    public void onConnectivityStateChanged(ConnectionStateChanged event) {
        // Logs whether the network went up or down, and only when logging is enabled.
        if (!event.isNetworkUp()) {
            if (UCNApplication.enableLog())
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network not available ");
        } else {

            if (UCNApplication.enableLog())
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network available ");
        }
    }

    @Override
    public void onResume() {
        // Sends the class's simple name as the analytics hit each time the fragment resumes.
        super.onResume();
        // fire the analytics
        UCNApplication.getInstance().sendHit(this.getClass().getSimpleName());
    }


}
