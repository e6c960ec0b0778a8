/*
 * Starts a payment through the PayUmoney SDK's own flow and records a receipt by POSTing it to the
 * server. The two steps are separate calls: the host reads the SDK's answer in its activity,
 * builds the receipt JSON, then calls addCustomerReceipt. Server replies and failures reach the
 * host only through the IPaymentResult view given at construction.
 */
package com.ixdavan.ucnandroid.presenter;

import android.app.Activity;

import com.ixdavan.ucnandroid.common.ApiConfig;
import com.ixdavan.ucnandroid.common.INetworkParseJson;
import com.ixdavan.ucnandroid.common.JsonParserUsingVolleyLibrary;
import com.ixdavan.ucnandroid.common.UCNCustomerInfo;
import com.ixdavan.ucnandroid.views.IPaymentResult;
import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payments of the subscriber-desk customer: starts a PayUmoney payment (its answer comes back to
 * the activity's onActivityResult) and records a receipt with the server.
 */
public class PaymentPresenter {
    private final IPaymentResult paymentResult;

    public PaymentPresenter(IPaymentResult paymentResult) {
        this.paymentResult = paymentResult;
    }

    public void payByPayUMoney(Activity activity, String amount, String mobile, String name) {
        // Merchant id, key and subscriber email come from the customer info held for this
        // activity's context; only amount, phone and name vary per call.
        UCNCustomerInfo customerInfo = UCNCustomerInfo.getInstance(activity);
        // The transaction id is the current time in milliseconds as text, so a call made at a
        // later millisecond gets a new id.
        PayUmoneySdkInitializer.PaymentParam paymentParam = new PayUmoneySdkInitializer.PaymentParam.Builder()
                .setMerchantId(customerInfo.PGMerchantID)
                .setKey(customerInfo.PGMerchantKey)
                .setTxnId(String.valueOf(System.currentTimeMillis()))
                .setAmount(amount)
                .setPhone(mobile)
                .setFirstName(name)
                .setEmail(customerInfo.SubscriberEmail)
                .build();
        PayUmoneyFlowManager.startPayUMoneyFlow(paymentParam, activity);
    }

    /**
     * Posts the receipt; the reply's Status ("true" on success) goes to addReceiptResult.
     */
    public void addCustomerReceipt(JSONObject receipt, Activity activity) {
        new JsonParserUsingVolleyLibrary(activity, new ApiConfig().UPIReceiptTrans).Execute(receipt, JsonParserUsingVolleyLibrary.RequestMethod.POST, new INetworkParseJson() {
            @Override
            public void onJsonResult(String jsonResponse) {
                try {
                    // A reply that is not JSON or has no Status string throws JSONException, and
                    // its message is reported as a receipt error.
                    paymentResult.addReceiptResult(new JSONObject(jsonResponse).getString("Status"));
                } catch (JSONException e) {
                    paymentResult.addReceiptError(e.getMessage());
                }
            }

            @Override
            public void onJsonError(String message) {
                paymentResult.addReceiptError(message);
            }
        });
    }
}
