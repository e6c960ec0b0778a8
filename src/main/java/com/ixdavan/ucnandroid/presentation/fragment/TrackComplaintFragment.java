/*
 * Looks up one complaint ticket by the number the user types and shows its fields in a table.
 * Pressing Enter in the input or tapping the submit button validates the field, closes the
 * keyboard and calls getComplaintDetail. That method picks the digital or the broadband ticket
 * endpoint from the login type read out of the fragment arguments. Both lookups send a GET through
 * RestClient; on completion they parse the JSON with Gson and switch among three panels: the
 * details table, a no-data panel and a retry panel that carries the error message. The fragment is
 * registered on the Otto bus from onCreate to onDestroy, and its connectivity handlers only log.
 */
package com.ixdavan.ucnandroid.presentation.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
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
import com.ixdavan.ucnandroid.object.gson.ComplaintRootObject;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.application.Utils;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;
import com.squareup.otto.Subscribe;

public class TrackComplaintFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the login type and onCreateView reads it back, so
     * both sides must use this same constant.
     */
    private static final String ARG_COLUMN_COUNT = "LoginType";
    private String TAG = "COMPLAINT TRACKER : ";
    /**
     * Only a value equal to UCNApplication.LOGIN_TYPE_DIGITAL selects the digital endpoint; every
     * other value, including the 0 default used when the key is missing, goes to the broadband
     * endpoint.
     */
    private int loginType;
    private EditText req_track_id;
    private TextView complaint_track_id, complaint_nature, complaint_type, complaint_subject, complaint_desc, complaint_status;
    private Button track_complaint;
    private TableLayout trackContainer;
    private LinearLayout noDataContainer;
    /**
     * Replaced on every lookup, so it only ever refers to the most recent request.
     */
    private RestClient client;
    private ProgressDialog progressDialog;
    private LinearLayout retryContainer, retryButton;
    private ImageButton retryImage;
    private TextView retryTextMessage;

    public TrackComplaintFragment() {
    }

    /**
     * The int passed in is stored in the arguments Bundle and read back in onCreateView as the
     * login type, so the value survives the framework recreating the fragment.
     */
    public static TrackComplaintFragment newInstance(int columnCount) {
        TrackComplaintFragment fragment = new TrackComplaintFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the @Subscribe handlers below receive bus events; the matching
        // unregister is in onDestroy.
        BusProvider.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_track_complaint, container, false);

        // getArguments() is read directly, so the fragment is expected to be created through
        // newInstance.
        loginType = getArguments().getInt(ARG_COLUMN_COUNT, 0);
        view.getContext();


        getActivity().setTitle(getString(R.string.track_complaint_title));
        initView(view);
        return view;
    }

    /**
     * Finds the views and wires both submit paths. It then slides the root view up from below the
     * screen and clears the input a little later.
     */
    private void initView(View view) {
        req_track_id = (EditText) view.findViewById(R.id.track_id_edittext);
        track_complaint = (Button) view.findViewById(R.id.submit_request);

        req_track_id.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is acted on, so one Enter press starts one lookup instead of one
                // for the down event and one for the up event.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            if (fieldValidated()) {
                                UCNApplication.closeSoftKeyboard(getActivity());
                                getComplaintDetail();
                            }
                            // Enter is reported as handled even when validation fails, so nothing
                            // further processes that key press.
                            return true;
                        default:
                            break;
                    }
                }
                // Other keys and every key-up event fall through to the EditText's normal
                // handling.
                return false;
            }
        });
        complaint_track_id = (TextView) view.findViewById(R.id.complaint_tracking_id);
        complaint_nature = (TextView) view.findViewById(R.id.complaint_nature);
        complaint_type = (TextView) view.findViewById(R.id.complaint_type);
        complaint_subject = (TextView) view.findViewById(R.id.complaint_subject);
        complaint_desc = (TextView) view.findViewById(R.id.complaint_desc);
        complaint_status = (TextView) view.findViewById(R.id.complaint_status);

        trackContainer = (TableLayout) view.findViewById(R.id.trackContainer);
        noDataContainer = (LinearLayout) view.findViewById(R.id.noDataContainer);
        progressDialog = new ProgressDialog(getActivity());

        track_complaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fieldValidated()) {
                    // The click path clears any error before the request; on the Enter path the
                    // error is cleared later, in onCompletion.
                    req_track_id.setError(null);
                    UCNApplication.closeSoftKeyboard(getActivity());
                    getComplaintDetail();

                }
            }
        });

        retryContainer = (LinearLayout) view.findViewById(R.id.retryContainer);
        retryButton = (LinearLayout) view.findViewById(R.id.retryImageButton);
        retryImage = (ImageButton) view.findViewById(R.id.retryImage);
        retryTextMessage = (TextView) view.findViewById(R.id.retryTextMessage);
        // The retry control is hidden in this fragment, so the retry panel only shows the error
        // message, and a new lookup comes from submitting again.
        retryButton.setVisibility(View.GONE);

        // animation
        view.setTranslationY(Utils.getScreenHeight(getActivity()));
        // The slide starts 200 ms after this call and lasts 400 ms, so the view reaches its place
        // at about 600 ms.
        view.animate().translationY(0)
                .setDuration(400)
                .setStartDelay(200)
                .start();

        // At 300 ms the slide has started but not finished, so the empty field and cleared error
        // are already in place when the view settles.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clearField();
            }
        }, 300);
    }

    /**
     * Passing null to setError removes both the error icon and its message.
     */
    private void clearField() {
        req_track_id.setText(null);
        req_track_id.setError(null);
    }

    /**
     * An empty field fails, and so does whitespace-only input, which would be trimmed to an empty
     * ticket number in the URL.
     */
    private boolean fieldValidated() {
        if (req_track_id.getText().toString().trim().isEmpty()) {
            req_track_id.setError(getString(R.string.enter_value));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Example: with loginType equal to LOGIN_TYPE_DIGITAL the GetTicketAPI endpoint is queried;
     * with any other value, such as 0, UCNBroadbandTrackComplaint is queried.
     */
    private void getComplaintDetail() {
        if (loginType == UCNApplication.LOGIN_TYPE_DIGITAL) {
            getDigitalComplaintDetail();
        } else {
            getBroadbandComplaintDetail();
        }
    }

    /**
     * Appends the trimmed input as a TicketNo parameter after a leading '&', so the configured URL
     * must already hold a query string. For example, an input of "  12345 " adds
     * "&TicketNo=12345".
     */
    private void getDigitalComplaintDetail() {
        try {
            // Hides any earlier error before the new request starts.
            retryContainer.setVisibility(View.GONE);
            final String getAllComplaintUrl = UCNApplication.ucnapiList.getUrl(getResources().getString(R.string.GetTicketAPI))
                    + "&TicketNo=" + req_track_id.getText().toString().trim();


            client = new RestClient(getAllComplaintUrl, 0, getActivity(), true, getString(R.string.please_wait), true);
            client.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse asNetworkResponse) {

                    // Any response, success or failure, clears the validation error.
                    req_track_id.setError(null);

                    // A non-empty body is parsed; a null or empty body is treated as a failure and
                    // shows the exception message from the response.
                    if (asNetworkResponse.getResult() != null && asNetworkResponse.getResult().length() > 0) {
                        Gson gson = new Gson();
                        ComplaintRootObject complaintRootObject = parseComplaint(gson, asNetworkResponse.getResult());
                        // Each level is checked because Gson leaves fields null when the JSON
                        // lacks them. A body that parses but has no ticketinfo, or fails to parse
                        // and comes back null, shows the no-data panel.
                        if (complaintRootObject != null && complaintRootObject.ticketdetails != null && complaintRootObject.ticketdetails.ticketinfo != null) {
                            complaint_track_id.setText(complaintRootObject.ticketdetails.ticketinfo.ticketno);
                            complaint_nature.setText(complaintRootObject.ticketdetails.ticketinfo.nature);
                            complaint_type.setText(complaintRootObject.ticketdetails.ticketinfo.category);
                            complaint_subject.setText(complaintRootObject.ticketdetails.ticketinfo.shortdescr);
                            complaint_desc.setText(complaintRootObject.ticketdetails.ticketinfo.description);
                            complaint_status.setText(complaintRootObject.ticketdetails.ticketinfo.status);
                            setTitleVisibility(true);
                        } else {
                            setTitleVisibility(false);
                        }
                    } else {
                        // The no-data view and trackContainer are both hidden here, so details
                        // from a previous successful lookup are not shown under the error.
                        noDataContainer.setVisibility(View.GONE);
                        trackContainer.setVisibility(View.GONE);
                        retryContainer.setVisibility(View.VISIBLE);
                        retryTextMessage.setText(asNetworkResponse.getException().getMessage());
                    }

                }
            });

        } catch (Exception ex) {
            // Exceptions thrown while building the URL or starting the request are only logged,
            // and only when logging is enabled. The panels keep their earlier state, except that
            // the retry panel has already been hidden.
            if (UCNApplication.enableLog()) {
                Log.e(TAG, " while API calling :- " + ex.getMessage());
            }
        }

    }

    /**
     * Same flow as the digital lookup but built on the UCNBroadbandTrackComplaint URL. The
     * completion handling is a copy, so any change must be made in both methods.
     */
    private void getBroadbandComplaintDetail() {
        try {
            retryContainer.setVisibility(View.GONE);

            final String getAllComplaintUrl = UCNApplication.ucnapiList.getUrl(getResources().getString(R.string.UCNBroadbandTrackComplaint))
                    + "&TicketNo=" + req_track_id.getText().toString().trim();


            client = new RestClient(getAllComplaintUrl, 0, getActivity(), true, getString(R.string.please_wait), true);
            client.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse asNetworkResponse) {

                    req_track_id.setError(null);

                    if (asNetworkResponse.getResult() != null && asNetworkResponse.getResult().length() > 0) {
                        Gson gson = new Gson();
                        ComplaintRootObject complaintRootObject = parseComplaint(gson, asNetworkResponse.getResult());
                        if (complaintRootObject != null && complaintRootObject.ticketdetails != null && complaintRootObject.ticketdetails.ticketinfo != null) {
                            complaint_track_id.setText(complaintRootObject.ticketdetails.ticketinfo.ticketno);
                            complaint_nature.setText(complaintRootObject.ticketdetails.ticketinfo.nature);
                            complaint_type.setText(complaintRootObject.ticketdetails.ticketinfo.category);
                            complaint_subject.setText(complaintRootObject.ticketdetails.ticketinfo.shortdescr);
                            complaint_desc.setText(complaintRootObject.ticketdetails.ticketinfo.description);
                            complaint_status.setText(complaintRootObject.ticketdetails.ticketinfo.status);
                            setTitleVisibility(true);
                        } else {
                            setTitleVisibility(false);
                        }
                    } else {
                        // As in the digital lookup, both result panels are hidden so that earlier
                        // details do not show under the error.
                        noDataContainer.setVisibility(View.GONE);
                        trackContainer.setVisibility(View.GONE);
                        retryContainer.setVisibility(View.VISIBLE);
                        retryTextMessage.setText(asNetworkResponse.getException().getMessage());
                    }

                }
            });
        } catch (Exception ex) {
            if (UCNApplication.enableLog()) {
                Log.e(TAG, " while API calling :- " + ex.getMessage());
            }
        }

    }

    /**
     * Returns null instead of throwing when Gson rejects the text, so callers treat malformed JSON
     * through the same no-data path as a missing ticket.
     */
    private ComplaintRootObject parseComplaint(Gson gson, String result) {
        try {
            return gson.fromJson(result, ComplaintRootObject.class);
        } catch (JsonParseException ex) {
            if (UCNApplication.enableLog()) {
                Log.e(TAG, " while parsing response :- " + ex.getMessage());
            }
            return null;
        }
    }

    /**
     * Shows exactly one of the details table and the no-data panel. The retry panel is not changed
     * here; each lookup hides it before its request.
     */
    public void setTitleVisibility(boolean isVisible) {
        if (isVisible) {
            trackContainer.setVisibility(View.VISIBLE);
            noDataContainer.setVisibility(View.GONE);
        } else {
            trackContainer.setVisibility(View.GONE);
            noDataContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate.
        BusProvider.getInstance().unregister(this);
    }


    /**
     * Logs only when bandwidth is POOR, the network is unavailable and logging is enabled; no view
     * changes.
     */
    @Subscribe
    public void onBandwidthQualityChanged(ConnectionQualityChanged e) {
        if (e.getBandwidthState() == ConnectionQuality.POOR
                && !NetworkAvailabilityCheck.isNetWorkAvailable(getActivity()) && UCNApplication.enableLog()) {
            Log.i(UCNApplication.CONNECTIVITY_TAG, "onBandwidthQualityChanged: Network not available ");
        }
    }


    /**
     * Logs when the network goes down or comes back up, if logging is enabled; no view changes.
     */
    @Subscribe
    public void onConnectivityStateChanged(ConnectionStateChanged networkDown) {


        if (!networkDown.isNetworkUp()) {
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
        // Sends a screen hit named after the simple class name on every resume, so each return to
        // this fragment counts again.
        UCNApplication.getInstance().sendHit(getClass().getSimpleName());
    }
}
