/*
 * Lets the user type a zipcode and lists, in a RecyclerView, the LCO entries the server returns
 * for it. The button and the Enter key both run findLCO. findLCO validates the zipcode, sends a
 * GET request, and in its callback shows the list, a no-data panel or a retry panel with the
 * failure message. setTitleVisibility keeps the list and the no-data panel mutually exclusive. The
 * host activity must implement the nested listener interface, which onAttach checks, and bus
 * registration spans onCreate to onDestroy.
 */
package com.ixdavan.ucnandroid.presentation.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.ixdavan.ucnandroid.object.gson.LCORootObject;
import com.ixdavan.ucnandroid.presentation.adapter.LCODetailAdapter;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.application.Utils;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;
import com.ixdavan.ucnandroid.presentation.dummy.DummyContent;
import com.squareup.otto.Subscribe;

/**
 * A fragment that looks up LCOs by zipcode and lists them.
 * <p/>
 * Activities containing this fragment MUST implement the
 * {@link OnListFragmentInteractionListener} interface.
 */
public class FindYourLCOFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "fragment-count";
    /**
     * Host activity as listener; set in onAttach and cleared in onDetach.
     */
    private OnListFragmentInteractionListener mListener;
    private EditText zipcode;
    private RecyclerView recyclerView;
    private Button findLco;
    private String TAG = "Find Your LCO";
    private LinearLayout noDataContainer;
    /**
     * Holds the RestClient of the latest search; each findLCO call replaces it.
     */
    private RestClient client;
    /**
     * The inflated view's context, used for the layout manager and for each new adapter.
     */
    private Context context;
    private LinearLayout retryContainer, retryButton;
    private ImageButton retryImage;
    private TextView retryTextMessage;
    private ProgressDialog progressDialog;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FindYourLCOFragment() {
    }

    /**
     * Puts the count in the fragment's arguments, which the framework keeps when it recreates the
     * fragment.
     */
    public static FindYourLCOFragment newInstance(int columnCount) {
        FindYourLCOFragment fragment = new FindYourLCOFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast: attaching to a context that does not implement the listener throws a
        // RuntimeException naming that context.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_find_your_loc, container, false);
        getActivity().setTitle(R.string.find_lco_title);
        // Captured before initView, which needs it for the LinearLayoutManager.
        context = rootView.getContext();
        progressDialog = new ProgressDialog(getActivity());
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        zipcode = (EditText) rootView.findViewById(R.id.zipcode_edittext);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.loc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        noDataContainer = (LinearLayout) rootView.findViewById(R.id.noDataContainer);
        zipcode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the key-down half of Enter starts a search, so one press runs findLCO once.
                // Returning true consumes that event, while other keys fall through to normal
                // handling.
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) &&
                        (i == KeyEvent.KEYCODE_ENTER)) {
                    findLCO();
                    return true;
                }
                return false;
            }
        });
        findLco = (Button) rootView.findViewById(R.id.find_lco_button);
        retryContainer = (LinearLayout) rootView.findViewById(R.id.retryContainer);
        retryButton = (LinearLayout) rootView.findViewById(R.id.retryImageButton);
        retryImage = (ImageButton) rootView.findViewById(R.id.retryImage);
        retryTextMessage = (TextView) rootView.findViewById(R.id.retryTextMessage);
        // The retry button inside the retry panel stays hidden, so the panel shows only the
        // message.
        retryButton.setVisibility(View.GONE);
        findLco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findLCO();
            }
        });
        rootView.setTranslationY(Utils.getScreenHeight(getActivity()));
        rootView.animate().translationY(0).setDuration(400).setStartDelay(200).start();
        // Clears the zipcode text and its error 300 ms after the view is built; the null check
        // guards the field inside the delayed task.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (zipcode != null) {
                    zipcode.setText("");
                    zipcode.setError(null);
                }
            }
        }, 300);

    }

    /**
     * Hides any earlier retry panel first. An invalid zipcode sends no request and only marks the
     * field.
     */
    public void findLCO() {
        retryContainer.setVisibility(View.GONE);
        if (UCNApplication.isZipcodeValid(zipcode.getText().toString().trim())) {
            zipcode.setError(null);
            UCNApplication.closeSoftKeyboard(getActivity());
            try {
                // The zipcode is appended trimmed but otherwise as typed, so " 12345 " is sent as
                // "&zipcode=12345".
                String url = UCNApplication.ucnapiList.getUrl(getResources().getString(R.string.OperatorLcoDetailsAPI)) +
                        "&zipcode=" + zipcode.getText().toString().trim();
                client = new RestClient(url, 0, getActivity(), true, getString(R.string.please_wait), true);
                client.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                    @Override
                    public void onCompletion(ASNetworkResponse asNetworkResponse) {
                        LCORootObject lcoRootObject;
                        // Treats a null or empty body as failure: it hides the no-data panel and
                        // shows the retry panel with the exception's message. This needs the
                        // response to carry an exception in that case. The list keeps whatever
                        // adapter it had.
                        if (asNetworkResponse.getResult() == null || asNetworkResponse.getResult().length() <= 0) {
                            noDataContainer.setVisibility(View.GONE);
                            retryContainer.setVisibility(View.VISIBLE);
                            retryTextMessage.setText(asNetworkResponse.getException().getMessage());
                        } else {

                            lcoRootObject = new Gson().fromJson(asNetworkResponse.getResult(), LCORootObject.class);
                            // All three levels must be present. A body that parses but lacks
                            // lcodetails or lco shows the no-data panel, and each successful
                            // search replaces the adapter with a new one.
                            if (lcoRootObject != null && lcoRootObject.lcodetails != null && lcoRootObject.lcodetails.lco != null) {
                                LCODetailAdapter adapter = new LCODetailAdapter(context, lcoRootObject.lcodetails.lco);
                                recyclerView.setAdapter(adapter);
                                setTitleVisibility(true);
                            } else
                                setTitleVisibility(false);
                        }
                    }
                });
            } catch (Exception e) {
                // The exception is only logged; the screen is left as it was.
                if (UCNApplication.enableLog())
                    Log.e(TAG, " while API calling :- " + e.getMessage());
            }
        } else {
            // Marks the field with an error and sends no request.
            zipcode.setError("Invalid Zipcode");

        }
    }

    /**
     * true shows the list and hides the no-data panel; false does the reverse, so exactly one of
     * the two is visible after each call.
     */
    public void setTitleVisibility(boolean visible) {
        if (visible) {
            recyclerView.setVisibility(View.VISIBLE);
            noDataContainer.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noDataContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register in onCreate.
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onBandwidthQualityChanged(ConnectionQualityChanged connectionQualityChanged) {
        // Logs only when the bandwidth sample is POOR, the availability check also reports no
        // network, and enableLog is on.
        if (connectionQualityChanged.getBandwidthState() == ConnectionQuality.POOR
                && !NetworkAvailabilityCheck.isNetWorkAvailable(getActivity())) {
            if (UCNApplication.enableLog())
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onBandwidthQualityChanged: Network not available ");
            if (UCNApplication.showConnectionStatus) {
            }

        }
    }

    @Subscribe
    public void onConnectivityStateChanged(ConnectionStateChanged stateChanged) {
        if (!stateChanged.isNetworkUp()) {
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
    public void onResume() {
        super.onResume();
        // Reports a screen hit named "FindYourLCOFragment" each time the fragment resumes.
        UCNApplication.getInstance().sendHit(this.getClass().getSimpleName());
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnListFragmentInteractionListener extends com.ixdavan.ucnandroid.presentation.callbacks.OnListFragmentInteractionListener {
    }
}
