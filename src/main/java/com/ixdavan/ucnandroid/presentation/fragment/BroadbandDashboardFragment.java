/*
 * Shows the signed-in broadband customer's account and plan details and lets them renew through
 * one of two payment gateways. onCreateView creates the payment helper, binds the views and calls
 * getUserDetails. That method fetches plan details with Base64-encoded query values and stores the
 * parsed customer details and user ID in the BroadbandUser singleton. populateUserDashboard then
 * reads them back into labelled rows. The pay button reads the first stored customer detail to
 * start a renewal, and gateway outcomes return through onActivityResult and the paymentSucceed and
 * paymentFailed callbacks.
 */
package com.ixdavan.ucnandroid.presentation.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.data.network.ASNetworkResponse;
import com.ixdavan.ucnandroid.data.network.RestClient;
import com.ixdavan.ucnandroid.data.network.UCNAPIList;
import com.ixdavan.ucnandroid.data.network.callback.INetworkWrapperHandler;
import com.ixdavan.ucnandroid.object.gson.broadband.plan.BroadBandPlanRootObject;
import com.ixdavan.ucnandroid.object.gson.broadband.plan.Customerdetail;
import com.ixdavan.ucnandroid.presentation.activity.BrowseBroadbandPlanActivity;
import com.ixdavan.ucnandroid.presentation.application.BroadbandPGHelper;
import com.ixdavan.ucnandroid.presentation.application.BroadbandUser;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.callbacks.OnFragmentInteractionListener;
import com.ixdavan.ucnandroid.presentation.custom.SmoothCheckBox;
import com.ixdavan.ucnandroid.presentation.datasource.AppEnvironment;

import java.util.List;

public class BroadbandDashboardFragment extends Fragment implements View.OnClickListener, BroadbandPGHelper.PGResponseListener {
    private static final String TAG = "BroadbandDashboardFragment";

    private static final String PAY_VIA_PAYTM = "PAYTM";
    private static final String PAY_VIA_CITRUS = "CITRUS";
    /**
     * Created in onCreateView with this fragment as its listener, so payment outcomes arrive in
     * paymentSucceed and paymentFailed; onClick and onActivityResult use it after that point.
     */
    private BroadbandPGHelper broadbandPgHelper;

    /**
     * Retry views are shown instead of rootContainer when a response has no usable data; tapping
     * retryImageButton repeats the request.
     */
    LinearLayout retryContainer;
    LinearLayout retryImageButton;
    TextView retryTextMessage;
    RelativeLayout rootContainer;

    //Payment options
    LinearLayout payOptions;
    private LinearLayout optionPaytm;
    private LinearLayout optionPayU;
    private SmoothCheckBox chkPaytm;
    private SmoothCheckBox chkPayU;

    Button browsePlans;
    Button payNow;

    TextView txtCustName;
    TextView txtUserID;
    TextView txtMobNo;
    TextView txtPlanName;
    TextView txtPlanStatus;
    TextView txtPlanActiveDate;
    TextView txtPlanExpDate;
    TextView txtPlanPrice;
    TextView txtBalance;

    TextView lblCustName;
    TextView lblUserID;
    TextView lblMobNo;
    TextView lblPlanName;
    TextView lblPlanStatus;
    TextView lblPlanActiveDate;
    TextView lblPlanExpDate;
    TextView lblPlanPrice;
    TextView lblBalance;

    TextView amount;

    private AppEnvironment appEnvironment;
    private String paymentOption;
    /**
     * Set in onAttach only when the host context implements the interface, otherwise left null,
     * which is why every use checks for null first.
     */
    private OnFragmentInteractionListener onFragmentInteractionListener;

    /**
     * The arguments bundle is empty, and nothing in this class reads arguments.
     */
    public static BroadbandDashboardFragment newInstance() {
        BroadbandDashboardFragment fragment = new BroadbandDashboardFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public BroadbandDashboardFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_broadband_dashboard, null);
        // The helper must exist before the view can receive clicks, since payNow hands the renewal
        // to it.
        broadbandPgHelper = new BroadbandPGHelper(getActivity(), this);
        getActivity().setTitle(R.string.customer_details);
        // initView binds the fields and registers listeners; it must run before getUserDetails,
        // which changes the visibility of the retry and root containers.
        initView(convertView);
        getUserDetails();
        return convertView;
    }

    private void getUserDetails() {
        try {

            // Both containers are hidden while the request runs; the response handler later
            // reveals exactly one of them, or the dashboard through populateUserDashboard.
            retryContainer.setVisibility(View.GONE);
            rootContainer.setVisibility(View.GONE);
            // With no stored email the user ID stays empty and is still sent, as an encoded empty
            // value.
            String userId = "";
            if (!TextUtils.isEmpty(BroadbandUser.getInstance().getContactinfo().email)) {
                userId = BroadbandUser.getInstance().getContactinfo().email;
            }

            // Both values are Base64-encoded with NO_WRAP so no line break is appended into the
            // URL. The constant "1" is appended directly after the resolved base URL, then
            // "&userid=" and the encoded user ID. getBytes("UTF-8") declares a checked encoding
            // exception, which the surrounding try covers.
            String url = new UCNAPIList().getUrl(getResources().getString(R.string.BroadbandPlanDetails)) + Base64.encodeToString(String.valueOf("1").getBytes("UTF-8"), Base64.NO_WRAP) + "&userid=" + Base64.encodeToString(userId.getBytes("UTF-8"), Base64.NO_WRAP);
            RestClient restClient = new RestClient(url, -1, getActivity(), true, "", true);
            restClient.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {

                @Override
                public void onCompletion(ASNetworkResponse result) {

                    // A null or empty body is treated as "no data" and shows the retry view. Any
                    // other body is parsed right away, and a body without responseinfo also shows
                    // the retry view.
                    if (result.getResult() != null && !TextUtils.isEmpty(result.getResult())) {
                        String resp = result.getResult();
                        Gson gson = new Gson();
                        BroadBandPlanRootObject objResponse =
                                gson.fromJson(resp, BroadBandPlanRootObject.class);
                        if (objResponse == null || objResponse.responseinfo == null) {
                            retryContainer.setVisibility(View.VISIBLE);
                            retryTextMessage.setText(R.string.no_data_found);
                            rootContainer.setVisibility(View.GONE);
                            return;
                        }
                        // Results go into the singleton before populateUserDashboard runs, because
                        // that method reads the singleton rather than objResponse.
                        BroadbandUser.getInstance().setCustomerdetails(objResponse.responseinfo.customerdetails);
                        BroadbandUser.getInstance().setUserID(objResponse.responseinfo.user_id);
                        populateUserDashboard();

                        // The host is told the details are loaded only after the dashboard has
                        // been filled.
                        if(onFragmentInteractionListener != null) {
                            onFragmentInteractionListener.broadbandDetailsLoaded();
                        }
                    } else {
                        retryContainer.setVisibility(View.VISIBLE);
                        retryTextMessage.setText(R.string.no_data_found);
                        rootContainer.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            // A failure while building or sending the request is only printed, and both containers
            // stay hidden, so the screen shows neither the details nor the retry view.
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view this fragment touches. It then wires the listeners, which is why
     * setEventHandlers is called only after all lookups are done.
     */
    private void initView(View convertView) {

        //retry view
        retryContainer = (LinearLayout) convertView.findViewById(R.id.retryContainer);
        retryImageButton = (LinearLayout) convertView.findViewById(R.id.retryImageButton);
        retryTextMessage = (TextView) convertView.findViewById(R.id.retryTextMessage);

        rootContainer = (RelativeLayout) convertView.findViewById(R.id.rootContainer);
        browsePlans = (Button) convertView.findViewById(R.id.browsePlans);
        payNow = (Button)convertView.findViewById(R.id.payNow);

        txtCustName = (TextView) convertView.findViewById(R.id.txtCustName);
        txtUserID = (TextView) convertView.findViewById(R.id.txtUserID);
        txtMobNo = (TextView) convertView.findViewById(R.id.txtMobNo);
        lblCustName = (TextView) convertView.findViewById(R.id.lblCustName);
        lblUserID = (TextView) convertView.findViewById(R.id.lblUserID);
        lblMobNo = (TextView) convertView.findViewById(R.id.lblMobNo);

        txtPlanName = (TextView) convertView.findViewById(R.id.txtPlanName);
        txtPlanStatus = (TextView) convertView.findViewById(R.id.txtPlanStatus);
        txtPlanActiveDate = (TextView) convertView.findViewById(R.id.txtPlanActiveDate);
        txtPlanExpDate = (TextView) convertView.findViewById(R.id.txtPlanExpDate);
        txtPlanPrice = (TextView) convertView.findViewById(R.id.txtPlanPrice);
        txtBalance = (TextView) convertView.findViewById(R.id.txtBalance);
        lblPlanName = (TextView) convertView.findViewById(R.id.lblPlanName);
        lblPlanStatus = (TextView) convertView.findViewById(R.id.lblPlanStatus);
        lblPlanActiveDate = (TextView) convertView.findViewById(R.id.lblPlanActiveDate);
        lblPlanExpDate = (TextView) convertView.findViewById(R.id.lblPlanExpDate);
        lblPlanPrice = (TextView) convertView.findViewById(R.id.lblPlanPrice);
        lblBalance = (TextView) convertView.findViewById(R.id.lblBalance);

        payOptions = (LinearLayout) convertView.findViewById(R.id.pay_options);
        optionPaytm = (LinearLayout) convertView.findViewById(R.id.option_paytm);
        optionPayU = (LinearLayout) convertView.findViewById(R.id.option_payu);
        chkPaytm = (SmoothCheckBox) convertView.findViewById(R.id.chkPaytm);
        chkPayU = (SmoothCheckBox) convertView.findViewById(R.id.chkPayU);

        amount = (TextView) convertView.findViewById(R.id.amount);

        setEventHandlers();

        // chkPaytm starts checked so payNow has a gateway selected by default.
        chkPaytm.setChecked(true);
    }

    private void setEventHandlers() {
        browsePlans.setOnClickListener(this);
        payNow.setOnClickListener(this);

        chkPaytm.setChecked(true);

        optionPaytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the option row toggles its checkbox, not only the box
                // itself.
                chkPaytm.setChecked(chkPaytm.isChecked() ? false : true);
            }
        });

        optionPayU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chkPayU.setChecked(chkPayU.isChecked() ? false : true);
            }
        });

        // The two payment options are mutually exclusive
        chkPayU.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                // Only a change to checked clears the other box; a change to unchecked does
                // nothing, so clearing the other box cannot bounce back, and both boxes may end up
                // unchecked.
                if (isChecked) {
                    chkPaytm.setChecked(false);
                }
            }
        });

        chkPaytm.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                if (isChecked) {
                    chkPayU.setChecked(false);
                }
            }
        });

        retryImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the whole fetch, which first hides the retry view again.
                getUserDetails();
            }
        });
    }

    /**
     * Fills the detail rows from the first entry of the singleton's customer details. When that
     * list is null or empty nothing is made visible, so both containers stay as getUserDetails
     * left them, hidden.
     */
    private void populateUserDashboard() {
        BroadbandUser broadbandUser = BroadbandUser.getInstance();
        if(broadbandUser == null) {
            return ;
        }
        broadbandUser.getCustomerinfo();
        broadbandUser.getPlaninfo();
        broadbandUser.getContactinfo();
        broadbandUser.getContractinfo();
        broadbandUser.getServiceinfo();
        List<Customerdetail> customerDetailList = broadbandUser.getCustomerdetails();
        if(customerDetailList != null && !customerDetailList.isEmpty()) {
            rootContainer.setVisibility(View.VISIBLE);
            Customerdetail customerDetail = customerDetailList.get(0);
            // Each row follows the same rule: a non-empty field shows the label and sets the text,
            // while an empty or null field hides both the label and the value.
            if (!TextUtils.isEmpty(customerDetail.name)) {
                lblCustName.setVisibility(View.VISIBLE);
                txtCustName.setText(customerDetail.name);
            } else {
                lblCustName.setVisibility(View.GONE);
                txtCustName.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(broadbandUser.getUserID())) {
                lblUserID.setVisibility(View.VISIBLE);
                txtUserID.setText(broadbandUser.getUserID());
            } else {
                lblUserID.setVisibility(View.GONE);
                txtUserID.setVisibility(View.GONE);
            }

            // The row is shown or hidden based on mobile_phone, and the text shown is
            // mobile_phone.
            if (!TextUtils.isEmpty(customerDetail.mobile_phone)) {
                lblMobNo.setVisibility(View.VISIBLE);
                txtMobNo.setText(customerDetail.mobile_phone);
            } else {
                lblMobNo.setVisibility(View.GONE);
                txtMobNo.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(customerDetail.plan_name)) {
                lblPlanName.setVisibility(View.VISIBLE);
                txtPlanName.setText(customerDetail.plan_name);
            } else {
                lblPlanName.setVisibility(View.GONE);
                txtPlanName.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(customerDetail.plan_status)) {
                lblPlanStatus.setVisibility(View.VISIBLE);
                // The status code is compared case-insensitively. For example "A" or "a" shows the
                // active string, and any other non-empty value, such as "X", shows the expire
                // string.
                txtPlanStatus.setText(customerDetail.plan_status.equalsIgnoreCase("A") ? R.string.active : R.string.expire);
            } else {
                lblPlanStatus.setVisibility(View.GONE);
                txtPlanStatus.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(customerDetail.plan_activation_date)) {
                lblPlanActiveDate.setVisibility(View.VISIBLE);
                txtPlanActiveDate.setText(customerDetail.plan_activation_date);
            } else {
                lblPlanActiveDate.setVisibility(View.GONE);
                txtPlanActiveDate.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(customerDetail.plan_deactivation_date) ) {
                lblPlanExpDate.setVisibility(View.VISIBLE);
                txtPlanExpDate.setText(customerDetail.plan_deactivation_date);
            } else {
                lblPlanExpDate.setVisibility(View.GONE);
                txtPlanExpDate.setVisibility(View.GONE);
            }

            // The price fills two views: its own row, and the amount view near the pay button,
            // formatted through amount_placeholder with the price string as the only argument.
            // With no price, both are hidden.
            if (!TextUtils.isEmpty(customerDetail.plan_price)) {
                lblPlanPrice.setVisibility(View.VISIBLE);
                txtPlanPrice.setText(customerDetail.plan_price);
                amount.setVisibility(View.VISIBLE);
                amount.setText(String.format(amount.getContext().getString(R.string.amount_placeholder), customerDetail.plan_price));
            } else {
                lblPlanPrice.setVisibility(View.GONE);
                txtPlanPrice.setVisibility(View.GONE);
                amount.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(customerDetail.opening_balance)) {
                lblBalance.setVisibility(View.VISIBLE);
                txtBalance.setText(customerDetail.opening_balance);
            } else {
                lblBalance.setVisibility(View.GONE);
                txtBalance.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The instanceof check keeps hosts that do not implement the interface from being
            // cast; for them the listener stays null.
            if(context instanceof OnFragmentInteractionListener) {
                onFragmentInteractionListener = (OnFragmentInteractionListener) context;
            }
        } catch (Exception e) {
            onFragmentInteractionListener = null;
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // Only browsePlans and payNow register this fragment as their click listener; the option
        // rows and retry button use their own anonymous listeners.
        int id = v.getId();

        switch (id) {
            case R.id.browsePlans:
                // Opens the plan browser with no extras.
                startActivity(new Intent(getActivity(), BrowseBroadbandPlanActivity.class));
                break;

            case R.id.payNow:
                // The checked gateway starts a payment. When neither is checked, the "select a
                // payment method" snackbar appears.
                if(chkPaytm.isChecked() || chkPayU.isChecked()) {
                    // Without loaded customer details, for example before the fetch succeeds, the
                    // tap does nothing and shows no message.
                    if(BroadbandUser.getInstance().getCustomerdetails() != null && BroadbandUser.getInstance().getCustomerdetails().size() > 0) {
                        Customerdetail customerDetail = BroadbandUser.getInstance().getCustomerdetails().get(0);
                        // The gateway key is "paytm" whenever chkPaytm is checked, else "payu".
                        // The action is "renew", plan_code fills both plan arguments, and the
                        // price is passed as the raw string.
                        broadbandPgHelper.startPaytmAndPayUBizFlow(chkPaytm.isChecked() ? "paytm" : "payu", "renew", customerDetail.plan_code, customerDetail.plan_code, customerDetail.plan_price);
                    }
                } else {
                    Snackbar.make(rootContainer, R.string.please_select_payment_method, Snackbar.LENGTH_LONG).show();
                }
                break;

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "request code " + requestCode + " resultcode " + resultCode);
        // Every result is forwarded with its request code and data, whatever its request or result
        // code; the helper decides which ones belong to a payment.
        broadbandPgHelper.onPayUResult(requestCode, data);
    }

    @Override
    public void paymentSucceed(final String response) {
        try {
            // The dialog is posted with runOnUiThread so it is shown on the UI thread whichever
            // thread the helper calls back from; the response text is not shown, only a fixed
            // status word.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UCNApplication.showNetworkDailog(getActivity(),
                            getString(R.string.transaction_status) + " " + ("SUCCESS"));
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public void paymentFailed(final String response) {
        try {
            // Mirrors paymentSucceed with the "FAILED" status word. If the fragment is no longer
            // attached, getActivity() returns null, the exception is swallowed, and no dialog
            // appears.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UCNApplication.showNetworkDailog(getActivity(),
                            getString(R.string.transaction_status) + " " + ("FAILED"));
                }
            });
        } catch (Exception e) {

        }
    }
}
