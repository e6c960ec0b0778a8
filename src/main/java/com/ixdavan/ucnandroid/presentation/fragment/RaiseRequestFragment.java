/*
 * Lets a signed-in user file a complaint: it loads request types from a server into one spinner
 * and, each time a type is selected, loads that type's natures into a second spinner. Each spinner
 * shows descriptions, and codes are kept in parallel arrays at the same index. Email and pincode
 * are prefilled from UCNCart's basic details. Submit validates the four text fields and then sends
 * a GET request, built from the selected codes and the encoded field text, to a digital or
 * broadband endpoint chosen by the login type stored in the arguments. Responses are parsed with
 * Gson, and empty results show a retry panel with the exception message, while the Otto bus
 * registration from onCreate to onDestroy feeds connectivity events that are only logged.
 */
package com.ixdavan.ucnandroid.presentation.fragment;

import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.ixdavan.ucnandroid.object.gson.ComplaintRootObject;
import com.ixdavan.ucnandroid.object.gson.RequestCategoryRootObject;
import com.ixdavan.ucnandroid.object.gson.RequestSubCategoryRootObject;
import com.ixdavan.ucnandroid.presentation.application.BroadbandUser;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.application.UCNCart;
import com.ixdavan.ucnandroid.presentation.application.Utils;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;
import com.squareup.otto.Subscribe;

public class RaiseRequestFragment extends Fragment {
    /**
     * Log tag for errors raised while building or starting the API calls.
     */
    private String TAG = "RAISE REQUEST";

    /**
     * Replaced by every request (type list, nature list, submit), so only the most recent
     * RestClient is referenced here.
     */
    private RestClient client;
    private EditText emailID, pincode;
    private EditText description;
    private Spinner requestNature;
    private Spinner requestType;
    private EditText subject;
    private FrameLayout progressDialog;
    private Button submitRequest;
    /**
     * Filled together from the nature response: requestSubDesc[i] is shown in the nature spinner
     * at position i and requestSubCode[i] is the code sent as Nature for that position.
     */
    private String[] requestSubCode;
    private String[] requestSubDesc;
    /**
     * Same pairing for the type spinner: the description at position i is shown and requestCode[i]
     * is sent as Type and used as CategoryCode when loading natures.
     */
    private String[] requestCode;
    private String[] requestDesc;

    private LinearLayout mainContainer;

    private TextView retryTextMessage;
    private LinearLayout retryContainer, retryButton;
    private ImageButton retryImage;

    private int loginType;                          // Record the type of login applicable
    private static final String ARG_LOGIN_TYPE = "LoginType";


    /**
     * The login type goes into the arguments bundle, which the framework keeps across fragment
     * recreation; onCreateView reads it back, with 0 when the key is absent.
     */
    public static RaiseRequestFragment newInstance(int loginType) {
        RaiseRequestFragment fragment = new RaiseRequestFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_LOGIN_TYPE, loginType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the @Subscribe methods below get
        // events for the fragment's whole life, including while no view exists.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so the retry views are already bound; each resume
        // rechecks the network and shows the unavailable message, otherwise hides the panel while
        // keeping its layout space (INVISIBLE rather than GONE).
        if (!NetworkAvailabilityCheck.isNetWorkAvailable(getActivity())) {
            retryContainer.setVisibility(View.VISIBLE);
            retryTextMessage.setText(getString(R.string.network_unavailable));
        } else {
            retryContainer.setVisibility(View.INVISIBLE);
        }
        // Reports a hit named after the class, "RaiseRequestFragment".
        UCNApplication.getInstance().sendHit(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_raise_request, container, false);
        view.getContext();
        // Read before initView because both the type-list URL and the submit branch depend on it.
        loginType =  getArguments().getInt(ARG_LOGIN_TYPE, 0);
        this.getActivity().setTitle(getString(R.string.raise_request_title));
        initView(view);
        return view;
    }

    private void initView(View view) {
        requestType = (Spinner) view.findViewById(R.id.request_type_spinner);
        requestNature = (Spinner) view.findViewById(R.id.request_nature_spinner);
        subject = (EditText) view.findViewById(R.id.request_subject_edittext);
        description = (EditText) view.findViewById(R.id.request_desc_edittext);
        emailID = (EditText) view.findViewById(R.id.request_email_id_edittext);
        submitRequest = (Button) view.findViewById(R.id.submit_request);
        mainContainer = (LinearLayout) view.findViewById(R.id.request_main_container);
        pincode  = (EditText) view.findViewById(R.id.request_user_pincode);

        // Prefill uses only a non-blank email and the zipcode of the first address entry; blank or
        // missing values leave the fields as inflated.
        if( UCNCart.getmInstance().getBasicdetail() != null) {
            if (UCNCart.getmInstance().getBasicdetail().email != null && UCNCart.getmInstance().getBasicdetail().email.trim().length() > 0) {
                emailID.setText(UCNCart.getmInstance().getBasicdetail().email);
            }
            if (UCNCart.getmInstance().getBasicdetail().addressinfo != null && UCNCart.getmInstance().getBasicdetail().addressinfo.size() > 0 && UCNCart.getmInstance().getBasicdetail().addressinfo.get(0).zipcode != null && UCNCart.getmInstance().getBasicdetail().addressinfo.get(0).zipcode.trim().length() > 0) {
                pincode.setText(UCNCart.getmInstance().getBasicdetail().addressinfo.get(0).zipcode);
            }
        }
        // Tints the spinner backgrounds with light_gray; SRC_ATOP keeps the drawable's shape and
        // recolours only its drawn pixels.
        requestType.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.light_gray),PorterDuff.Mode.SRC_ATOP);
        requestNature.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.light_gray),PorterDuff.Mode.SRC_ATOP);

        progressDialog = (FrameLayout) view.findViewById(R.id.customProgressDialog);
        // Validation runs first and stops the click on the first bad field; only
        // LOGIN_TYPE_DIGITAL goes to the digital endpoint, and every other value, including the
        // default 0, goes to the broadband one.
        submitRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(fieldValidated()) {
                   if (loginType == UCNApplication.LOGIN_TYPE_DIGITAL) {
                       submitDigitalComplaintRequest();
                   } else {
                       submitBroadbandComplaintRequest();
                   }
               }
            }
        });

        // The retry views and progressDialog are bound before initRequestSpinner starts the
        // request, because its failure handler shows retryContainer and hides progressDialog.
        retryContainer = (LinearLayout) view.findViewById(R.id.retryContainer);
        retryButton = (LinearLayout) view.findViewById(R.id.retryImageButton);
        retryTextMessage = (TextView) view.findViewById(R.id.retryTextMessage);
        retryImage = (ImageButton) view.findViewById(R.id.retryImage);

        // The retry button stays hidden, so the retry panel only shows a message.
        retryButton.setVisibility(View.GONE);
        initRequestSpinner();
        // The view starts one screen height below its place and slides up to 0 over 400 ms after a
        // 200 ms delay.
        view.setTranslationY(Utils.getScreenHeight(getActivity()));
        view.animate().translationY(0).setDuration(400).setStartDelay(200).start();

        Handler handler = new Handler();

        // 300 ms later the form is reset: subject and description emptied, email and pincode set
        // back to the cart values, errors cleared.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearFieldError();
            }
        }, 300);
    }

    /**
     * Resets subject and description to empty and email and pincode to the cart values or empty,
     * then clears all four errors; called after the entry delay, when the type list returns, and
     * after a successful submit.
     */
    private void clearFieldError(){
        subject.setText("");
        subject.setError(null);
        description.setText("");
        description.setError(null);
        if( UCNCart.getmInstance().getBasicdetail() != null) {
            if (UCNCart.getmInstance().getBasicdetail().email != null && UCNCart.getmInstance().getBasicdetail().email.trim().length() > 0) {
                emailID.setText(UCNCart.getmInstance().getBasicdetail().email);
            } else {
                emailID.setText("");
            }
        } else {
            emailID.setText("");
        }
        emailID.setError(null);
        if( UCNCart.getmInstance().getBasicdetail() != null) {
            if (UCNCart.getmInstance().getBasicdetail().addressinfo != null && UCNCart.getmInstance().getBasicdetail().addressinfo.size() > 0 && UCNCart.getmInstance().getBasicdetail().addressinfo.get(0).zipcode != null && UCNCart.getmInstance().getBasicdetail().addressinfo.get(0).zipcode.trim().length() > 0) {
                pincode.setText(UCNCart.getmInstance().getBasicdetail().addressinfo.get(0).zipcode);
            } else {
                pincode.setText("");
            }
        }else {
            pincode.setText("");
        }
        pincode.setError(null);
    }
    /**
     * Checks run in order and return at the first failure, so only that field shows an error; for
     * example a blank subject plus a bad email marks just the subject.
     */
    private boolean fieldValidated(){
        if(subject.getText().toString().trim().isEmpty()){
            subject.setError(getString(R.string.enter_value));
            return false;
        } else {
            subject.setError(null);
        }
        if((description.getText().toString().trim().isEmpty())){
            description.setError(getString(R.string.enter_value));
            return false;
        } else {
            description.setError(null);
        }
        if(emailID.getText().toString().trim().isEmpty()){
            emailID.setError(getString(R.string.enter_value));
            return false;
        } else {
            emailID.setError(null);
        }
       if(pincode.getText().toString().trim().isEmpty()){
           pincode.setError(getString(R.string.enter_value));
            return false;
        } else {
           pincode.setError(null);
        }
        // Runs only after all four fields are non-empty; String.matches needs the whole trimmed
        // email to match EMAIL_PATTERN, not just a part of it.
        if(!emailID.getText().toString().trim().matches(UCNApplication.EMAIL_PATTERN)){
            emailID.setError(getString(R.string.invalid_email_id));
            return false;
        } else {
            emailID.setError(null);
        }

        // The length is counted on the raw, untrimmed text, so the pincode must be exactly 6
        // characters: "560001" passes, "56001" fails with invalid_pincode.
        if(pincode.getText().toString().toString().length() > 0) {
            if (pincode.getText().toString().length() != 6) {
                pincode.setError(getString(R.string.invalid_pincode));
                return false;
            } else {
                pincode.setError(null);
            }
        }
        return true;
    }
    /**
     * Starts the type-list request, then attaches the type selection listener; the listener is set
     * outside the try, so it is attached even when building the request throws.
     */
    public void initRequestSpinner() {
        try {

            /*
            *  Ticket Category API
            '*/
            String baseurl = UCNApplication.ucnapiList.getUrl(getResources().getString(R.string.OperatorTicketCategoryAPI));
            // Adds a categorytype filter for broadband or digital users; any other login type
            // requests the URL without one.
            if (loginType == UCNApplication.LOGIN_TYPE_BROADBAND) {
                baseurl = baseurl + "&categorytype=broadband";
            } else if (loginType == UCNApplication.LOGIN_TYPE_DIGITAL) {
                baseurl = baseurl + "&categorytype=digital";
            }

            client = new RestClient(baseurl,
                    0, this.getActivity(), false, getString(R.string.please_wait), true);
            client.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse response) {
                    // Runs before the result check, so the form is reset whether the type list
                    // loaded or not.
                    clearFieldError();
                    // A null or empty result is treated as failure and the message comes from the
                    // response's exception; a non-empty one is parsed as
                    // RequestCategoryRootObject.
                    if (response.getResult() != null && response.getResult().length() > 0) {
                        RequestCategoryRootObject requestlist = (new Gson()).fromJson(response.getResult(), RequestCategoryRootObject.class);
                        if (requestlist != null && requestlist.CategoryTypes != null) {
                            // Both arrays are sized from the same list and filled in one loop, so
                            // a spinner position indexes the matching code.
                            requestCode = new String[requestlist.CategoryTypes.CategoryType.size()];
                            requestDesc = new String[requestlist.CategoryTypes.CategoryType.size()];
                            for (int i = 0; i < requestlist.CategoryTypes.CategoryType.size(); i++) {
                                requestCode[i] = requestlist.CategoryTypes.CategoryType.get(i).CategoryCode;
                                requestDesc[i] = requestlist.CategoryTypes.CategoryType.get(i).CategoryDescription;
                            }
                            try {
                                // Setting a fresh adapter usually makes the spinner report its
                                // first item as selected, which triggers the nature request for
                                // position 0.
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.request_spinner_item, requestDesc);
                                requestType.setAdapter(adapter);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The result parsed but held no CategoryTypes, so a
                            // service_unavailable dialog is shown instead of filling the spinner.
                            UCNApplication.showNetworkDailog(getActivity(), getString(R.string.service_unavailable));
                        }
                    } else {
                        // Failure path: hides the progress overlay and shows the retry panel with
                        // the exception message.
                        progressDialog.setVisibility(View.GONE);
                        retryContainer.setVisibility(View.VISIBLE);
                        retryTextMessage.setText(response.getException().getMessage());
                    }
                }
            });
        } catch (Exception ex) {
            // Errors while building or starting the request are only logged when logging is
            // enabled; the user sees nothing.
            if(UCNApplication.enableLog()) {
                Log.e(TAG, " while API calling :- " + ex.getMessage());
            }
        }
        /*
        *   Load the request natures when a request type is selected
        * */
        requestType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected position indexes requestCode, which lines up with the descriptions
                // shown in the spinner.
                try {

                    /*
                    * Ticket SubCategory API
                    '*/
                    String baseurl = UCNApplication.ucnapiList.getUrl(getResources().getString(R.string.OperatorTicketSubCategoryAPI)) + "&CategoryCode=" + requestCode[position];
                    // Replaces the client from the type-list call; the CategoryCode value is
                    // appended without encoding.
                    client = new RestClient(baseurl,
                            0, getActivity(), false, getString(R.string.please_wait), true);
                    client.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                        @Override
                        public void onCompletion(ASNetworkResponse response) {
                            // The overlay is hidden first, so it goes away on success and on
                            // failure alike.
                            progressDialog.setVisibility(View.GONE);
                            if (response.getResult() != null && response.getResult().length() > 0) {
                                RequestSubCategoryRootObject subrequestlist = (new Gson()).fromJson(response.getResult(), RequestSubCategoryRootObject.class);
                                if (subrequestlist != null && subrequestlist.CategoryNatures != null) {
                                    // Replaced on each type selection, so a later submit reads
                                    // nature codes from the list loaded for the current type.
                                    requestSubCode = new String[subrequestlist.CategoryNatures.CategoryNature.size()];
                                    requestSubDesc = new String[subrequestlist.CategoryNatures.CategoryNature.size()];
                                    for (int i = 0; i < subrequestlist.CategoryNatures.CategoryNature.size(); i++) {
                                        requestSubCode[i] = subrequestlist.CategoryNatures.CategoryNature.get(i).NatureCode;
                                        requestSubDesc[i] = subrequestlist.CategoryNatures.CategoryNature.get(i).NatureDescription;
                                    }
                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.request_spinner_item, requestSubDesc);
                                    requestNature.setAdapter(adapter);
                                } else {
                                    UCNApplication.showNetworkDailog(getActivity(), getString(R.string.service_unavailable));
                                }
                            } else {
                                // Failure leaves the previous nature list in the spinner and shows
                                // the retry panel with the exception message.
                                retryContainer.setVisibility(View.VISIBLE);
                                retryTextMessage.setText(response.getException().getMessage());
                            }
                        }
                    });
                } catch (Exception ex) {
                    // Any exception while starting the nature request still hides the overlay
                    // before logging.
                    progressDialog.setVisibility(View.GONE);
                    if(UCNApplication.enableLog()) {
                        Log.e(TAG, " while API calling :- " + ex.getMessage());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /*
    * Raise Request For Digital
    * */
    private void submitDigitalComplaintRequest() {
        // Hides any earlier error panel before a new attempt.
        retryContainer.setVisibility(View.GONE);
        try {
            // CustomerNo is the customer id's UTF-8 bytes in Base64 without line breaks ("ab"
            // becomes "YWI="); Type and Nature are the codes at the selected spinner positions;
            // subject, description, email and zipcode pass through Uri.encode ("No signal" becomes
            // "No%20signal"); username is inserted as stored.
            String baseUrl = UCNApplication.ucnapiList.getUrl(getResources().getString(R.string.createTicketAPI)) + "&CustomerNo=" + Base64.encodeToString(UCNCart.getmInstance().getCustomerId().getBytes("UTF-8"), Base64.NO_WRAP) + "&Type=" + requestCode[requestType.getSelectedItemPosition()] + "&Subject=" + Uri.encode(subject.getText().toString().trim()) + "&Description=" + Uri.encode(description.getText().toString().trim()) +
                    "&Nature=" + requestSubCode[requestNature.getSelectedItemPosition()] + "&email=" + Uri.encode(emailID.getText().toString().trim()) + "&username=" + UCNCart.getmInstance().getBasicdetail().username + "&zipcode=" + Uri.encode(pincode.getText().toString().trim());
            client = new RestClient(baseUrl,
                    0, getActivity(), true, getString(R.string.please_wait), true);
            client.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse response) {
                    // A non-empty result counts as success only when it parses to ticketdetails
                    // with responseinfo; the tracking ID shown is its servicerequestno.
                    if (response.getResult() != null && response.getResult().length() > 0) {
                        ComplaintRootObject complaintResponse = (new Gson()).fromJson(response.getResult(), ComplaintRootObject.class);
                        if (complaintResponse != null && complaintResponse.ticketdetails != null && complaintResponse.ticketdetails.responseinfo != null) {
                            clearFieldError();
                            // Returns the type spinner to the first item; when another type was
                            // selected this fires the listener and reloads the natures.
                            requestType.setSelection(0);
                            subject.setFocusable(true);
                            UCNApplication.showNetworkDailog(getActivity(), "Your Tracking ID: " + complaintResponse.ticketdetails.responseinfo.servicerequestno);
                        } else {
                            // Parsed but without response info, so a service_unavailable dialog is
                            // shown and the form keeps its text.
                            UCNApplication.showNetworkDailog(getActivity(), getString(R.string.service_unavailable));
                        }
                    } else {
                        // An empty result shows the retry panel with the exception's message and
                        // leaves the form as typed.
                        retryContainer.setVisibility(View.VISIBLE);
                        retryTextMessage.setText(response.getException().getMessage());
                    }
                }
            });
        } catch (Exception ex) {
            // Exceptions from getBytes, the code arrays or the call setup are only logged when
            // logging is enabled; no dialog appears.
            if(UCNApplication.enableLog()) {
                Log.e(TAG, " while API calling :- " + ex.getMessage());
            }
        }
    }
    /*
   * Raise Request For Broadband
   * */
    private void submitBroadbandComplaintRequest() {
        // Without a broadband user or its customer info the submit returns quietly, with no
        // message to the user.
        if(BroadbandUser.getInstance() == null || BroadbandUser.getInstance().getCustomerinfo() == null)
            return;
        // Uses the name of the first customer detail, or an empty username when there is none
        // (the dashboard's details not loaded, or an empty list).
        String username = BroadbandUser.getInstance().getCustomerdetails() == null || BroadbandUser.getInstance().getCustomerdetails().size() == 0 ? "" : BroadbandUser.getInstance().getCustomerdetails().get(0).name;
        // Hides any earlier error panel before the broadband attempt.
        retryContainer.setVisibility(View.GONE);
        try {
            // Same parameters as the digital request except that CustomerNo comes from the
            // broadband customer number, username from the first customer detail, and an opentity
            // parameter is appended.
            String baseUrl = UCNApplication.ucnapiList.getUrl(getResources().getString(R.string.UCNBroadbandCreateTicket)) + "&CustomerNo=" + Base64.encodeToString(BroadbandUser.getInstance().getCustomerinfo().customerno.getBytes("UTF-8"), Base64.NO_WRAP) + "&Type=" + requestCode[requestType.getSelectedItemPosition()] + "&Subject=" + Uri.encode(subject.getText().toString().trim()) + "&Description=" + Uri.encode(description.getText().toString().trim()) +
                    "&Nature=" + requestSubCode[requestNature.getSelectedItemPosition()] + "&email=" + Uri.encode(emailID.getText().toString().trim()) + "&username=" + username + "&zipcode=" + Uri.encode(pincode.getText().toString().trim())+ "&opentity=" + ((BroadbandUser.getInstance().getCustomerinfo() != null) ? BroadbandUser.getInstance().getCustomerinfo().opentity : "");
            client = new RestClient(baseUrl, 0, getActivity(), true, getString(R.string.please_wait), true);
            client.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse response) {
                    // Result handling matches the digital submit: tracking ID on success,
                    // service_unavailable when the details are missing, retry panel on an empty
                    // result.
                    if (response.getResult() != null && response.getResult().length() > 0) {
                        ComplaintRootObject complaintResponse = (new Gson()).fromJson(response.getResult(), ComplaintRootObject.class);
                        if (complaintResponse != null && complaintResponse.ticketdetails != null && complaintResponse.ticketdetails.responseinfo != null) {
                            clearFieldError();
                            requestType.setSelection(0);
                            subject.setFocusable(true);
                            UCNApplication.showNetworkDailog(getActivity(), "Your Tracking ID: " + complaintResponse.ticketdetails.responseinfo.servicerequestno);
                        } else {
                            UCNApplication.showNetworkDailog(getActivity(), getString(R.string.service_unavailable));
                        }
                    } else {
                        retryContainer.setVisibility(View.VISIBLE);
                        retryTextMessage.setText(response.getException().getMessage());
                    }
                }
            });
        } catch (Exception ex) {
            // Failures while building the broadband URL are only logged when logging is enabled.
            if(UCNApplication.enableLog()) {
                Log.e(TAG, " while API calling :- " + ex.getMessage());
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the bus stops delivering events once the
        // fragment is destroyed.
        BusProvider.getInstance().unregister(this);
    }

@Subscribe
public void onBandwidthQualityChanged(ConnectionQualityChanged event) {
    // Logs only when bandwidth is POOR and the network is also unavailable; no view changes.
    if((event.getBandwidthState() == ConnectionQuality.POOR) && !NetworkAvailabilityCheck.isNetWorkAvailable(getActivity())){
        if(UCNApplication.enableLog()) {
            Log.i(UCNApplication.CONNECTIVITY_TAG, "onBandwidthQualityChanged: Network not available ");
        }
    }
}

    @Subscribe
    public void onConnectivityStateChanged(ConnectionStateChanged event) {
        // Logs whether the network went down or came up and reads showConnectionStatus, but
        // changes no view.
        if(!event.isNetworkUp()){
            if(UCNApplication.enableLog()) {
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network not available ");
            }
            boolean showConnectionStatus = UCNApplication.showConnectionStatus;
        } else {
            if(UCNApplication.enableLog()) {
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network available ");
            }
            boolean showConnectionStatus = UCNApplication.showConnectionStatus;
        }
    }

}
