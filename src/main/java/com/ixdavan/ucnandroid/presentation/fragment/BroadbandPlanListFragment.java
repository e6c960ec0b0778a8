/*
 * Fetches and shows one type's broadband plans in an expandable list. newInstance stores the plan
 * type in the fragment arguments, onCreateView reads it, and loadBBPlanList appends it to the
 * plan-list API URL. packListChanged decides whether onResume starts a request: a new view or a
 * retry sets it, and onPause or a non-empty response clears it. The request callback either parses
 * JSON and installs an adapter, or shows the no-data text or the retry controls with the
 * response's exception message. The fragment is on the event bus from onCreate to onDestroy, and
 * filterData hands search text to the adapter once it exists.
 */
package com.ixdavan.ucnandroid.presentation.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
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
import com.ixdavan.ucnandroid.data.network.UCNAPIList;
import com.ixdavan.ucnandroid.data.network.callback.INetworkWrapperHandler;
import com.ixdavan.ucnandroid.data.network.connectitivtymanager.NetworkAvailabilityCheck;
import com.ixdavan.ucnandroid.object.busevents.ConnectionQualityChanged;
import com.ixdavan.ucnandroid.object.busevents.ConnectionStateChanged;
import com.ixdavan.ucnandroid.object.gson.broadband.planlisting.BroadbandPlanListRoot;
import com.ixdavan.ucnandroid.presentation.adapter.BroadbandPlanListAdapter;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;
import com.squareup.otto.Subscribe;

/**
 * Lists the broadband plans of one plan type.
 * Use the {@link BroadbandPlanListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BroadbandPlanListFragment extends Fragment {
    /**
     * Key under which newInstance stores the plan type and onCreateView reads it back.
     */
    private static final String ARG_PLAN_TYPE = "plan_type";

    /**
     * Plan type codes, appended as text to the plan-list URL: PLAN_TYPE_SME makes the URL end in
     * "2".
     */
    public static final int PLAN_TYPE_HOME = 1;
    public static final int PLAN_TYPE_SME = 2;
    public static final int PLAN_TYPE_REST_OF_NGP = 3;

    /**
     * Stays 0 when the fragment has no arguments, so "0" is then appended to the URL.
     */
    private int planType = 0;



    private ExpandableListView planList;
    private TextView noData;
    private BroadbandPlanListRoot bbplanRootObject;
    private BroadbandPlanListAdapter planListAdapter;
    /**
     * True means the next onResume should fetch the list; retries also set it before loading.
     */
    private boolean packListChanged;
    private FrameLayout progressDialog;

    private RelativeLayout retryBlock;
    private LinearLayout retryContainer, retryButton;
    private ImageButton retryImage;
    private TextView retryTextMessage;
    /**
     * Replaced by a new client on every load.
     */
    private RestClient client;



    /**
     * Creates the fragment with its plan type in the arguments, so the value survives the fragment
     * being recreated from its arguments.
     */
    public static BroadbandPlanListFragment newInstance(int planType) {
        BroadbandPlanListFragment fragment = new BroadbandPlanListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PLAN_TYPE, planType);
        fragment.setArguments(args);
        return fragment;
    }

    public BroadbandPlanListFragment() {
        // Required empty public constructor
    }

    private String TAG = BroadbandPlanListFragment.class.getSimpleName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy, so bus events reach the subscribers below even
        // while the fragment is paused or has no view.
        BusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_broadband_plan_list, container, false);
        // Without arguments planType keeps its previous value, which starts at 0.
        if (getArguments() != null) {
            planType = getArguments().getInt(ARG_PLAN_TYPE);
        }
        getActivity().setTitle(R.string.broadband_plans);
        initView(view);
        // Each new view marks the list for loading, so the first onResume after the view is
        // created fetches it.
        this.packListChanged = true;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A resume after a plain pause skips the request, because onPause cleared the flag.
        if (packListChanged){
            loadBBPlanList();
        }
        UCNApplication.getInstance().sendHit(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing here stops a return from another screen from fetching the list again.
        packListChanged = false;
    }


    // Initialize the UI elements
    private void initView(View view){
        planList = (ExpandableListView) view.findViewById(R.id.alacarte_expandableList);
        noData = (TextView) view.findViewById(R.id.emptyElementResults);
        progressDialog = (FrameLayout) view.findViewById(R.id.customProgressDialog);
        retryBlock = (RelativeLayout) view.findViewById(R.id.retry);
        retryContainer = (LinearLayout) view.findViewById(R.id.retryContainer);
        retryButton = (LinearLayout) view.findViewById(R.id.retryImageButton);
        retryImage = (ImageButton) view.findViewById(R.id.retryImage);
        retryTextMessage = (TextView) view.findViewById(R.id.retryTextMessage);

        // After a one-second delay, the retry row hides the retry controls, shows the progress
        // overlay and reloads.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryImage.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_image));
                // A Handler created here uses the main looper, so the delayed UI changes run on
                // the UI thread after the rotation starts.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        retryBlock.setVisibility(View.GONE);
                        retryContainer.setVisibility(View.GONE);
                        progressDialog.setVisibility(View.VISIBLE);
                        // A retry always marks the list for reloading, so the progress overlay is
                        // followed by a request even after a pause.
                        packListChanged = true;
                        loadBBPlanList();

                    }
                }, 1000);
            }
        });

        // Tapping the image does the same as tapping the retry row, so either one retries.
        retryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryImage.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_image));
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        retryBlock.setVisibility(View.GONE);
                        retryContainer.setVisibility(View.GONE);
                        progressDialog.setVisibility(View.VISIBLE);
                        packListChanged = true;
                        loadBBPlanList();

                    }
                }, 1000);
            }
        });
    }



    /**
     * Builds the URL from the API list entry plus planType, then runs a GET whose callback updates
     * the views; for plan type 1 the URL ends in "1".
     */
    private void loadBBPlanList(){
        UCNAPIList apiList;
        try{
            apiList = UCNApplication.ucnapiList;
            String apiUrl = apiList.getUrl(getString(R.string.BroadBandPlanAPI)) + planType;
            // Create request object
            Object contentType = RestClient.JSON;
            String encryptedValue = UCNApplication.LoginValues;
            if (TextUtils.isEmpty(encryptedValue)) {
                encryptedValue = new String();
            }

            Integer timeOut = -1;
            boolean pleaseWaitFlag = false;
            // Each load makes a new client and stores it in the field, replacing the previous one.
            client = new RestClient(apiUrl, timeOut, getActivity(), pleaseWaitFlag, getString(R.string.please_wait), true);

            client.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse response) {
                    // Progress and retry views are hidden first, so each outcome below starts from
                    // the same state.
                    progressDialog.setVisibility(View.GONE);
                    retryContainer.setVisibility(View.GONE);
                    retryButton.setVisibility(View.GONE);
                    retryTextMessage.setVisibility(View.GONE);

                    // A non-empty body is handled as data; a null or empty body shows the retry
                    // controls and the response exception's message.
                    if ((response.getResult() != null) && (response.getResult().length() > 0)) {
                        // The list counts as loaded once any body arrives, even if it later fails
                        // to parse.
                        packListChanged = false;
                        Gson gson = new Gson();
                        try{
                            // If parsing throws, bbplanRootObject is cleared so an older list is
                            // not shown again along with the no-data text.
                            bbplanRootObject = gson.fromJson(response.getResult(), BroadbandPlanListRoot.class);
                        } catch (JsonSyntaxException e){
                            if (UCNApplication.enableLog()){
                                Log.i(TAG, "coverting response to json : " + e.getMessage());
                            }
                            bbplanRootObject = null;
                            noData.setVisibility(View.VISIBLE);
                        }
                        // If the root, its broadbandplans or their planlist is null, the no-data
                        // text is shown and any previous adapter stays in place.
                        if (bbplanRootObject != null) {
                            if (bbplanRootObject.broadbandplans != null
                                    && bbplanRootObject.broadbandplans.planlist != null) {
                                // A new adapter is built on each successful load, which resets any
                                // earlier filter.
                                planListAdapter = new BroadbandPlanListAdapter(getActivity(), bbplanRootObject.broadbandplans.planlist, planType);


                                planList.setAdapter(planListAdapter);
                            } else {
                                noData.setVisibility(View.VISIBLE);
                            }
                        } else {
                            noData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // retryBlock stays hidden; only the retry container, button and message
                        // show for a failed request.
                        retryBlock.setVisibility(View.GONE);
                        retryContainer.setVisibility(View.VISIBLE);
                        retryButton.setVisibility(View.VISIBLE);
                        retryTextMessage.setVisibility(View.VISIBLE);
                        retryTextMessage.setText(response.getException().getMessage());
                    }
                }
            });
        } catch (Exception e){
            // An exception while building or starting the request shows the no-data text with no
            // retry button, so only a new view can load again.
            progressDialog.setVisibility(View.GONE);
            if (UCNApplication.enableLog()){
                Log.e(TAG, " while API calling :- "+e.getMessage());
            }
            noData.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Needs planListAdapter to be non-null; filterData checks this before calling.
     */
    private void expandAll() {
        int count = planListAdapter.getGroupCount();
        for (int i = 0; i < count; i++){
            planList.expandGroup(i);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }


    /**
     * On POOR bandwidth this only logs, and only when no network is available.
     */
    @Subscribe
    public void onBandwidthQualityChanged(ConnectionQualityChanged qualityEvent) {
        ConnectionQuality quality = qualityEvent.getBandwidthState();

        if(quality == ConnectionQuality.POOR) {
            if(!NetworkAvailabilityCheck.isNetWorkAvailable(getActivity())) {
                if (UCNApplication.enableLog()) {
                    Log.i(UCNApplication.CONNECTIVITY_TAG, "onBandwidthQualityChanged: Network not available ");
                }
            }
        }
    }

    /**
     * Only logs whether the network went up or down.
     */
    @Subscribe
    public void onConnectivityStateChanged(ConnectionStateChanged stateEvent){
        boolean networkUp = stateEvent.isNetworkUp();
        if(!networkUp){
            if (UCNApplication.enableLog()) {
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network not available ");
            }
            if(UCNApplication.showConnectionStatus) {

            }
        }else{
            if (UCNApplication.enableLog()) {
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network available ");
            }
            if(UCNApplication.showConnectionStatus){

            }
        }
    }


    /**
     * Does nothing until a load has installed an adapter; after filtering, every group is expanded
     * so the matching children can be seen.
     */
    public void filterData(String filterString){
        if (planListAdapter != null){
            planListAdapter.filterData(filterString);
            expandAll();
            planList.setTranscriptMode(ExpandableListView.TRANSCRIPT_MODE_DISABLED);
            planList.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_DEFAULT);
        }

    }

}
