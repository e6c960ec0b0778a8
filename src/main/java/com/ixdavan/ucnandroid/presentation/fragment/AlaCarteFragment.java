/*
 * Shows an expandable, searchable list of à la carte channels, grouped by genre, for one service
 * ID; the list is fetched over HTTP and parsed with Gson into an adapter. The service ID arrives
 * through fragment arguments. onResume fetches only while packListChanged is true: onCreateView
 * sets it, onPause or a non-empty response clears it, and an Otto pack-subscription event sets it
 * again. A response either fills the adapter, shows the no-data text, or, when its body is empty,
 * shows a retry block whose button or image runs the fetch again after a one-second spin. Search
 * callbacks filter the adapter, expand groups and scroll to the top, while connectivity events
 * only log.
 */
package com.ixdavan.ucnandroid.presentation.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.network.connectionclass.ConnectionQuality;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.data.network.ASNetworkResponse;
import com.ixdavan.ucnandroid.data.network.RestClient;
import com.ixdavan.ucnandroid.data.network.callback.INetworkWrapperHandler;
import com.ixdavan.ucnandroid.data.network.connectitivtymanager.NetworkAvailabilityCheck;
import com.ixdavan.ucnandroid.object.busevents.ConnectionQualityChanged;
import com.ixdavan.ucnandroid.object.busevents.ConnectionStateChanged;
import com.ixdavan.ucnandroid.object.busevents.PackSubscriptionChangedEvent;
import com.ixdavan.ucnandroid.object.gson.ALaCarteRootObject;
import com.ixdavan.ucnandroid.presentation.adapter.AlaCarteAdapter;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.application.UCNCart;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;
import com.squareup.otto.Subscribe;

/**
 * Registered in initView as the SearchView's query and close listener, so all filtering goes
 * through the three search callbacks below.
 */
public class AlaCarteFragment extends Fragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    /**
     * Key under which newInstance stores the service ID and onCreateView reads it back.
     */
    private static final String ARG_SERVICE_ID = "service_id";
    private ExpandableListView alaCarteList;

    private AlaCarteAdapter alaCarteAdapter;

    private TextView noData;
    private RestClient client;

    private SearchView search;

    private  ALaCarteRootObject aLaCarteRootObject;

    private String TAG = "ALACARTE : ";
    /**
     * Stays "0" when the fragment has no arguments; it is sent as the serviceid query parameter
     * and handed to the adapter.
     */
    private String serviceID = "0";
    private RelativeLayout retryBlock;
    private LinearLayout retryContainer;
    private LinearLayout retryButton;
    private ImageButton retryImage;
    private TextView retryTextMessage;


    /**
     * True means the next onResume must fetch the list; the lifecycle methods and
     * packSubscriptionChanged decide when it is set or cleared.
     */
    private boolean packListChanged;

    /**
     * In-layout spinner that the retry path shows and that is hidden once a response or exception
     * arrives.
     */
    private FrameLayout progressDialog;


    /**
     * Fragment arguments are kept by the framework when the fragment is recreated, so the service
     * ID survives where a constructor field would not.
     */
    public static AlaCarteFragment newInstance(String serviceId) {
        AlaCarteFragment fragment = new AlaCarteFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SERVICE_ID, serviceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps events arriving while the view may
        // be gone, which is why packSubscriptionChanged checks isVisible before it touches views.
        BusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_a_la_carte, container, false);
        if (getArguments() != null) {
            serviceID = getArguments().getString(ARG_SERVICE_ID);
        }
        initView(view);
        // Set after initView so that the onResume following each new view always fetches, even
        // though onPause cleared the flag earlier.
        packListChanged = true;
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        if (packListChanged) {
            loadAlaCarteList();
        }
        UCNApplication.getInstance().sendHit(getClass().getSimpleName());

    }

    @Override
    public void onPause() {
        super.onPause();
        packListChanged = false; // this will make from changed to false , so call will go to back only if any changes
    }

    private void initView(View view) {
        alaCarteList = (ExpandableListView) view.findViewById(R.id.alacarte_expandableList);
        noData = (TextView) view.findViewById(R.id.emptyElementResults);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        search = (SearchView) view.findViewById(R.id.alacarteSearchView);
        search.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        search.setOnQueryTextListener(this);
        search.setOnCloseListener(this);
        progressDialog = (FrameLayout) view.findViewById(R.id.customProgressDialog);
        retryBlock = (RelativeLayout) view.findViewById(R.id.retry);
        retryContainer = (LinearLayout) view.findViewById(R.id.retryContainer);
        retryButton = (LinearLayout) view.findViewById(R.id.retryImageButton);
        retryImage = (ImageButton) view.findViewById(R.id.retryImage);
        retryTextMessage = (TextView) view.findViewById(R.id.retryTextMessage);

        // The button and the image run the same steps: spin the image, then after 1000 ms hide the
        // retry views, show the spinner and fetch again.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryImage.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_image));
                Handler handler = new Handler();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryBlock.setVisibility(View.GONE);
                        retryContainer.setVisibility(View.GONE);
                        progressDialog.setVisibility(View.VISIBLE);
                        // Each tap fetches the list again.
                        loadAlaCarteList();
                    }
                }, 1 * 1000);

            }
        });

        retryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryImage.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_image));
                Handler handler = new Handler();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryBlock.setVisibility(View.GONE);
                        retryContainer.setVisibility(View.GONE);
                        progressDialog.setVisibility(View.VISIBLE);
                        loadAlaCarteList();
                    }
                }, 1 * 1000);
            }
        });
    }


    private void loadAlaCarteList() {
        try {
            // The parameters are appended with '&', so they follow the query string the configured
            // URL already carries; for customer 12, user 5 and service "3" the tail is
            // &customerno=12&userid=5&serviceid=3.
            String apiURL = UCNApplication.ucnapiList.getUrl(getString(R.string.alaCarteListAPI)) + "&customerno=" + UCNCart.getmInstance().getCustomerId() + "&userid=" + UCNCart.getmInstance().getUserId() + "&serviceid=" + serviceID;
            client = new RestClient(apiURL, TextUtils.isEmpty(UCNApplication.LoginValues) ? -1 : -1, getActivity(), false,getString(R.string.please_wait),true);
            client.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse response) {
                    // The callback can arrive after the fragment is detached; returning here
                    // avoids touching views and passing a null Activity to the adapter.
                    if (getActivity() == null) {
                        return;
                    }
                    progressDialog.setVisibility(View.GONE);
                    retryContainer.setVisibility(View.GONE);
                    retryButton.setVisibility(View.GONE );
                    retryTextMessage.setVisibility(View.GONE);
                    // A null or empty body counts as a failure and leads to the retry branch; any
                    // non-empty body goes on to parsing.
                    if (response.getResult() != null && response.getResult().length() > 0) {
                        // Cleared before parsing, so a later onResume won't fetch again unless
                        // parsing fails below or a subscription event sets the flag.
                        packListChanged = false;
                        Gson gson = new Gson();
                        try {
                            // If parsing fails, the field is reset so data from a previous load
                            // is not shown.
                            aLaCarteRootObject = gson.fromJson(response.getResult(), ALaCarteRootObject.class);
                        } catch (JsonSyntaxException e) {
                            aLaCarteRootObject = null;
                            packListChanged = true;
                            if(UCNApplication.enableLog())
                                Log.i(TAG,"coverting response to json : "+e.getMessage());
                            noData.setVisibility(View.VISIBLE);
                        }
                         // A failed parse and a body without alacartedetails both end with the
                         // no-data text shown and the search box hidden while keeping its space
                         // (INVISIBLE).
                         if (aLaCarteRootObject != null) {
                        if (aLaCarteRootObject.alacartedetails != null ) {
                            // A new adapter is built for each response, so search filtering always
                            // starts from the latest full genre list.
                            alaCarteAdapter = new AlaCarteAdapter(getActivity(), aLaCarteRootObject.alacartedetails.alloperatorchannels.genre, serviceID, UCNApplication.selectPack);
                            alaCarteList.setAdapter(alaCarteAdapter);
                            noData.setVisibility(View.GONE);
                            search.setVisibility(View.VISIBLE);
                        } else {
                            noData.setVisibility(View.VISIBLE);
                            search.setVisibility(View.INVISIBLE);
                        }
                         }else{
                             noData.setVisibility(View.VISIBLE);
                             search.setVisibility(View.INVISIBLE);
                         }
                    } else {
                        retryBlock.setVisibility(View.GONE);
                        retryContainer.setVisibility(View.VISIBLE);
                        retryButton.setVisibility(View.VISIBLE);
                        retryTextMessage.setVisibility(View.VISIBLE);
                        // The text shown is the message of the request's exception.
                        retryTextMessage.setText(response.getException().getMessage());
                    }
                }

            });
        } catch (Exception ex) {
            // An exception thrown while building the URL or issuing the request hides the spinner
            // and shows the no-data state instead of the retry block.
            progressDialog.setVisibility(View.GONE);

            if(UCNApplication.enableLog())
                Log.e(TAG," while API calling :- "+ex.getMessage());

             noData.setVisibility(View.VISIBLE);
            search.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Assumes alaCarteAdapter is non-null, and every caller checks that first; it expands by index
     * over the group count after filtering, so 4 matching genres expand groups 0 to 3.
     */
    private void expandAll() {
        int count = alaCarteAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            alaCarteList.expandGroup(i);
        }
    }

    @Override
    public boolean onClose() {
        if (alaCarteAdapter != null) {
            // Filtering with an empty string brings back the full list; returning false below lets
            // the SearchView also clear and collapse itself.
            alaCarteAdapter.filterData("");
            expandAll();
            // Disabling transcript mode keeps the list from jumping to the bottom when its data
            // changes, so setSelection(0) leaves the view at the top.
            alaCarteList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
            alaCarteList.setSelection(0);
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (alaCarteAdapter != null) {
            alaCarteAdapter.filterData(query);
            expandAll();
            alaCarteList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
            alaCarteList.setSelection(0);
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (alaCarteAdapter != null) {
            alaCarteAdapter.filterData(newText);
            // Groups are expanded only for non-blank text, so deleting the query keeps whatever
            // expansion state the unfiltered list already has.
            if(newText.trim().length() >0)
            expandAll();
            alaCarteList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
            alaCarteList.setSelection(0);
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onBandwidthQualityChanged(ConnectionQualityChanged bandwidthStateEvent) {
        // Only logs, and only when quality is POOR while no network is available; nothing is
        // reloaded.
        if (bandwidthStateEvent.getBandwidthState() == ConnectionQuality.POOR) {
            if (!NetworkAvailabilityCheck.isNetWorkAvailable(getActivity())&& UCNApplication.enableLog()) {
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onBandwidthQualityChanged: Network not available ");
            }

        }
    }

    @Subscribe
    public void onConnectivityStateChanged(ConnectionStateChanged connectionStateChangedEvent) {
        // Logs the new state only; the list is not refreshed when the network comes back.
        if (!connectionStateChangedEvent.isNetworkUp()) {
            if (UCNApplication.enableLog()) {
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network not available ");

            }

        } else {
            if (UCNApplication.enableLog()) {
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network available ");

            }

        }
    }

    @Subscribe
    public void packSubscriptionChanged(PackSubscriptionChangedEvent packSubscriptionChangedEvent) {
        // The flag is set before the visibility check, so a fragment that is paused now still
        // reloads at its next onResume.
        packListChanged = true;
        if (isVisible()) {
            loadAlaCarteList();
        }
        if(UCNApplication.enableLog())
            Log.i(TAG,"Pack subscription changed Added ="+packSubscriptionChangedEvent.isPackAdded()+" , Removed = "+packSubscriptionChangedEvent.isPackRemoved());
    }
}
