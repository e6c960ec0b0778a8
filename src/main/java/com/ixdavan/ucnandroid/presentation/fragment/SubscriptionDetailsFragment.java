package com.ixdavan.ucnandroid.presentation.fragment;

import android.content.Context;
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
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;
import com.squareup.otto.Subscribe;

/**
 * Holds the subscription details for a CartList passed in the arguments. The view is inflated from
 * the layout, and no cart data is bound to it here.
 */
public class SubscriptionDetailsFragment extends Fragment {

    private static final String ARG_CART_ROOT = "serviceRoot";
    private CartList cartService;
    private LinearLayout basePackContainer;
    private LinearLayout addonPackContainer;
    private LinearLayout alaCarteContainer;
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

    /**
     * The cart goes into the arguments Bundle as a Serializable under "serviceRoot", so it
     * survives recreation through the empty constructor.
     */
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
        // This pairs with unregister in onDestroy. Keep both in matching lifecycle callbacks so
        // the bus never holds a destroyed fragment.
        BusProvider.getInstance().register(this);
        if (getArguments() != null) {
            cartService =(CartList) getArguments().getSerializable(ARG_CART_ROOT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscription_details, container, false);

        return view;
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
        BusProvider.getInstance().unregister(this);
    }
    @Subscribe
    public void onBandwidthQualityChanged(ConnectionQualityChanged event) {
        // Only logged; nothing on screen reacts to the loss of network.
        if (event.getBandwidthState() == ConnectionQuality.POOR && !NetworkAvailabilityCheck.isNetWorkAvailable(getActivity())) {
            if (UCNApplication.enableLog()) {
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onBandwidthQualityChanged: Network not available ");
            }
        }
    }

    @Subscribe
    public void onConnectivityStateChanged(ConnectionStateChanged event) {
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
        // The reported screen name is the simple class name, so renaming the class changes it.
        UCNApplication.getInstance().sendHit(this.getClass().getSimpleName());
    }
}
