/*
 * Shows a checkout card for a broadband renewal, plan change or top-up and starts the payment
 * through Paytm or PayU. The launching screen fills one of the static customerdetail, plandetail
 * or addlusagedata fields and passes PAYMENT_TYPE in the intent. onCreate, payNow and
 * notifyTransResp each switch on that type to read the name and price from the matching field. Pay
 * Now hands the gateway, call type, plan codes and price to BroadbandPGHelper, which reports back
 * through paymentSucceed or paymentFailed, and the cart card is then replaced by a transaction
 * result card. Connectivity changes arrive over the Otto bus and are shown as snackbars.
 */
package com.ixdavan.ucnandroid.presentation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.object.busevents.ConnectionQualityChanged;
import com.ixdavan.ucnandroid.object.busevents.ConnectionStateChanged;
import com.ixdavan.ucnandroid.object.gson.broadband.plan.Addlusagedata;
import com.ixdavan.ucnandroid.object.gson.broadband.plan.Customerdetail;
import com.ixdavan.ucnandroid.object.gson.broadband.plan.Plandetail;
import com.ixdavan.ucnandroid.presentation.application.BroadbandPGHelper;
import com.ixdavan.ucnandroid.presentation.application.BroadbandUser;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;
import com.ixdavan.ucnandroid.presentation.custom.SmoothCheckBox;
import com.squareup.otto.Subscribe;

/**
 * The activity is its own PGResponseListener, so the helper's payment results come back to
 * paymentSucceed and paymentFailed here.
 */
public class BroadbandCartActivity extends AppCompatActivity implements BroadbandPGHelper.PGResponseListener {
    /**
     * Intent extra key and its three accepted values. Any other value, including the -1 default,
     * leaves the cart labels as the layout has them and makes Pay Now do nothing.
     */
    public static final String PAYMENT_TYPE = "PAYMENT_TYPE";
    public static final int PAYMENT_TYPE_RENEWAL = 0;
    public static final int PAYMENT_TYPE_CHANGE = 1;
    public static final int PAYMENT_TYPE_TOPUP = 2;
    /**
     * Static inputs set by the launching screen before this activity starts. Only the one matching
     * PAYMENT_TYPE is read, and it must be non-null before onCreate, because the label setup
     * dereferences it without a check. Nothing here clears them, so they keep their last values
     * after the activity finishes.
     */
    public static Customerdetail customerdetail;
    public static Plandetail plandetail;
    public static Addlusagedata addlusagedata;
    private static final String TAG = BroadbandCartActivity.class.getSimpleName();
    /**
     * Used when the intent carries no PAYMENT_TYPE extra; it matches no case in any of the
     * switches.
     */
    private static final int PAYMENT_TYPE_NONE = -1;
    Toolbar toolbar;
    int paymentType = PAYMENT_TYPE_NONE;
    private BroadbandPGHelper pgHelper;
    private String callType;
    private TextView amount, txtPlanName, txtPlanPrice, txtTransPlanName, txtTransAmount, txtTransRefNo;
    private LinearLayout optionPaytm, optionPayU;
    private SmoothCheckBox chkPaytm, chkPayU;
    private Button payNow;
    private CardView cartView, transRespView;
    private ImageView imgPayResp;
    /**
     * Holds the connectivity snackbar from the moment it is built until show() is called in the
     * same handler.
     */
    private Snackbar snackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadband_cart);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Registered for the whole lifetime up to onDestroy, so the @Subscribe connectivity
        // handlers receive events even while the activity is in the background.
        BusProvider.getInstance().register(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The activity is passed as both the context and the result listener.
        pgHelper = new BroadbandPGHelper(this, this);
        // Read before any label is filled, because every switch below depends on it.
        paymentType = getIntent().getIntExtra(PAYMENT_TYPE, PAYMENT_TYPE_NONE);
        amount = (TextView) findViewById(R.id.amount);
        txtPlanName = (TextView) findViewById(R.id.txtPlanName);
        txtPlanPrice = (TextView) findViewById(R.id.txtPlanPrice);
        txtTransPlanName = (TextView) findViewById(R.id.txtTransPlanName);
        txtTransAmount = (TextView) findViewById(R.id.txtTransAmount);
        txtTransRefNo = (TextView) findViewById(R.id.txtTransRefNo);
        optionPaytm = (LinearLayout) findViewById(R.id.option_paytm);
        optionPayU = (LinearLayout) findViewById(R.id.option_payu);
        chkPaytm = (SmoothCheckBox) findViewById(R.id.chkPaytm);
        chkPayU = (SmoothCheckBox) findViewById(R.id.chkPayU);
        payNow = (Button) findViewById(R.id.payNow);
        cartView = (CardView) findViewById(R.id.cart);
        transRespView = (CardView) findViewById(R.id.payTransResponse);
        imgPayResp = (ImageView) findViewById(R.id.imgPayResp);

        // Renewal shows the customer's current plan_name and plan_price. Change and top-up show
        // the chosen plan's plan_code and rate. In every case the price goes through
        // amount_placeholder and fills both the line price and the total.
        switch (paymentType) {
            case PAYMENT_TYPE_RENEWAL: {
                txtPlanName.setText(customerdetail.plan_name);
                txtPlanPrice.setText(String.format(getString(R.string.amount_placeholder), customerdetail.plan_price));
                amount.setText(String.format(getString(R.string.amount_placeholder), customerdetail.plan_price));
                break;
            }
            case PAYMENT_TYPE_CHANGE: {
                txtPlanName.setText(plandetail.plan_code);
                txtPlanPrice.setText(String.format(getString(R.string.amount_placeholder), plandetail.rate));
                amount.setText(String.format(getString(R.string.amount_placeholder), plandetail.rate));
                break;
            }
            case PAYMENT_TYPE_TOPUP: {
                txtPlanName.setText(addlusagedata.plan_code);
                txtPlanPrice.setText(String.format(getString(R.string.amount_placeholder), addlusagedata.rate));
                amount.setText(String.format(getString(R.string.amount_placeholder), addlusagedata.rate));
                break;
            }
        }

        // The activity starts in cart mode; notifyTransResp later swaps these two cards.
        transRespView.setVisibility(View.GONE);
        cartView.setVisibility(View.VISIBLE);

        // Paytm is preselected before the change listeners are attached, so this call runs none of
        // the uncheck logic below.
        chkPaytm.setChecked(true);

        // Tapping a row toggles its box. Tapping the already checked option therefore clears it
        // and leaves no gateway selected, which payNow reports with a snackbar.
        optionPaytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chkPaytm.setChecked(!chkPaytm.isChecked());
            }
        });
        optionPayU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chkPayU.setChecked(!chkPayU.isChecked());
            }
        });
        // The two listeners keep the boxes mutually exclusive. Checking one unchecks the other,
        // while unchecking never checks anything. The uncheck fires the other listener with false,
        // which does nothing, so the calls cannot loop.
        chkPayU.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox smoothCheckBox, boolean b) {
                if (b) {
                    chkPaytm.setChecked(false);
                }
            }
        });
        chkPaytm.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox smoothCheckBox, boolean b) {
                if (b) {
                    chkPayU.setChecked(false);
                }
            }
        });

        payNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each case sends a request only when its static input is non-null; an unknown
                // type does nothing.
                switch (paymentType) {
                    case PAYMENT_TYPE_RENEWAL: {
                        if (customerdetail != null)
                            processRenewRequest(customerdetail);
                        break;
                    }
                    case PAYMENT_TYPE_CHANGE: {
                        if (plandetail != null)
                            processChangeRequest(plandetail);
                        break;
                    }
                    case PAYMENT_TYPE_TOPUP: {
                        if (addlusagedata != null)
                            processTopupRequest(addlusagedata);
                        break;
                    }
                }
            }
        });
    }

    /**
     * For a top-up, the current plan code comes from the first stored customer detail, and the
     * add-on's plan_code is sent as the new plan.
     */
    private void processTopupRequest(Addlusagedata addlusagedata) {
        if (BroadbandUser.getInstance().getCustomerdetails() == null || BroadbandUser.getInstance().getCustomerdetails().size() == 0)
            return;
        payNow("topup", BroadbandUser.getInstance().getCustomerdetails().get(0).plan_code, addlusagedata.plan_code);
    }

    /**
     * For a plan change, the current plan code comes from the first stored customer detail, and
     * the selected plan's code is sent as the new plan.
     */
    private void processChangeRequest(Plandetail plandetail) {
        if (BroadbandUser.getInstance().getCustomerdetails() == null || BroadbandUser.getInstance().getCustomerdetails().size() == 0)
            return;
        payNow("change", BroadbandUser.getInstance().getCustomerdetails().get(0).plan_code, plandetail.plan_code);
    }

    /**
     * Renewal is sent with call type "renew" and passes the customer's own plan_code as both the
     * current and the new plan.
     */
    private void processRenewRequest(Customerdetail customerdetail) {
        payNow("renew", customerdetail.plan_code, customerdetail.plan_code);
    }

    /**
     * Picks the price string for the current payment type and starts the flow for whichever
     * gateway box is checked, with Paytm tested first. The flow starts only when BroadbandUser
     * holds at least one customer detail; otherwise nothing happens and no message is shown. If
     * neither box is checked, a snackbar asks for a payment method. The price is passed on exactly
     * as stored, with no parsing.
     */
    public void payNow(String callType, String currentPlanCode, String newPlanCode) {
        this.callType = callType;
        String planPrice = "";
        switch (paymentType) {
            case PAYMENT_TYPE_RENEWAL: {
                planPrice = customerdetail.plan_price;
                break;
            }
            case PAYMENT_TYPE_CHANGE: {
                planPrice = plandetail.rate;
                break;
            }
            case PAYMENT_TYPE_TOPUP: {
                planPrice = addlusagedata.rate;
                break;
            }
        }
        if (chkPaytm.isChecked()) {
            if (BroadbandUser.getInstance().getCustomerdetails() != null && BroadbandUser.getInstance().getCustomerdetails().size() > 0)
                pgHelper.startPaytmAndPayUBizFlow("paytm", callType, currentPlanCode, newPlanCode, planPrice);
        } else if (chkPayU.isChecked()) {
            if (BroadbandUser.getInstance().getCustomerdetails() != null && BroadbandUser.getInstance().getCustomerdetails().size() > 0)
                pgHelper.startPaytmAndPayUBizFlow("payu", callType, currentPlanCode, newPlanCode, planPrice);
        } else {
            // Anchored on parent_layout rather than the focused view, so it shows even when
            // nothing has focus.
            Snackbar.make(findViewById(R.id.parent_layout), R.string.please_select_payment_method, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent responseIntent) {
        super.onActivityResult(requestCode, resultCode, responseIntent);
        Log.d(TAG, "request code " + requestCode + " resultcode " + resultCode);
        // The PayU result goes to the server, which answers paid or failed
        pgHelper.onPayUResult(requestCode, responseIntent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onBandwidthQualityChanged(ConnectionQualityChanged event) {
        if (UCNApplication.enableLog()) Log.i(UCNApplication.CONNECTIVITY_TAG, "onBandwidthQualityChanged: Network not available " + event.getBandwidthState());
    }

    @Subscribe
    public void onConnectivityStateChanged(ConnectionStateChanged event) {
        if (getCurrentFocus() != null) {
            if (!event.isNetworkUp()) {
                if (UCNApplication.enableLog()) Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network not available ");

                if (UCNApplication.showConnectionStatus) {
                    snackbar = Snackbar.make(getCurrentFocus(), R.string.network_down, Snackbar.LENGTH_LONG);
                    if (snackbar.getView() != null)
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                }
            } else {
                if (UCNApplication.enableLog()) Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network available ");

                if (UCNApplication.showConnectionStatus) {
                    snackbar = Snackbar.make(getCurrentFocus(), R.string.network_up, Snackbar.LENGTH_LONG);
                    if (snackbar.getView() != null)
                        snackbar.getView().setBackgroundColor(getResources().getColor(android.R.color.holo_green_light));
                }
            }
            if (UCNApplication.showConnectionStatus) snackbar.show();
        }
    }

    @Override
    public void paymentSucceed(String orderId) {
        notifyTransResp(true, orderId);
    }

    @Override
    public void paymentFailed(String orderId) {
        notifyTransResp(false, orderId);
    }

    /**
     * Posts to the UI thread, so paymentSucceed and paymentFailed may be called from any thread.
     * It hides the cart and shows the result card with the order ID as the reference and a success
     * or failure icon. The plan name and amount are shown again using the same per-type rules as
     * onCreate.
     */
    private void notifyTransResp(final boolean isSuccess, final String orderID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txtTransRefNo.setText(orderID);
                transRespView.setVisibility(View.VISIBLE);
                cartView.setVisibility(View.GONE);
                imgPayResp.setImageResource(isSuccess ? R.drawable.ic_transaction_success : R.drawable.ic_failed_transaction);
                switch (paymentType) {
                    case PAYMENT_TYPE_RENEWAL: {
                        txtTransPlanName.setText(customerdetail.plan_name);
                        txtTransAmount.setText(String.format(getString(R.string.amount_placeholder), customerdetail.plan_price));
                        break;
                    }
                    case PAYMENT_TYPE_CHANGE: {
                        txtTransPlanName.setText(plandetail.plan_code);
                        txtTransAmount.setText(String.format(getString(R.string.amount_placeholder), plandetail.rate));
                        break;
                    }
                    case PAYMENT_TYPE_TOPUP: {
                        txtTransPlanName.setText(addlusagedata.plan_code);
                        txtTransAmount.setText(String.format(getString(R.string.amount_placeholder), addlusagedata.rate));
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        UCNApplication.getInstance().sendHit(getClass().getSimpleName());
    }
}
