/*
 * Shows the base packs or the add-on packs of one service in a RecyclerView, picking the endpoint
 * and the response type by mapping listOption through PackTypes to a title string resource.
 * newInstance stores listOption and the service id, and onCreateView reads them, wires the views
 * and raises packListChanged. onResume then loads only while that flag is set. The flag is set at
 * view creation and on each PackSubscriptionChangedEvent, and it is cleared on pause and after a
 * non-empty response. The completion callback hides the overlay and the retry parts, then either
 * installs a PackAdapter or shows a message, with the retry button only for a failed request.
 * Retry taps spin the icon and reload after one second.
 */
package com.ixdavan.ucnandroid.presentation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.network.connectionclass.ConnectionQuality;
import com.google.gson.Gson;
import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.data.network.ASNetworkResponse;
import com.ixdavan.ucnandroid.data.network.RestClient;
import com.ixdavan.ucnandroid.data.network.callback.INetworkWrapperHandler;
import com.ixdavan.ucnandroid.data.network.connectitivtymanager.NetworkAvailabilityCheck;
import com.ixdavan.ucnandroid.object.busevents.ConnectionQualityChanged;
import com.ixdavan.ucnandroid.object.busevents.ConnectionStateChanged;
import com.ixdavan.ucnandroid.object.busevents.PackSubscriptionChangedEvent;
import com.ixdavan.ucnandroid.object.gson.AddOnRootObject;
import com.ixdavan.ucnandroid.object.gson.BasePackRootObject;
import com.ixdavan.ucnandroid.presentation.adapter.PackAdapter;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.application.UCNCart;
import com.ixdavan.ucnandroid.presentation.callbacks.OnListFragmentInteractionListener;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;
import com.ixdavan.ucnandroid.presentation.datasource.PackTypes;
import com.ixdavan.ucnandroid.presentation.dummy.DummyContent;
import com.squareup.otto.Subscribe;

public class PackFragment extends Fragment implements OnListFragmentInteractionListener {

     /**
      * listOption must be the name of a PackTypes constant, because PackTypes.valueOf throws for
      * any other string. serviceID is appended to the request URL, and TAG gets the pack kind
      * appended inside loadPackList.
      */
     private String listOption, serviceID, TAG = "PACK DETAIL - ";
    private static String LIST_OPTION = "listOption";
    private static final String SERVICE_ID = "serviceid";
    /**
     * Set to this fragment in onCreateView and passed to each new PackAdapter, and cleared in
     * onDetach.
     */
    private OnListFragmentInteractionListener mListener;
    private RestClient client;
    private LinearLayout retryButton;
    private TextView retryTextMessage;
    private ImageButton retryImage;
    private RecyclerView recyclerView;
    private LinearLayout retryContainer;
    private FrameLayout progressDialog;
    /**
     * When true, the next onResume refetches the list, so it marks the shown list as possibly
     * stale.
     */
    private boolean packListChanged;

    public PackFragment() {
    }

    @SuppressWarnings("unused")
    public static PackFragment newInstance(String param1, String serviceID) {
        PackFragment fragment = new PackFragment();
        Bundle args = new Bundle();
        args.putString(LIST_OPTION, param1);
        args.putString(SERVICE_ID, serviceID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pack, container, false);
        listOption = getArguments().getString(LIST_OPTION);
        serviceID = getArguments().getString(SERVICE_ID);
        // The fragment acts as its own list interaction listener.
        mListener = this;

        Context context = view.getContext();
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        progressDialog = (FrameLayout) view.findViewById(R.id.customProgressDialog);
        retryContainer = (LinearLayout) view.findViewById(R.id.retryContainer);
        retryButton = (LinearLayout) view.findViewById(R.id.retryImageButton);
        retryImage = (ImageButton) view.findViewById(R.id.retryImage);
        retryTextMessage = (TextView) view.findViewById(R.id.retryTextMessage);


        // After the rotation, 1000 ms pass before the retry panel gives way to the progress
        // overlay and the request.
        retryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                retryImage.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_image));
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        retryContainer.setVisibility(View.GONE);
                        progressDialog.setVisibility(View.VISIBLE);
                        // Each tap fetches the list again.
                        loadPackList();
                    }
                }, 1000);

            }
        });
        // Same handler as the container, so a tap on the icon alone also retries.
        retryImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                retryImage.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_image));
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        retryContainer.setVisibility(View.GONE);
                        progressDialog.setVisibility(View.VISIBLE);
                        loadPackList();
                    }
                }, 1000);
            }
        });

        // No load happens here, because onResume always follows view creation and this flag makes
        // it fetch. That also covers a return from the back stack, which builds the view again.
        packListChanged = true;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // For example, leaving the screen and coming back with no subscription change finds the
        // flag cleared by onPause, so the list is not fetched again.
        if(packListChanged) {
        loadPackList();
        }

        // Only the add-on and base titles send a hit, and any other PackTypes title sends nothing.
        switch (PackTypes.valueOf(listOption).getTitleRes()) {
            case R.string.addon_pack:
                UCNApplication.getInstance().sendHit(getClass().getSimpleName() + " AddOn pack");
                break;
            case R.string.base_pack:
                UCNApplication.getInstance().sendHit(getClass().getSimpleName() + " Base pack");
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing on pause means only a PackSubscriptionChangedEvent or a new view can cause a
        // refetch on the next resume.
        packListChanged = false;
    }

    public void loadPackList() {

        try {
            String url = "";
            url = UCNApplication.ucnapiList.getUrl(getResources().getString(R.string.basePackListAPI));
            // Only these two titles replace the URL, so another type keeps the plain base-pack URL
            // from above without userid or serviceid.
            switch (PackTypes.valueOf(listOption).getTitleRes()) {
                case R.string.addon_pack:
                    // selectPack is static application state holding the localized title, which is
                    // later handed to the adapter.
                    UCNApplication.selectPack = getString(R.string.addon_pack);
                    // Both branches send the customer id as userid. For example, customer "15" and
                    // service "3" append "&userid=15&serviceid=3" to the URL returned by getUrl.
                    url = UCNApplication.ucnapiList.getUrl(getResources().getString(R.string.addOnListAPI)) + "&userid=" + UCNCart.getmInstance().getCustomerId()
                            + "&serviceid=" + serviceID;
                    TAG = TAG + " ADD ONS ";

                    UCNCart.getmInstance().getCustomerId().equals("0");
                    break;
                case R.string.base_pack:
                    UCNApplication.selectPack = getString(R.string.base_pack);
                    url = UCNApplication.ucnapiList.getUrl(getResources().getString(R.string.basePackListAPI)) + "&userid=" + UCNCart.getmInstance().getCustomerId()
                            + "&serviceid=" + serviceID;
                    TAG = TAG + " BASE PACK ";
                    UCNCart.getmInstance().getUserId().equals("0");
                    break;

            }

            Integer reqCode = -1;
            client = new RestClient(url, reqCode, getActivity(), false, getString(R.string.please_wait), true);
            client.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse result) {
                    // Returns early when the fragment has detached, so no view or resource is
                    // touched without an activity.
                    if (getActivity() == null) {
                        return;
                    }
                    // Everything is hidden first, and each outcome below shows only what it needs.
                    progressDialog.setVisibility(View.GONE);
                    retryContainer.setVisibility(View.GONE);
                    retryButton.setVisibility(View.GONE);
                    retryTextMessage.setVisibility(View.GONE);
                    if (result.getResult() != null && result.getResult().length() > 0) {
                        // A non-empty body counts as fresh data, so the next resume will not
                        // refetch unless a subscription event sets the flag again.
                        packListChanged = false;
                        Gson gson = new Gson();
                        // The response class follows the same title mapping as the URL, so add-on
                        // requests parse as AddOnRootObject and base requests as
                        // BasePackRootObject.
                        switch (PackTypes.valueOf(listOption).getTitleRes()) {
                            case R.string.addon_pack:
                                AddOnRootObject addon = gson.fromJson(result.getResult(), AddOnRootObject.class);
                                if (addon != null) {
                                    if (addon.addonpackdetails != null)
                                        recyclerView.setAdapter(new PackAdapter(addon.addonpackdetails.addonlist.packs, mListener, getActivity(), false, serviceID, UCNApplication.selectPack));
                                    else {
                                        retryContainer.setVisibility(View.VISIBLE);
                                        // A parsed body with no pack details shows only the
                                        // no-packs message, because the retry button appears just
                                        // for a failed request.
                                        retryButton.setVisibility(View.GONE);
                                        retryTextMessage.setVisibility(View.VISIBLE);
                                        retryTextMessage.setText(getString(R.string.no_packs_found));
                                    }
                                } else {
                                    retryContainer.setVisibility(View.VISIBLE);
                                    retryButton.setVisibility(View.GONE);
                                    retryTextMessage.setVisibility(View.VISIBLE);
                                    retryTextMessage.setText(getString(R.string.no_packs_found));
                                }
                                break;
                            case R.string.base_pack:
                                // Base packs come from basepackdetails.alloperatorpacks.packs.
                                BasePackRootObject res = gson.fromJson(result.getResult(), BasePackRootObject.class);
                                if (res != null) {
                                    if (res.basepackdetails != null)
                                        recyclerView.setAdapter(new PackAdapter(res.basepackdetails.alloperatorpacks.packs, mListener, getActivity(), true, serviceID, UCNApplication.selectPack));
                                    else {
                                        retryContainer.setVisibility(View.VISIBLE);
                                        retryButton.setVisibility(View.GONE);
                                        retryTextMessage.setVisibility(View.VISIBLE);
                                        retryTextMessage.setText(getString(R.string.no_packs_found));
                                    }
                                } else {
                                    retryContainer.setVisibility(View.VISIBLE);
                                    retryButton.setVisibility(View.GONE);
                                    retryTextMessage.setVisibility(View.VISIBLE);
                                    retryTextMessage.setText(getString(R.string.no_packs_found));
                                }
                                break;


                        }
                    } else {
                        retryContainer.setVisibility(View.VISIBLE);
                        // An empty or null body shows the retry button together with the exception
                        // message from the response.
                        retryButton.setVisibility(View.VISIBLE);
                        retryTextMessage.setVisibility(View.VISIBLE);
                        retryTextMessage.setText(result.getException().getMessage());                    }


                }
            });
        } catch (Exception e) {
            // Exceptions here include IllegalArgumentException from valueOf for an unknown
            // listOption. Only the overlay is hidden, and the retry parts keep their current
            // visibility.
            progressDialog.setVisibility(View.GONE);
            if (UCNApplication.enableLog())
            Log.e(TAG, " while API calling :- " + e.getMessage());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, and onCreateView assigns it again when a view is next built.
        mListener = null;
    }

    @Override
    public void onListFragmentInteraction(DummyContent.DummyItem item) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the subscription handlers stop once the
        // fragment is destroyed.
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onBandwidthQualityChanged(ConnectionQualityChanged event) {
        // Logs only when bandwidth is POOR and the network is also reported unavailable.
        if(event.getBandwidthState()== ConnectionQuality.POOR){
            if (!NetworkAvailabilityCheck.isNetWorkAvailable(getActivity())) {

                if(UCNApplication.enableLog())
                Log.i(UCNApplication.CONNECTIVITY_TAG,"onBandwidthQualityChanged: Network not available ");

            }
        }
    }

    @Subscribe
    public void onConnectivityStateChanged(ConnectionStateChanged event) {
        // Both branches only log the connection state when logging is enabled.
        if(!event.isNetworkUp()){

            if(UCNApplication.enableLog())
            Log.i(UCNApplication.CONNECTIVITY_TAG,"onConnectivityStateChanged: Network not available ");

            if(UCNApplication.showConnectionStatus){
            }
        }
        else{

            if(UCNApplication.enableLog())
            Log.i(UCNApplication.CONNECTIVITY_TAG,"onConnectivityStateChanged: Network available ");

            if(UCNApplication.showConnectionStatus){
            }
        }

    }

    @Subscribe
    public void packSubscriptionChanged(PackSubscriptionChangedEvent packSubscription) {
        // The flag makes sure the next onResume reloads even if no fetch happens now.
        packListChanged = true;

        // A visible fragment reloads at once, while a hidden or off-screen one waits for its next
        // resume.
        if(isVisible()) {
            loadPackList();
        }
            if(UCNApplication.enableLog())
            Log.i(TAG,"Pack subscription changed Added ="+packSubscription.isPackAdded()+" , Removed = "+packSubscription.isPackRemoved());

    }
}
