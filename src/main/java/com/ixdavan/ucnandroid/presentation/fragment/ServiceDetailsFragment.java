/*
 * Shows one Service passed in the arguments: the first plan of its base pack, plus lists of add-on
 * and a-la-carte plans through ServiceAdapter, and a horizontal list of missing channels fetched
 * over the network. onCreateView hides the content. initView binds the packs and starts the
 * channel request. On Lollipop and later it reveals the content with a circular animation after
 * the first layout; on older versions it shows the content at once. The fragment is on the event
 * bus from onCreate to onDestroy, and its connectivity handlers only log.
 */
package com.ixdavan.ucnandroid.presentation.fragment;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.network.connectionclass.ConnectionQuality;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.data.network.ASNetworkResponse;
import com.ixdavan.ucnandroid.data.network.RestClient;
import com.ixdavan.ucnandroid.data.network.callback.INetworkWrapperHandler;
import com.ixdavan.ucnandroid.data.network.connectitivtymanager.NetworkAvailabilityCheck;
import com.ixdavan.ucnandroid.object.busevents.ConnectionQualityChanged;
import com.ixdavan.ucnandroid.object.busevents.ConnectionStateChanged;
import com.ixdavan.ucnandroid.object.gson.MissingChannelsRootObject;
import com.ixdavan.ucnandroid.object.gson.Planinfo;
import com.ixdavan.ucnandroid.object.gson.Service;
import com.ixdavan.ucnandroid.presentation.activity.PackDetailActivity;
import com.ixdavan.ucnandroid.presentation.adapter.MissingChannelsAdapter;
import com.ixdavan.ucnandroid.presentation.adapter.ServiceAdapter;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.application.UCNCart;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;
import com.squareup.otto.Subscribe;

public class ServiceDetailsFragment extends Fragment {

    /**
     * Bundle key that newInstance writes the Service under and onCreate reads it back from.
     */
    private static final String ARG_SERVICE = "PARAM_SERVICE_OBJ";

    /**
     * Set only in onCreate. It stays null when the fragment has no arguments, in which case
     * initView binds no pack sections.
     */
    private Service service;

    private TextView basePackName;
    private TextView basePackPrice;
    private TextView basePackSummary;
    private TextView basePackTenure;

    private RecyclerView missingChannelList;
    private TextView missingChannelTitle;

    private LinearLayout basePackContainer;
    private LinearLayout addonPackContainer;
    private LinearLayout alaCarteContainer;
    private Button addAddonPacks;
    private Button addAlacartePacks;
    private Button changeBasePack;
    private LinearLayout parentContainer;

    /**
     * Log tag, used only for the error logged when the missing-channel request cannot be built or
     * started.
     */
    private String TAG = "SERVICE DETAIL FRAGMENT";

    public ServiceDetailsFragment() {
    }

    /**
     * The Service goes into the arguments Bundle as a Serializable rather than a field, so a
     * fragment the framework recreates reads it again in onCreate.
     */
    public static ServiceDetailsFragment newInstance(Service service) {
        ServiceDetailsFragment fragment = new ServiceDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SERVICE, service);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy means the @Subscribe handlers below
        // receive events only between these two callbacks.
        BusProvider.getInstance().register(this);
        if (getArguments() != null) {
            service = (Service) getArguments().getSerializable(ARG_SERVICE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_details, container, false);
        parentContainer = (LinearLayout) view.findViewById(R.id.parentContainer);
        // The content starts invisible. It becomes visible either when the reveal animation starts
        // or directly in initView on versions before Lollipop.
        parentContainer.setVisibility(View.INVISIBLE);
        // parentContainer must be assigned before initView, because initView sets its visibility
        // or animates it.
        initView(view);
        bindData(service);
        return view;
    }

    private void initView(final View view) {
        basePackName = (TextView) view.findViewById(R.id.basePackName);
        basePackPrice = (TextView) view.findViewById(R.id.basePackPrice);
        basePackSummary = (TextView) view.findViewById(R.id.basePackSummary);
        basePackTenure = (TextView) view.findViewById(R.id.basePackTenure);
        missingChannelTitle = (TextView) view.findViewById(R.id.titleMissingChannels);
        missingChannelList = (RecyclerView) view.findViewById(R.id.lstMissingChannels);
        // The missing channels scroll sideways in one row.
        missingChannelList.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));

        basePackContainer = (LinearLayout) view.findViewById(R.id.basePackContainer);
        addonPackContainer = (LinearLayout) view.findViewById(R.id.addonPackContainer);
        alaCarteContainer = (LinearLayout) view.findViewById(R.id.alacartePackContainer);

        addAddonPacks = (Button) view.findViewById(R.id.btnAddAddonPacks);
        addAlacartePacks = (Button) view.findViewById(R.id.btnAddAlacartePacks);
        changeBasePack = (Button) view.findViewById(R.id.btnChangeBasePack);

        // All three buttons are hidden, and this fragment attaches no click listeners to them.
        addAddonPacks.setVisibility(View.INVISIBLE);
        addAlacartePacks.setVisibility(View.INVISIBLE);
        changeBasePack.setVisibility(View.INVISIBLE);

        Context context = view.getContext();
        RecyclerView addonList = (RecyclerView) view.findViewById(R.id.list_addons);
        RecyclerView alacarteList = (RecyclerView) view.findViewById(R.id.list_alacarte);
        addonList.setLayoutManager(new LinearLayoutManager(context));
        alacarteList.setLayoutManager(new LinearLayoutManager(context));
        if (null != service && null != service.packlist) {
            /*
             * Bind Base pack Data
             */
            if (null != service.packlist.basepack &&
                    null != service.packlist.basepack.planinfo &&
                    service.packlist.basepack.planinfo.size() > 0) {
                basePackContainer.setVisibility(View.VISIBLE);
                // Only the first plan of the base pack is shown; the size() > 0 check above makes
                // sure index 0 exists.
                Planinfo basePack = service.packlist.basepack.planinfo.get(0);
                basePackName.setText(basePack.planname);
                // Tenure and the months string are joined with a space; a tenure of 3 shows "3"
                // followed by that string.
                basePackTenure.setText(basePack.tenure + " " +getString(R.string.months));
                basePackPrice.setText(basePack.price);
                basePackSummary.setText("");
                basePackContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // A click stores the plan name in a static application field and opens
                            // PackDetailActivity with the plan's packversionid under
                            // PACK_VERSION_ID. Any exception is printed and the click does nothing
                            // more.
                            UCNApplication.selectPackTitle = service.packlist.basepack.planinfo.get(0).planname;
                            Intent intent = new Intent(getActivity(), PackDetailActivity.class);
                            intent.putExtra("PACK_VERSION_ID", service.packlist.basepack.planinfo.get(0).packversionid);
                            getActivity().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } else {
                basePackContainer.setVisibility(View.GONE);
            }
            /*
             * Bind Add On Pack Data
             */
            if (null != service.packlist.addon &&
                    null != service.packlist.addon.planinfo) {
                // Only a null planinfo hides the add-on section; an empty list keeps the section
                // with no rows.
                addonList.setAdapter(new ServiceAdapter(getActivity(), service.packlist.addon.planinfo,
                        service.contractinfo.contractno, false));
            } else {
                addonPackContainer.setVisibility(View.GONE);
            }
            /*
             * Bind Ala Carte Pack Data
             */
            if (null != service.packlist.alacarte &&
                    null != service.packlist.alacarte.planinfo) {
                // Same rule as the add-ons: the section is hidden only when the group or its
                // planinfo is null.
                alacarteList.setAdapter(new ServiceAdapter(getActivity(), service.packlist.alacarte.planinfo,
                        service.contractinfo.contractno, false));

            } else {
                alaCarteContainer.setVisibility(View.GONE);
            }
        }
        // Both lists are excluded from nested scrolling, whether or not any pack data was bound.
        addonList.setNestedScrollingEnabled(false);
        alacarteList.setNestedScrollingEnabled(false);
        /*
         * Create a circular reveal animation
         */
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Width and height are zero until the first layout, and the reveal needs them for its
            // centre and radius. The listener removes itself on its first call, so the reveal runs
            // once and not on later relayouts.
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    v.removeOnLayoutChangeListener(this);
                    animateView(view);
                }
            });
        } else { // or just show it
            parentContainer.setVisibility(View.VISIBLE);
        }
        // The request starts after every view has been found, because its callback writes to
        // missingChannelTitle and missingChannelList.
        getMissingChannelsList();
    }

    /**
     * Builds the request URL from the configured pack-channel API address plus accountno (the
     * cart's customer number) and serviceid (the service's contract number), then sends a GET. In
     * the callback, a non-empty result is parsed with Gson. The title and adapter are shown only
     * when every level down to missingchannels is non-null; every other outcome hides the title.
     */
    private void getMissingChannelsList() {
        try {
            String packChannelApiURL = UCNApplication.ucnapiList.getUrl(getResources().getString(R.string.UcnPackChannelAPI)) +
                    "&accountno=" + UCNCart.getmInstance().getBasicdetail().customerno +
                    "&serviceid=" + service.contractinfo.contractno ;
            RestClient restClient = new RestClient(packChannelApiURL, 0, getActivity(), false,getString(R.string.please_wait),true);
            restClient.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse resultStr) {

                    // A null or zero-length result hides the title without trying to parse.
                    if(null != resultStr.getResult() && resultStr.getResult().length()> 0) {
                        MissingChannelsRootObject missingChannel;
                        try {
                            missingChannel = new Gson().fromJson(
                                    resultStr.getResult(),
                                    MissingChannelsRootObject.class);
                        } catch (JsonParseException e) {
                            // A parse failure is handled like a response with no missing channels.
                            missingChannel = null;
                        }
                        if (null != missingChannel && null != missingChannel.packmissingchannels &&
                                null != missingChannel.packmissingchannels.missingchannelDetails &&
                                null != missingChannel.packmissingchannels.missingchannelDetails.missingchannels) {

                            missingChannelTitle.setVisibility(View.VISIBLE);
                            // In the else branches only the title is hidden; the list keeps no
                            // adapter and so shows no items.
                            missingChannelList.setAdapter(new MissingChannelsAdapter(getActivity(), missingChannel.packmissingchannels.missingchannelDetails.missingchannels));
                        } else {
                            missingChannelTitle.setVisibility(View.GONE);
                        }
                    } else {
                        missingChannelTitle.setVisibility(View.GONE);
                    }

                }
            });
        } catch (Exception e) {
            // Any exception while building the URL or starting the request hides the title. The
            // message is logged only when application logging is on.
            missingChannelTitle.setVisibility(View.GONE);
            if (UCNApplication.enableLog()) {
                Log.e(TAG, " while API calling :- " + e.getMessage());
            }
        }
    }


    /**
     * Reveals parentContainer from its centre, with an end radius equal to its longer side. With a
     * 1080x1920 container, cx is 540, cy is 960 and the radius is 1920, which is more than the
     * roughly 1101 pixels from the centre to a corner, so the circle covers the whole view.
     */
    private void animateView(View root) {

                /*
                   Appearance Animation for the service details.
                 */
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

            /*
              Start radius of the reveal effect; with 0 the reveal
              grows out of the centre of the view.
             */
            int circularStartX = 0x0;
            // Centre of the container, relative to the container itself.
            int cx = parentContainer.getWidth() / 2;
            int cy = parentContainer.getHeight() / 2;

                    /*
                       Create the animator for this view (the start radius is zero).
                     */
            int radius = Math.max(parentContainer.getWidth(), parentContainer.getHeight());
            // The width and height are read here, after layout, so they are non-zero when the
            // layout listener calls this method.
            Animator circularRevealAnimator = ViewAnimationUtils.createCircularReveal(parentContainer, cx, cy, circularStartX, radius);

            // Set the duration for reveal effect.
            circularRevealAnimator.setDuration(500);
            // The reveal waits 100 ms and then runs for 500 ms.
            circularRevealAnimator.setStartDelay(100);

                    /*
                       Make the view visible and start the animation
                     */
            circularRevealAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // Visibility changes only when the animation really starts, after the delay,
                    // so the content does not appear in full before the circle grows.
                    parentContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Setting it again at the end keeps the container visible once the reveal
                    // finishes.
                    parentContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            circularRevealAnimator.start();


        } else {
            parentContainer.setVisibility(View.VISIBLE);
        }
    }

    private void bindData(Service Service) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onBandwidthQualityChanged(ConnectionQualityChanged event) {
        // Only logs, and only when the bandwidth class is POOR and the availability check also
        // reports no network.
        if (event.getBandwidthState() == ConnectionQuality.POOR && !NetworkAvailabilityCheck.isNetWorkAvailable(getActivity())) {
            if (UCNApplication.enableLog()) {
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onBandwidthQualityChanged: Network not available ");
            }
        }
    }

    @Subscribe
    public void onConnectivityStateChanged(ConnectionStateChanged event) {
        // Logs whether the network went down or came up, when logging is on.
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
        // On every resume, sends the simple class name (ServiceDetailsFragment) to the
        // application's sendHit.
        UCNApplication.getInstance().sendHit(this.getClass().getSimpleName());
    }
}
