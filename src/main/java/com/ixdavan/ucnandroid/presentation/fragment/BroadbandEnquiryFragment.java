/*
 * Shows an enquiry form for one broadband plan and tenure, which a caller passes in the fragment
 * arguments, and sends it to the server as a single GET request. onCreateView reads the plan and
 * tenure and binds the views. After the slide-in starts, a delayed task prefills the form from
 * BroadbandUser. The submit button or the Enter key on the email field runs fieldValidated and
 * then submitEnquiryRequest, which shows the server's status in a dialog or shows an error in the
 * retry container. The fragment is registered on the event bus from onCreate to onDestroy, and its
 * two bus handlers only write log lines.
 */
package com.ixdavan.ucnandroid.presentation.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.ixdavan.ucnandroid.object.gson.EnquiryRootObject;
import com.ixdavan.ucnandroid.object.gson.broadband.planlisting.Multitenure;
import com.ixdavan.ucnandroid.object.gson.broadband.planlisting.Plan;
import com.ixdavan.ucnandroid.presentation.application.BroadbandUser;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.application.Utils;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;
import com.squareup.otto.Subscribe;

/*
    broadband enquiry fragment: collects enquiry details for the selected broadband plan and submits them to the server.
 */


public class BroadbandEnquiryFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "fragment-count";
    private EditText edtName;
    private EditText edtDescription;
    private EditText edtEmailID;
    private RestClient client;
    private LinearLayout retryContainer;
    private LinearLayout retryButton;
    private ImageButton retryImage;
    private TextView retryTextMessage;
    private AppCompatTextView txtPlanTitle;
    /**
     * Read from the arguments in onCreateView, so these are null when the caller passes no
     * arguments.
     */
    private Plan selectedPlan;
    private Multitenure selectedTenure;
    private LinearLayout mainContainer;
    private FrameLayout progressDialog;
    private Button btnSubmitRequest;
    private String TAG = "BroadbandEnquiry";
    private EditText edtMobile;
    /**
     * Argument keys under which a caller stores the Serializable Plan and Multitenure that
     * onCreateView reads back.
     */
    public static final String SELECTED_BB_PLAN = "selected_bb_plan";
    public static final String SELECTED_BB_TENURE = "selected_bb_tenure";


    /**
     * Sets no arguments, so the caller must add the plan and tenure under SELECTED_BB_PLAN and
     * SELECTED_BB_TENURE; otherwise both fields stay null and the plan title is hidden.
     */
    public static BroadbandEnquiryFragment newInstance() {
        BroadbandEnquiryFragment fragment = new BroadbandEnquiryFragment();
        return fragment;
    }

    /*
    do registration of bus
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts the fragment's whole life, not just while its view exists, and is
        // undone in onDestroy; registering again without unregistering would pair the two calls
        // wrongly.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();


        // onResume runs after onCreateView, so the retry views are already bound here. The retry
        // button is hidden in initView, so offline the container shows only the message.
        if (!NetworkAvailabilityCheck.isNetWorkAvailable(getActivity())) {
            retryContainer.setVisibility(View.VISIBLE);
            retryTextMessage.setText(getString(R.string.network_unavailable));
        } else {
            retryContainer.setVisibility(View.INVISIBLE);
        }
        // fire the analytics
        UCNApplication.getInstance().sendHit(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_broadband_enquiry, container, false);
        // initialized model data
        if (this.getArguments() != null) {

            // A missing key gives null, while a value of another type makes the cast throw
            // ClassCastException.
            selectedPlan = (Plan) this.getArguments().getSerializable(SELECTED_BB_PLAN);
            selectedTenure = (Multitenure) this.getArguments().getSerializable(SELECTED_BB_TENURE);
        }
        contentView.getContext();
        getActivity().setTitle(getString(R.string.enquiry));
        initView(contentView, savedInstanceState);
        return contentView;
    }

    /*
    initialize screen
     */
    private void initView(View contentView, final Bundle savedInstanceState) {

        txtPlanTitle = (AppCompatTextView) contentView.findViewById(R.id.txtTitlePlan);
        edtName = (EditText) contentView.findViewById(R.id.edtName);
        edtDescription = (EditText) contentView.findViewById(R.id.edtDescription);
        edtEmailID = (EditText) contentView.findViewById(R.id.edtEmailAddress);
        btnSubmitRequest = (Button) contentView.findViewById(R.id.submit_request);
        mainContainer = (LinearLayout) contentView.findViewById(R.id.request_main_container);
        edtMobile = (EditText) contentView.findViewById(R.id.edtMobileNumber);

        // Lets Enter on the email field submit the form the same way the button does.
        edtEmailID.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                boolean handled = false;
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN &&
                        i == KeyEvent.KEYCODE_ENTER) {
                    if (fieldValidated())
                        submitEnquiryRequest();
                    // Any Enter key-down is reported as handled, even when validation fails, so
                    // the press is consumed instead of passed on; key-up events and other keys
                    // return false.
                    handled = true;
                }
                return handled;
            }
        });

        progressDialog = (FrameLayout) contentView.findViewById(R.id.customProgressDialog);
        // The progress overlay starts hidden.
        progressDialog.setVisibility(View.GONE);
        btnSubmitRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fieldValidated())
                    submitEnquiryRequest();
            }
        });
        retryContainer = (LinearLayout) contentView.findViewById(R.id.retryContainer);
        retryButton = (LinearLayout) contentView.findViewById(R.id.retryImageButton);
        retryTextMessage = (TextView) contentView.findViewById(R.id.retryTextMessage);
        retryImage = (ImageButton) contentView.findViewById(R.id.retryImage);
        // Only the message line of the retry container is ever shown here; its button stays gone.
        retryButton.setVisibility(View.GONE);
        // The view starts one screen height below its place and then slides up to 0 over 400 ms
        // after a 200 ms delay.
        contentView.setTranslationY(Utils.getScreenHeight(getActivity()));
        contentView.animate()
                .translationY(0)
                .setDuration(400)
                .setStartDelay(200)
                .start();
        // Runs 300 ms after the view is built, within the 200 ms delay plus 400 ms slide-in. On a
        // new screen it first wipes every field and error, then prefills from BroadbandUser; a
        // view rebuilt from saved state keeps the text it restored. If the fragment's view is
        // gone by then, this still writes to the old views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (savedInstanceState == null)
                    clearFieldError();
                // prefill the details
                if (savedInstanceState == null && BroadbandUser.getInstance() != null) {
                    if (BroadbandUser.getInstance().getCustomerdetails() != null
                            && BroadbandUser.getInstance().getCustomerdetails().size() > 0) {

                        edtName.setText(BroadbandUser.getInstance().getCustomerdetails().get(0).name);
                    }
                    if (BroadbandUser.getInstance().getContactinfo() != null) {
                        edtEmailID.setText(BroadbandUser.getInstance().getContactinfo().email);
                        edtMobile.setText(BroadbandUser.getInstance().getContactinfo().mobilephone);
                    }
                }
                // Without a plan the title row is removed from the layout instead of showing empty
                // text.
                if (selectedPlan != null) {
                    txtPlanTitle.setText(selectedPlan.subplan);
                }
                else{
                    txtPlanTitle.setVisibility(View.GONE);
                }
                // Focus goes to the description, the one field the prefill never fills.
                edtDescription.requestFocus();
            }
        }, 300);
    }

    /*
    clears the field values and their validation errors
     */
    private void clearFieldError() {

        // Empties all four fields and removes their error markers; it is also used after a
        // successful submit.
        edtEmailID.setText("");
        edtEmailID.setError(null);
        edtDescription.setText("");
        edtDescription.setError(null);
        edtName.setText("");
        edtName.setError(null);
        edtMobile.setText("");
        edtMobile.setError(null);
    }

    /*
    it will validate fields.
     */
    private boolean fieldValidated() {
        // Checks run in a fixed order: name, description, email and mobile must not be blank, then
        // the email format, then the mobile length. The first failure marks that field and returns
        // false, so at most one new error is shown per attempt, and each check that passes clears
        // that field's earlier error.
        if (edtName.getText().toString().trim().isEmpty()) {
            edtName.setError(getString(R.string.enter_value));

            return false;
        } else
            edtName.setError(null);

        if (edtDescription.getText().toString().trim().isEmpty()) {
            edtDescription.setError(getString(R.string.enter_value));
            return false;
        } else
            edtDescription.setError(null);
        if (edtEmailID.getText().toString().trim().isEmpty()) {
            edtEmailID.setError(getString(R.string.enter_value));
            return false;
        } else
            edtEmailID.setError(null);

        if (edtMobile.getText().toString().trim().isEmpty()) {
            edtMobile.setError(getString(R.string.enter_value));
            return false;
        } else
            edtMobile.setError(null);

        // The whole trimmed email must match UCNApplication.EMAIL_PATTERN; a partial match fails.
        if (!edtEmailID.getText().toString().trim().matches(UCNApplication.EMAIL_PATTERN)) {
            edtEmailID.setError(getString(R.string.invalid_email_id));
            return false;
        } else
            edtEmailID.setError(null);

        // In effect the untrimmed text must be exactly 10 characters long: 9 fails the < 10 test,
        // 11 fails the > 10 test and 10 passes. Spaces count here, although the blank check above
        // trims them.
        if ((edtMobile.getText().toString().length() > 0 && edtMobile.getText().toString().length() > 10) || edtMobile.getText().toString().length() < 10) {
            edtMobile.setError(getString(R.string.invalid_mobile_no));
            return false;
        } else
            edtMobile.setError(null);

        return true;

    }

    /*
    it submit the enquiry request to server
     */
    private void submitEnquiryRequest() {

        // If BroadbandUser or its customer info is null, nothing is sent and no message is shown;
        // the retry container is only hidden.
        retryContainer.setVisibility(View.GONE);
        if (BroadbandUser.getInstance() != null) {
            if (BroadbandUser.getInstance().getCustomerinfo() != null) {
                String name = "guest";
                // The "guest" default and the name read from the customer details are not used in
                // the URL, which takes the name from edtName.
                if (BroadbandUser.getInstance().getCustomerdetails() != null
                        && BroadbandUser.getInstance().getCustomerdetails().size() != 0)
                    name = BroadbandUser.getInstance().getCustomerdetails().get(0).name;
                retryContainer.setVisibility(View.GONE);
                try {
                    // The base URL is looked up by a resource string key, and each parameter is
                    // appended with "&". The user's text is passed through Uri.encode, while
                    // tenure, customer number, price and entity code go in unencoded.
                    String url = UCNApplication.ucnapiList.getUrl(getResources().getString(R.string.SubmitBroadBandPlan));
                    // The method reads selectedPlan and selectedTenure without null checks; a NullPointerException
                    // here lands in the catch below and is only logged.
                    String actualUrl = url + "&planname=" + Uri.encode(selectedPlan.subplan) + "&tenure=" + selectedTenure.tenure + "&customername=" + Uri.encode(edtName.getText().toString())
                            + "&customerNo=" + BroadbandUser.getInstance().getCustomerinfo().customerno +
                            "&email=" + Uri.encode(edtEmailID.getText().toString()) + "&mobile=" + Uri.encode(edtMobile.getText().toString())+
                            "&price="+selectedTenure.price+ "&entitycode="+BroadbandUser.getInstance().getCustomerinfo().opentity+
                            "&description="+Uri.encode(edtDescription.getText().toString());
                    // A new client is built for each submit, and it replaces any earlier one held
                    // in this field.
                    client = new RestClient(actualUrl, 0, getActivity(), true, getString(R.string.please_wait),true);
                    // The response comes back asynchronously in onCompletion, possibly after the
                    // user has left the screen.
                    client.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                        @Override
                        public void onCompletion(ASNetworkResponse reponse) {
                            // A null activity means the fragment is no longer attached, so the
                            // callback stops before it uses getActivity or getString.
                            if (getActivity() == null) {
                                return;
                            }
                            // A non-empty body is parsed as EnquiryRootObject. Only a reply with a
                            // non-empty broadbandsubscription.status counts as success; any other
                            // parsed reply shows service_unavailable.
                            if (reponse.getResult() != null && reponse.getResult().length() > 0) {
                                Gson gson = new Gson();
                                EnquiryRootObject rootObject = gson.fromJson(reponse.getResult(), EnquiryRootObject.class);
                                if (rootObject != null && rootObject.broadbandsubscription != null &&
                                        !TextUtils.isEmpty(rootObject.broadbandsubscription.status)) {
                                    // The form is cleared only after a status reply, so on failure
                                    // the user's input stays for a resubmit.
                                    clearFieldError();
                                    UCNApplication.showNetworkDailog(getActivity(), "Request status: " + rootObject.broadbandsubscription.status);


                                } else
                                    UCNApplication.showNetworkDailog(getActivity(), getString(R.string.service_unavailable));
                            } else {
                                // A null or empty body shows the exception message of the response
                                // in the retry container.
                                retryContainer.setVisibility(View.VISIBLE);
                                retryTextMessage.setText(reponse.getException().getMessage());
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any exception from building or starting the request ends here and is at most
                    // logged, so the user sees no feedback.
                    if (UCNApplication.enableLog())
                        Log.e(TAG, " while API calling :- " + e.getMessage());
                }

            }
        }
    }

    /*
   when fragment destroyed then unregister the bus
    */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the bus stops delivering events to this
        // fragment.
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onBandwidthQualityChanged(ConnectionQualityChanged event) {
        // Only logs when bandwidth is poor and the network is down; the UI is not changed.
        if (event.getBandwidthState() == ConnectionQuality.POOR) {
            if (!NetworkAvailabilityCheck.isNetWorkAvailable(getActivity())) {
                if (UCNApplication.enableLog())
                    Log.i(UCNApplication.CONNECTIVITY_TAG, "onBandwidthQualityChanged: Network not available ");
            }
        }
    }

    @Subscribe
    public void onConnectivityStateChanged(ConnectionStateChanged event) {
        // Logs both network states when logging is enabled and changes nothing else.
        if (!event.isNetworkUp()) {
            if (UCNApplication.enableLog())
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network not available ");
        } else {

            if (UCNApplication.enableLog())
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network available ");
        }
    }

}
