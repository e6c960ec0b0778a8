/*
 * Fetches a programme's next schedule from a REST endpoint built from static application state,
 * then shows it as a vertical list, a no-data image and message, or a retry panel. onCreateView
 * binds the views and puts this instance in the application's reminder slot. It then starts the
 * first load, and the retry controls reload after a one-second delay. The load's callback chooses
 * which views to show and hands the parsed programme list to setData, which builds the adapter
 * that updateReminder later works on. Event-bus registration spans onCreate to onDestroy so
 * connectivity and bandwidth changes can be logged.
 */
package com.ixdavan.ucnandroid.presentation.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.ixdavan.ucnandroid.object.gson.NextScheduleRootObject;
import com.ixdavan.ucnandroid.presentation.adapter.NextScheduleAdapter;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.application.UCNCart;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;
import com.squareup.otto.Subscribe;
import com.wang.avi.AVLoadingIndicatorView;

public class ProgramNextScheduleFragment extends Fragment implements UCNApplication.UpdateReminderInterface {
    /**
     * Stays null until setData builds it, so a reminder update arriving before the first
     * successful load throws inside updateReminder and is caught there.
     */
    private NextScheduleAdapter adapter;
    /**
     * Holds the most recently parsed response and is replaced on every non-empty result.
     */
    private NextScheduleRootObject.RootObject nextScheduleRoot;
    private RecyclerView listSummary;
    private RestClient client;
    private ImageView imgNoData;
    private TextView txtNoDataMsg;
    private AVLoadingIndicatorView progressBar;
    private RelativeLayout programMainContainer;
    private LinearLayout retryContainer, retryButton;
    private ImageButton retryImage;
    private TextView retryTextMessage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, not just the view's lifetime, so the
        // @Subscribe methods below can run while no view exists; they touch no views.
        BusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.program_summary_page, container, false);
        listSummary = (RecyclerView) mainView.findViewById(R.id.listSummary);
        imgNoData = (ImageView) mainView.findViewById(R.id.imgNoData);
        txtNoDataMsg = (TextView) mainView.findViewById(R.id.txtNoDataMsg);
        progressBar = (AVLoadingIndicatorView) mainView.findViewById(R.id.progressBar);
        programMainContainer = (RelativeLayout) mainView.findViewById(R.id.programMainContainer);
        // This static slot holds this fragment, so reminder updates go to whichever instance
        // created its view most recently, until that view is destroyed.
        UCNApplication.updateReminderInterfaceProgNextSch = this;

        retryContainer = (LinearLayout) mainView.findViewById(R.id.retryContainer);
        retryButton = (LinearLayout) mainView.findViewById(R.id.retryImageButton);
        retryImage = (ImageButton) mainView.findViewById(R.id.retryImage);
        retryTextMessage = (TextView) mainView.findViewById(R.id.retryTextMessage);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Spins the retry icon, then after 1000 ms hides the retry panel, shows the
                // progress indicator and reloads, so the rotation plays before the panel
                // disappears.
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_image);
                retryImage.startAnimation(animation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryContainer.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        loadNextSchedule();
                    }
                }, 1000);

            }
        });

        // The ImageButton consumes its own clicks, which therefore never reach retryButton's
        // listener, so it repeats the same spin-then-reload sequence.
        retryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_image);
                retryImage.startAnimation(animation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryContainer.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        loadNextSchedule();
                    }
                }, 1000);
            }
        });

        // When offline, the retry panel replaces the spinner. The load below still runs, and its
        // failed response sets the panel again with an error message.
        if (!NetworkAvailabilityCheck.isNetWorkAvailable(getActivity())) {
            retryContainer.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }

        loadNextSchedule();
        return mainView;
    }

    public void loadNextSchedule() {
        try {

            StringBuilder builder = new StringBuilder();
            // The query string is appended in a fixed order after the base URL looked up by the
            // API name. For example, programID 12 and scheduleId 5 with no stored basic detail
            // give "…&programmeid=12&scheduleid=5&userid=0&seriesno=0&episodeno=0&languageid=0".
            // userid falls back to 0 when no basic detail exists.
            builder.append(UCNApplication.ucnapiList.getUrl(getResources().getString(R.string.nextScheduleAPI)));
            builder.append("&programmeid=").append(UCNApplication.programID);
            builder.append("&scheduleid=").append(UCNApplication.scheduleId);
            builder.append("&userid=").append(UCNCart.getmInstance().getBasicdetail() != null ? UCNCart.getmInstance().getBasicdetail().userid : 0);
            builder.append("&");
            builder.append("seriesno=0");
            builder.append("&");
            builder.append("episodeno=0");
            builder.append("&");
            builder.append("languageid=0");

            String url = builder.toString();

            client = new RestClient(url, -1, getActivity(), false, getString(R.string.please_wait), true);
            client.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse response) {
                    // Both the spinner and the retry panel are hidden first, so each outcome below
                    // only has to switch on its own views.
                    progressBar.setVisibility(View.GONE);
                    retryContainer.setVisibility(View.GONE);


                    // A null or empty body counts as a failure. The retry panel then shows the
                    // text of the response's exception.
                    if (response.getResult() == null || response.getResult().length() <= 0) {
                        retryContainer.setVisibility(View.VISIBLE);
                        retryTextMessage.setText(response.getException().getMessage());
                    } else {
                        Gson gson = new Gson();
                        // A non-empty body is parsed into the root object, and the main container
                        // is shown whatever the parse yields. A null root and a null
                        // programnextschedule both fall back to the no-data image and message with
                        // the list hidden.
                        nextScheduleRoot = gson.fromJson(response.getResult(), NextScheduleRootObject.RootObject.class);
                        programMainContainer.setVisibility(View.VISIBLE);

                        if (nextScheduleRoot != null) {
                            if (nextScheduleRoot.programnextschedule != null) {

                                setData();
                            } else {
                                listSummary.setVisibility(View.GONE);
                                txtNoDataMsg.setVisibility(View.VISIBLE);
                                imgNoData.setVisibility(View.VISIBLE);
                            }
                        } else {
                            listSummary.setVisibility(View.GONE);
                            txtNoDataMsg.setVisibility(View.VISIBLE);
                            imgNoData.setVisibility(View.VISIBLE);
                        }
                    }

                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setData() {

        // A new layout manager and adapter are set on each call, so every successful load replaces
        // the list contents entirely.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false);
        listSummary.setLayoutManager(mLayoutManager);
        try {
            adapter = new NextScheduleAdapter(getActivity(), nextScheduleRoot.programnextschedule.programme);
            listSummary.setAdapter(adapter);
        } catch (Exception ex) {
            listSummary.setVisibility(View.GONE);
            txtNoDataMsg.setVisibility(View.VISIBLE);
            imgNoData.setVisibility(View.VISIBLE);
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The slot is cleared only if it still points here, so a newer instance that already
        // claimed it in its own onCreateView keeps receiving updates.
        if (UCNApplication.updateReminderInterfaceProgNextSch == this) {
            UCNApplication.updateReminderInterfaceProgNextSch = null;
        }
    }

    @Subscribe
    public void onBandwidthQualityChanged(ConnectionQualityChanged event) {
        // Logs only when bandwidth is poor and the network is also unavailable, and only if
        // logging is enabled.
        if (event.getBandwidthState() == ConnectionQuality.POOR) {
            if (!NetworkAvailabilityCheck.isNetWorkAvailable(getActivity())) {
                if (UCNApplication.enableLog())
                    Log.i(UCNApplication.CONNECTIVITY_TAG, "onBandwidthQualityChanged: Network not available ");
            }
        }
    }

    @Subscribe
    public void onConnectivityStateChanged(ConnectionStateChanged event) {

        // Both branches log the new state when logging is enabled, and neither changes any view.
        if (!event.isNetworkUp()) {

            if (UCNApplication.enableLog())
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network not available ");

            if (UCNApplication.showConnectionStatus) {
            }
        } else {

            if (UCNApplication.enableLog())
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network available ");

            if (UCNApplication.showConnectionStatus) {

            }

        }
    }

    @Override
    public void updateReminder(Object data, int ReminderPosition, Activity activity) {
        try {

            // data must be the adapter's view holder. A different type, or a null adapter before
            // the first load, throws here and is printed, so that update is dropped.
            NextScheduleAdapter.DataObjectHolder nextSchedule = (NextScheduleAdapter.DataObjectHolder) data;
            adapter.updateReminder(nextSchedule, ReminderPosition);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this class's simple name as a hit each time the fragment resumes, including
        // returns from other screens.
        UCNApplication
                .getInstance()
                .sendHit(getClass().getSimpleName());
    }
}
