/*
 * Reads a CartList from the arguments in onCreate, then builds the whole screen in onCreateView.
 * That method fills fixed views for the first base-pack plan and appends one text row per add-on
 * and a-la-carte plan. Each of the three buttons opens PackListingActivity with the service id, a
 * pack name and a pack number from 0 to 2. The fragment is on the event bus from onCreate to
 * onDestroy, and its connectivity handlers only log. onResume reports the class name to the
 * application's sendHit.
 */
package com.ixdavan.ucnandroid.presentation.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.network.connectionclass.ConnectionQuality;
import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.data.network.connectitivtymanager.NetworkAvailabilityCheck;
import com.ixdavan.ucnandroid.object.busevents.ConnectionQualityChanged;
import com.ixdavan.ucnandroid.object.busevents.ConnectionStateChanged;
import com.ixdavan.ucnandroid.object.gson.CartList;
import com.ixdavan.ucnandroid.object.gson.Planinfo;
import com.ixdavan.ucnandroid.presentation.activity.PackListingActivity;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * Shows the subscription details of a CartList passed in the arguments: its base pack, add-on packs
 * and a-la-carte channels, each with its price, and buttons that open the pack list of each type
 * for the service.
 */
public class SubscriptionDetailsFragment extends Fragment {

    /**
     * Bundle key shared by newInstance and onCreate.
     */
    private static final String ARG_CART_ROOT = "serviceRoot";
    private CartList cartService;
    private LinearLayout basePackContainer;
    private LinearLayout addonPackContainer;
    private LinearLayout alaCarteContainer;
    /**
     * Copied from the cart in onCreateView and read later by the click listeners, so it holds the
     * id that was current when the view was built.
     */
    private String serviceID;

    private TextView basePackName;
    private TextView basePackPrice;
    private TextView basePackSummary;
    private TextView basePackTenure;
    private Button addAddonPacks;
    private Button addAlacartePacks;
    private Button changeBasePack;

    public SubscriptionDetailsFragment() {
    }

    public static SubscriptionDetailsFragment newInstance(CartList serviceRoot) {
        SubscriptionDetailsFragment fragment = new SubscriptionDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CART_ROOT, serviceRoot);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
        if (getArguments() != null) {
            cartService =(CartList) getArguments().getSerializable(ARG_CART_ROOT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscription_details, container, false);
        basePackContainer = (LinearLayout) view.findViewById(R.id.basePackContainer);
        addonPackContainer = (LinearLayout) view.findViewById(R.id.addonPackContainer);
        alaCarteContainer = (LinearLayout) view.findViewById(R.id.alaCarteContainer);
        basePackName = (TextView) view.findViewById(R.id.basePackName);
        basePackPrice = (TextView) view.findViewById(R.id.basePackPrice);
        basePackSummary = (TextView) view.findViewById(R.id.basePackSummary);
        basePackTenure = (TextView) view.findViewById(R.id.basePackTenure);
        changeBasePack = (Button) view.findViewById(R.id.changeBasePack);
        addAddonPacks = (Button) view.findViewById(R.id.addAddonPacks);
        addAlacartePacks = (Button) view.findViewById(R.id.addAlacartePacks);

        // onCreateView needs cartService to be set, which happens when the fragment is made
        // through newInstance.
        serviceID = cartService.serviceid;
        // Groups missing from the response are null (see CartList); an empty group shows nothing.
        if (cartService.basepack != null && cartService.basepack.planinfo != null && cartService.basepack.planinfo.size() > 0) {
            Planinfo basePack = cartService.basepack.planinfo.get(0);
            basePackName.setText(basePack.planname);
            // With price 150, the text is the rupees string, a space and 150.
            basePackPrice.setText(getString(R.string.rupees) + " " + basePack.price);
            // With tenure 6, the text is the for_txt string, " 6 " and the months string.
            basePackTenure.setText(getString(R.string.for_txt) + " " + basePack.tenure + " " + getString(R.string.months));
            basePackSummary.setText(basePack.plandesc);
        } else {
            basePackContainer.setVisibility(View.GONE);
        }
        // A null addon group leaves the container as the layout defines it, unlike the base pack,
        // which is hidden when empty.
        if (cartService.addon != null) {
            addPlans(addonPackContainer, cartService.addon.planinfo);
        }
        if (cartService.alacarte != null) {
            addPlans(alaCarteContainer, cartService.alacarte.planinfo);
        }
        // Pack numbers 0, 1 and 2 stand for base, add-on and a-la-carte. Each button gets its own
        // listener with its number and name resource fixed in it.
        changeBasePack.setOnClickListener(openPackList(0, R.string.base_pack));
        addAddonPacks.setOnClickListener(openPackList(1, R.string.addon_pack));
        addAlacartePacks.setOnClickListener(openPackList(2, R.string.alacarte_pack));
        return view;
    }

    /** One row per plan: its name and price. */
    private void addPlans(LinearLayout group, List<Planinfo> plans) {
        // A null or empty list adds no rows. Rows go after the group's existing children, and a
        // fresh view is inflated on each onCreateView, so rows do not pile up across recreations.
        for (int i = 0; plans != null && i < plans.size(); i++) {
            TextView row = new TextView(getActivity());
            // A plan named Gold priced 150 gives "Gold (", the rupees string, " 150)".
            row.setText(plans.get(i).planname + " (" + getString(R.string.rupees) + " " + plans.get(i).price + ")");
            group.addView(row);
        }
    }

    /** Opens the pack list of the given type for this service, with the extras of the drawer's entries. */
    private View.OnClickListener openPackList(final int packNo, final int packName) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pack-name resource is turned into text at click time. The extra keys are
                // also string resources, so the receiving activity has to read the same keys.
                Intent intent = new Intent(getActivity(), PackListingActivity.class);
                intent.putExtra(getString(R.string.tv_service_no), serviceID);
                intent.putExtra(getString(R.string.tv_selected_pack_name), getString(packName));
                intent.putExtra(getString(R.string.tv_selected_pack_no), packNo);
                startActivity(intent);
            }
        };
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        BusProvider.getInstance().unregister(this);
    }
    @Subscribe
    public void onBandwidthQualityChanged(ConnectionQualityChanged event) {
        // Logs only when bandwidth is POOR and the availability check reports no network.
        if (event.getBandwidthState() == ConnectionQuality.POOR && !NetworkAvailabilityCheck.isNetWorkAvailable(getActivity())) {
            if (UCNApplication.enableLog()) {
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onBandwidthQualityChanged: Network not available ");
            }
        }
    }

    @Subscribe
    public void onConnectivityStateChanged(ConnectionStateChanged event) {
        // Logs network down or up when logging is on.
        if (!event.isNetworkUp()) {
            if (UCNApplication.enableLog()) {
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network not available ");
            }
            if (UCNApplication.showConnectionStatus) {

            }
        } else {
            if (UCNApplication.enableLog()) {
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network available ");
            }
            if (UCNApplication.showConnectionStatus) {

            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Sends the simple class name, SubscriptionDetailsFragment, on every resume.
        UCNApplication.getInstance().sendHit(this.getClass().getSimpleName());
    }
}
