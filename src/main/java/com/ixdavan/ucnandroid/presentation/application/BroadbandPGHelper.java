/*
 * Starts a broadband payment through either the Paytm or the PayU SDK, then reports the gateway's
 * result back to the server. startPaytmAndPayUBizFlow builds a query string from the BroadbandUser
 * singleton and sends it to onStartTransaction or startPayU. Both call the same initiate endpoint
 * with a GET, parse the reply into PaytmAndPayURoot and launch the SDK. Paytm results arrive in
 * callbacks. PayU results arrive through the host activity's onActivityResult, which must forward
 * them to onPayUResult, so the transaction id and call type saved by startPayU are shared state
 * between the two. postUpdateToUCN sends the outcome to the server, and the parsed status goes to
 * PGResponseListener, or to a dialog when there is no listener.
 */
package com.ixdavan.ucnandroid.presentation.application;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.google.gson.Gson;
import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.data.network.ASNetworkResponse;
import com.ixdavan.ucnandroid.data.network.RestClient;
import com.ixdavan.ucnandroid.data.network.UCNAPIList;
import com.ixdavan.ucnandroid.data.network.callback.INetworkWrapperHandler;
import com.ixdavan.ucnandroid.object.gson.PaymentStatusRootObject;
import com.ixdavan.ucnandroid.object.gson.broadband.Addressinfo;
import com.ixdavan.ucnandroid.object.gson.broadband.plan.Customerdetail;
import com.ixdavan.ucnandroid.object.gson.paytmandpayu.PaytmAndPayURoot;
import com.ixdavan.ucnandroid.presentation.datasource.BroadbandAppEnvironment;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuHashes;
import com.payu.india.Payu.PayuPaymentFlow;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Payment helper for handling Paytm and PayU processes
 */

public class BroadbandPGHelper {
    private static final String TAG = "BroadbandPGHelper";
    /**
     * Sample callType values; this class passes callType to the server unchanged and never checks
     * it against these.
     */
    public static final String CALL_TYPE_RENEW = "renew";
    public static final String CALL_TYPE_CHANGE = "change";
    public static final String CALL_TYPE_TOPUP = "topup";
    private Activity activity;
    private BroadbandAppEnvironment appEnvironment;
    /**
     * May be null. Every outcome then ends in a dialog on the activity instead of a callback.
     */
    private BroadbandPGHelper.PGResponseListener pgResponseListener;
    /**
     * These three public fields stay null until a PayU initiate response arrives, and each
     * startPayU call replaces them.
     */
    public PayuHashes payuHashes;
    public PaymentParams paymentParams;
    public PayuConfig payuConfig;
    /**
     * Written by startPayU's callback and read by onPayUResult. A newer startPayU overwrites them,
     * so a result is always tagged with the most recent PayU transaction.
     */
    private String payuTransactionId, payuCallType;

    /**
     * Leaves pgResponseListener null, so results appear only as dialogs.
     */
    @Deprecated
    public BroadbandPGHelper(Activity activity) {
        if (activity == null) {
            throw new RuntimeException("Activity can't be null");
        }
        this.activity = activity;
    }

    /**
     * The listener is stored before the activity check, but a null activity still throws a
     * RuntimeException and no helper is returned.
     */
    public BroadbandPGHelper(Activity activity, PGResponseListener pgResponseListener) {
        this.pgResponseListener = pgResponseListener;
        if (activity == null) {
            throw new RuntimeException("Activity can't be null");
        }
        this.activity = activity;
    }


    /**
     * Builds the PayU config, payment params and hashes from the initiate response, stores them in
     * public fields and starts the PayU payment; its result comes back through onPayUResult.
     */
    public void startPayU(String paramsString, final String CallType, final String amount) {
        try {
            // paramsString already begins with "&" (see startPaytmAndPayUBizFlow), so it is
            // appended straight after the initiate URL.
            String endPoint = new UCNAPIList().getUrl(activity.getString(R.string.UCNPGInitiateTransaction_v2)) + paramsString;
            final RestClient iwpRequestObj = new RestClient(endPoint, 0, this.activity, true, this.activity.getString(R.string.please_wait),false);
            iwpRequestObj.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse responseJson) {
                    // Without a result there is no server transaction id, so the failure is
                    // reported with a null id.
                    if (responseJson.getResult() != null) {
                        String apiResponse = responseJson.getResult();
                        com.ixdavan.ucnandroid.object.gson.paytmandpayu.PaytmAndPayURoot paytmAndPayURoot = new Gson().fromJson(apiResponse, com.ixdavan.ucnandroid.object.gson.paytmandpayu.PaytmAndPayURoot.class);
                        payuConfig = new PayuConfig();
                        // 0 = production, 2 = mobile staging
                        if (UCNApplication.isLive.equalsIgnoreCase("true")) {
                            payuConfig.setEnvironment(0);
                        } else {
                            payuConfig.setEnvironment(2);
                        }
                        paymentParams = new PaymentParams();
                        paymentParams.setKey(paytmAndPayURoot.pginitiate.payuresponse.key);
                        // The amount is the caller's value, not one returned by the server.
                        paymentParams.setAmount(amount);
                        paymentParams.setProductInfo("product_info");
                        paymentParams.setFirstName(BroadbandUser.getInstance().getCustomerinfo().username);
                        paymentParams.setEmail(BroadbandUser.getInstance().getContactinfo().email);
                        paymentParams.setPhone(BroadbandUser.getInstance().getContactinfo().mobilephone);
                        // The server's woitransactionid becomes the PayU txnId and is also kept in
                        // payuTransactionId for the later status update.
                        paymentParams.setTxnId(paytmAndPayURoot.pginitiate.woitransactionid);
                        paymentParams.setSurl("https://payuresponse.firebaseapp.com/success");
                        paymentParams.setFurl("https://payuresponse.firebaseapp.com/failure");
                        // The notify URL reuses the success URL.
                        paymentParams.setNotifyURL(paymentParams.getSurl());
                        paymentParams.setUserCredentials(paymentParams.getKey() + ":" + BroadbandUser.getInstance().getContactinfo().email);

                        // All three hashes are computed by the server and copied without change;
                        // the client calculates none of them.
                        payuHashes = new PayuHashes();
                        payuHashes.setPaymentHash(paytmAndPayURoot.pginitiate.payuresponse.commonhash);
                        payuHashes.setVasForMobileSdkHash(paytmAndPayURoot.pginitiate.payuresponse.mobilesdkhash);
                        payuHashes.setPaymentRelatedDetailsForMobileSdkHash(paytmAndPayURoot.pginitiate.payuresponse.paymentrelatedhash);
                        payuTransactionId = paytmAndPayURoot.pginitiate.woitransactionid;
                        payuCallType = CallType;
                        // Returns straight away; the payment result reaches the host activity's
                        // onActivityResult with PayuPaymentFlow.PAYU_REQUEST_CODE.
                        PayuPaymentFlow.start(activity, payuConfig, paymentParams, payuHashes);
                    } else {
                        reportPaymentFailure(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void startPaytmAndPayUBizFlow(String paymentMode,String callType,String oldPkg,String newPkg,String amount) {
        // Reads the first customer detail, so the list must hold at least one entry. The balance
        // is upper-cased, "CR" and "DR" are removed and the text is trimmed, e.g. "120.50 cr"
        // gives "120.50"; an empty or null balance is sent as "0". The query below also sends
        // transdate as a 12-digit local time to the minute, and planstatus as 1 only when
        // plan_status is "A" (any case), otherwise 0.
        String oldBal = !TextUtils.isEmpty(BroadbandUser.getInstance().getCustomerdetails().get(0).opening_balance)?(BroadbandUser.getInstance().getCustomerdetails().get(0).opening_balance).toUpperCase().replaceAll("CR", "").replaceAll("DR", "").trim():"0";

        // The address (whose parts are joined by '|'), names and email are encoded; other values
        // are concatenated into the query string without encoding.
        String dataInPgRequest="&paymentmode=" + paymentMode +
                "&customerid=" + BroadbandUser.getInstance().getCustomerinfo().customerno +
                "&userid=" + BroadbandUser.getInstance().getCustomerinfo().userid +
                "&transdate=" + new SimpleDateFormat("yyyyMMddHHmm").format(new Date()) +
                "&currentbalance=" + (oldBal) +
                "&islive="+ UCNApplication.isLive+
                "&amount=" + (amount) +
                "&firstname=" + Uri.encode(BroadbandUser.getInstance().getCustomerinfo().firstname) +
                "&lastname=" + Uri.encode(BroadbandUser.getInstance().getCustomerinfo().lastname) +
                "&address=" + Uri.encode(BroadbandUser.getInstance().getAddressinfo().get(0).getAddressFull()) +
                "&mobile=" + (BroadbandUser.getInstance().getContactinfo().mobilephone) +
                "&email=" + Uri.encode(BroadbandUser.getInstance().getContactinfo().email) +
                "&calltype=" + (callType) +
                "&oldplan=" + (oldPkg) +
                "&newplan=" + (newPkg) +
                "&planstatus=" + (BroadbandUser.getInstance().getCustomerdetails().get(0).plan_status.equalsIgnoreCase("A")?1:0);
      // Only "paytm", in any case, goes to Paytm; every other mode, including misspelt ones, goes
      // to PayU.
      if(paymentMode.equalsIgnoreCase("paytm"))
        onStartTransaction(dataInPgRequest,callType);
      else
          startPayU(dataInPgRequest,callType,amount);

    }

    /**
     * Uses the same initiate endpoint as startPayU. The server's reply carries both a
     * paytmresponse and a payuresponse, and this method reads only the Paytm part.
     */
    public void onStartTransaction(String paramsString, final String callType) {
        try {
            String endPoint = new UCNAPIList().getUrl(activity.getString(R.string.UCNPGInitiateTransaction_v2)) + paramsString;
            final RestClient iwpRequestObj = new RestClient(endPoint, 0, this.activity, true, this.activity.getString(R.string.please_wait),false);
            iwpRequestObj.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse responseJson) {
                    if (responseJson.getResult() != null) {
                        String apiResponse = responseJson.getResult();
                        com.ixdavan.ucnandroid.object.gson.paytmandpayu.PaytmAndPayURoot paytmAndPayURoot = new Gson().fromJson(apiResponse, com.ixdavan.ucnandroid.object.gson.paytmandpayu.PaytmAndPayURoot.class);
                        PaytmPGService Service;
                        // Same rule as PayU: only "true", in any case, selects the production
                        // service.
                        if (UCNApplication.isLive.equalsIgnoreCase("true")) {
                            Service = PaytmPGService.getProductionService();
                        } else {
                            Service = PaytmPGService.getStagingService();
                        }
                        // Order parameters are copied from the server reply. ORDER_ID is the
                        // server's woitransactionid, and the server's SIGNATURE is sent as
                        // CHECKSUMHASH.
                        Map<String, String> jsonObject = new HashMap<String, String>();
                        jsonObject.put("MID", paytmAndPayURoot.pginitiate.paytmresponse.MID);
                        jsonObject.put("ORDER_ID", paytmAndPayURoot.pginitiate.woitransactionid);
                        jsonObject.put("CUST_ID", paytmAndPayURoot.pginitiate.paytmresponse.CUST_ID);
                        jsonObject.put("INDUSTRY_TYPE_ID", paytmAndPayURoot.pginitiate.paytmresponse.INDUSTRY_TYPE_ID);
                        jsonObject.put("CHANNEL_ID", paytmAndPayURoot.pginitiate.paytmresponse.CHANNEL_ID);
                        jsonObject.put("TXN_AMOUNT", paytmAndPayURoot.pginitiate.paytmresponse.TXN_AMOUNT);
                        jsonObject.put("WEBSITE", paytmAndPayURoot.pginitiate.paytmresponse.WEBSITE);
                        jsonObject.put("CALLBACK_URL", paytmAndPayURoot.pginitiate.paytmresponse.CALLBACK_URL);
                        jsonObject.put("CHECKSUMHASH", paytmAndPayURoot.pginitiate.paytmresponse.SIGNATURE);
                        android.text.format.DateFormat df = new android.text.format.DateFormat();
                        // Logs the current time as the tag, to mark when the request was sent.
                        Log.d(df.format("yyyy-MM-dd hh:mm:ss a", new java.util.Date()) + "", "Request: ");
                        PaytmOrder Order = new PaytmOrder(jsonObject);
                        Service.initialize(Order, null);
                        Service.startPaymentTransaction(BroadbandPGHelper.this.activity, true, true, new PaytmPaymentTransactionCallback() {
                            @Override
                            public void someUIErrorOccurred(String inErrorMessage) {
                                Log.d(TAG, "Paytm : someUIErrorOccurred: ");
                                reportPaymentFailure(paytmAndPayURoot.pginitiate.woitransactionid);
                            }

                            @Override
                            public void onTransactionResponse(Bundle inResponse) {
                                Log.d(TAG, "Paytm : onTransactionResponse: " + inResponse);
                                // A completed response is passed to the server, which decides
                                // whether the payment succeeded.
                                postUpdateToUCN(inResponse, paytmAndPayURoot.pginitiate.woitransactionid,callType, "paytm");

                            }

                            @Override
                            public void networkNotAvailable() {
                                Log.d(TAG, "Paytm : networkNotAvailable: ");
                                reportPaymentFailure(paytmAndPayURoot.pginitiate.woitransactionid);
                            }

                            @Override
                            public void clientAuthenticationFailed(String inErrorMessage) {
                                Log.d(TAG, "Paytm : clientAuthenticationFailed: ");
                                reportPaymentFailure(paytmAndPayURoot.pginitiate.woitransactionid);
                            }

                            @Override
                            public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
                                Log.d(TAG, "Paytm : onErrorLoadingWebPage: " + inErrorMessage);
                                reportPaymentFailure(paytmAndPayURoot.pginitiate.woitransactionid);
                            }

                            @Override
                            public void onBackPressedCancelTransaction() {
                                Log.d(TAG, "Paytm : onBackPressedCancelTransaction: ");
                                android.text.format.DateFormat df = new android.text.format.DateFormat();
                                Log.d(df.format("yyyy-MM-dd hh:mm:ss a", new java.util.Date()) + "", "Response: ");
                                if (BroadbandPGHelper.this.pgResponseListener != null) {
                                    BroadbandPGHelper.this.pgResponseListener.paymentFailed(paytmAndPayURoot.pginitiate.woitransactionid);
                                } else {
                                    UCNApplication.showNetworkDailog(activity, activity.getString(R.string.transaction_status_canceled));
                                }
                            }

                            @Override
                            public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                                Log.d(TAG, "Paytm : onTransactionCancel: " + inResponse.toString());
                                // A cancelled transaction is still posted to the server so that
                                // its final status is recorded.
                                postUpdateToUCN(inResponse, paytmAndPayURoot.pginitiate.woitransactionid,callType, "paytm");
                            }
                        });
                    } else {
                        reportPaymentFailure(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports a PayU payment's result, which reaches the host activity's onActivityResult.
     */
    public void onPayUResult(int requestCode, Intent data) {
        // Ignores other request codes and a null Intent. Null extras are still posted, and they
        // become an empty pgresponse.
        if (requestCode == PayuPaymentFlow.PAYU_REQUEST_CODE && data != null) {
            postUpdateToUCN(data.getExtras(), payuTransactionId, payuCallType, "payu");
        }
    }

    /**
     * Sends the gateway result to the server as request headers, with the bundle's toString used
     * as pgresponse. A null bundle is sent as an empty string.
     */
    private void postUpdateToUCN(Bundle inResponse, String ucntxnid,String callType, String paymentMode) {

        try {
            // The base URL comes from the shared UCNApplication.ucnapiList, while the initiate
            // calls build a new UCNAPIList each time.
            String endpoint = UCNApplication.ucnapiList.getUrl(activity.getResources().getString(R.string.PostUCNPGUpdateTransaction_V3));
            String pgresponse = inResponse == null ? "" : inResponse.toString();
            // Sends 30 * 60 = 1800 in the position where the initiate requests send 0.
            final RestClient iwpRequestObj = new RestClient(endpoint, 30 * 60, this.activity, true, this.activity.getString(R.string.req_processing), true);
            // Everything the server needs, including the gateway result, travels as request
            // headers on this POST.
            iwpRequestObj.addHeader("apikey", "YOUR_API_KEY");
            iwpRequestObj.addHeader("userid", BroadbandUser.getInstance().getCustomerinfo().userid);
            iwpRequestObj.addHeader("customerid", BroadbandUser.getInstance().getCustomerinfo().customerno);
            iwpRequestObj.addHeader("responseformat", "json");
            iwpRequestObj.addHeader("responselanguage", "english");
            iwpRequestObj.addHeader("context", "applicationname=androidapp;headendid=699");
            iwpRequestObj.addHeader("islive", UCNApplication.isLive);
            // The value is the Bundle's toString text, not a JSON encoding of its extras.
            iwpRequestObj.addHeader("pgresponse", pgresponse);
            iwpRequestObj.addHeader("paymentmode", paymentMode);
            iwpRequestObj.addHeader("mobile", BroadbandUser.getInstance().getContactinfo().mobilephone);
            iwpRequestObj.addHeader("email", BroadbandUser.getInstance().getContactinfo().email);
            iwpRequestObj.addHeader("opentity", BroadbandUser.getInstance().getCustomerinfo().opentity);
            iwpRequestObj.addHeader("calltype", callType);
            iwpRequestObj.Execute(RestClient.RequestMethod.POST, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse responseJson) {
                    Log.i("API is sccessfull", "for Transaction response..." + responseJson.getResult());
                    Gson gson = new Gson();
                    PaymentStatusRootObject status = new PaymentStatusRootObject();
                    status = gson.fromJson(responseJson.getResult(), PaymentStatusRootObject.class);
                    // report the parsed transaction status, if any
                    if (status != null && status.pgtransactiondetail != null && status.pgtransactiondetail.status != null) {
                        if (BroadbandPGHelper.this.pgResponseListener != null) {
                            // Only statuscode "01" (any case) counts as success. Both listener
                            // callbacks receive the server's woitransactionid, not the one held
                            // locally.
                            if (status.pgtransactiondetail.statuscode.equalsIgnoreCase("01")) {
                                BroadbandPGHelper.this.pgResponseListener.paymentSucceed(status.pgtransactiondetail.woitransactionid);
                            } else {
                                BroadbandPGHelper.this.pgResponseListener.paymentFailed(status.pgtransactiondetail.woitransactionid);
                            }
                        } else {
                            // Without a listener the raw status text is shown after the
                            // transaction_status label.
                            UCNApplication.showNetworkDailog(activity, activity.getString(R.string.transaction_status) + " " + status.pgtransactiondetail.status);
                        }
                    } else if (responseJson.getException() != null && !TextUtils.isEmpty(responseJson.getException().getMessage())) {
                        UCNApplication.showNetworkDailog(activity, activity.getString(R.string.service_unavailable));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * ucntxnid is null when the initiate call returned no result.
     */
    private void reportPaymentFailure(String ucntxnid) {
        if (pgResponseListener != null) {
            pgResponseListener.paymentFailed(ucntxnid);
        } else {
            UCNApplication.showNetworkDailog(activity, activity.getString(R.string.service_unavailable));
        }
    }

    /**
     * paymentSucceed is called only when the server returns status code "01". paymentFailed covers
     * SDK errors, back-press, initiate failures (with a null orderID) and every other status code.
     */
    public interface PGResponseListener {

        void paymentSucceed(String orderID);

        void paymentFailed(String orderID);
    }


}
