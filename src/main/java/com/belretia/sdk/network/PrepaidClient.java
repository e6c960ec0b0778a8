package com.belretia.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.belretia.sdk.Callback;
import com.belretia.sdk.Environment;
import com.belretia.sdk.SubscriptionRequest;
import com.belretia.sdk.classes.AccessToken;
import com.belretia.sdk.classes.Amount;
import com.belretia.sdk.classes.CashoutInfo;
import com.belretia.sdk.classes.CitrusPrepaidBill;
import com.belretia.sdk.classes.UpdateSubscriptionRequest;
import com.belretia.sdk.classes.Utils;
import com.belretia.sdk.network.request.ApiExecutor;
import com.belretia.sdk.network.request.ApiRequest;
import com.belretia.sdk.network.request.RequestBody;
import com.belretia.sdk.network.request.RequestBodyType;
import com.belretia.sdk.response.CitrusError;
import com.belretia.sdk.response.CitrusResponse;
import com.belretia.sdk.response.PaymentResponse;
import com.belretia.sdk.response.SubscriptionResponse;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PrepaidClient extends BaseClient {

    /**
     * One shared instance per process. The Context and Environment of the first getInstance call
     * stay in effect until destroy() clears this field.
     */
    private static volatile PrepaidClient instance;
    private ApiExecutor apiExecutor;

    /**
     * Creates an instance of this class.
     */
    private PrepaidClient(Context c, Environment environment) {
        super(c, environment);
        // The executor is looked up from the Context given to the first getInstance call.
        apiExecutor = ApiExecutor.getInstance(c);
    }

    /**
     * Later calls return the existing instance and ignore their arguments, so a different
     * Environment only takes effect after destroy().
     */
    public static PrepaidClient getInstance(Context c, Environment environment) {
        if (instance == null) {
            synchronized (PrepaidClient.class) {
                if (instance == null) {
                    instance = new PrepaidClient(c, environment);
                }
            }
        }
        return instance;
    }

    private ApiRequest buildGetBalanceRequest(String accessToken) {
        return new ApiRequest.Builder(Api.PREPAID_GET_BALANCE)
                .authorizationToken(accessToken)
                .build();
    }

    private ApiRequest buildSaveCashoutInfoRequest(String accessToken, String jsonString) {
        RequestBody requestBody = new RequestBody(RequestBodyType.JSON, jsonString);
        return new ApiRequest.Builder(Api.PREPAID_SAVE_CASHOUT_INFO)
                .authorizationToken(accessToken)
                .requestBody(requestBody)
                .build();
    }

    private ApiRequest buildDeactivateSubscriptionRequest(String accessToken, String subId, String status) {
        Map<String, String> params = new HashMap<>();
        params.put("subscriptionId", subId);
        params.put("status", status);
        return new ApiRequest.Builder(Api.PREPAID_DEACTIVATE_SUBSCRIPTION)
                .authorizationToken(accessToken)
                .params(params)
                .build();
    }

    private ApiRequest buildGetPrepaidBillRequest(String accessToken, String amount, String currency, String redirectUrl) {
        Map<String, String> params = new HashMap<>(3);
        params.put("amount", amount);
        params.put("currency", currency);
        params.put("redirect", redirectUrl);
        return new ApiRequest.Builder(Api.PREPAID_GET_PREPAID_BILL)
                .authorizationToken(accessToken)
                .params(params)
                .build();
    }

    private ApiRequest buildSendMoneyRequest(String accessToken, String amount, String currency, String message, String to) {
        Map<String, String> params = new HashMap<>(4);
        params.put("amount", amount);
        params.put("currency", currency);
        params.put("message", message);
        params.put("to", to);
        return new ApiRequest.Builder(Api.PREPAID_SEND_MONEY_BY_MOBILE)
                .authorizationToken(accessToken)
                .params(params)
                .build();
    }

    /**
     * The account holder name goes out under the key "owner" and the account number under
     * "account".
     */
    private ApiRequest buildCashoutRequest(String accessToken, String amount, String currency, String accountName, String accountNo, String ifscCode) {
        Map<String, String> params = new HashMap<>(5);
        params.put("amount", amount);
        params.put("currency", currency);
        params.put("owner", accountName);
        params.put("account", accountNo);
        params.put("ifsc", ifscCode);
        return new ApiRequest.Builder(Api.PREPAID_CASHOUT)
                .authorizationToken(accessToken)
                .params(params)
                .build();
    }

    private ApiRequest buildCreateSubscriptionRequest(String accessToken, String pan, String expiry, String holder, String authRefId,
                                                      String thresholdAmount, String loadAmount, String subscriptionType) {
        Map<String, String> params = new HashMap<>();
        params.put("pan", pan);
        params.put("expiry", expiry);
        params.put("holder", holder);
        params.put("authRefId", authRefId);
        params.put("thresholdAmount", thresholdAmount);
        params.put("loadAmount", loadAmount);
        params.put("type", subscriptionType);
        return new ApiRequest.Builder(Api.PREPAID_CREATE_SUBSCRIPTION)
                .authorizationToken(accessToken)
                .params(params)
                .build();
    }

    private ApiRequest buildGetCashoutInfoRequest(String accessToken) {
        return new ApiRequest.Builder(Api.PREPAID_GET_CASHOUT_INFO)
                .authorizationToken(accessToken)
                .build();
    }

    private ApiRequest buildUpdateSubscriptionRequest(String accessToken, String subscriptionId, String thresholdAmt,
                                                      String loadAmount) {
        Map<String, String> params = new HashMap<>();
        params.put("subscriptionId", subscriptionId);
        params.put("thresholdAmount", thresholdAmt);
        params.put("loadAmount", loadAmount);
        return new ApiRequest.Builder(Api.PREPAID_UPDATE_SUBSCRIPTION)
                .authorizationToken(accessToken)
                .params(params)
                .build();
    }

    /**
     * Same endpoint as the plain update. The only difference is the extra authRefId parameter,
     * which the saved-card update needs.
     */
    private ApiRequest buildUpdateSubscriptionWithAuthRefRequest(String accessToken, String subscriptionId, String thresholdAmt,
                                                                 String loadAmount, String authRefId) {
        Map<String, String> params = new HashMap<>();
        params.put("subscriptionId", subscriptionId);
        params.put("thresholdAmount", thresholdAmt);
        params.put("loadAmount", loadAmount);
        params.put("authRefId", authRefId);
        return new ApiRequest.Builder(Api.PREPAID_UPDATE_SUBSCRIPTION)
                .authorizationToken(accessToken)
                .params(params)
                .build();
    }

    /**
     * This posts to the same create-subscription endpoint as the card-details variant. It sends
     * the saved card's token in place of pan, expiry and holder.
     */
    private ApiRequest buildCreateSavedCardSubscriptionRequest(String token, String authRefId,
                                                               String thresholdAmount, String loadAmount,
                                                               String subscriptionType, String cardToken) {
        Map<String, String> params = new HashMap<>();
        params.put("authRefId", authRefId);
        params.put("thresholdAmount", thresholdAmount);
        params.put("loadAmount", loadAmount);
        params.put("type", subscriptionType);
        params.put("token", cardToken);
        return new ApiRequest.Builder(Api.PREPAID_CREATE_SUBSCRIPTION)
                .authorizationToken(token)
                .params(params)
                .build();
    }

    private ApiRequest buildGetActiveSubscriptionRequest(String accessToken) {
        return new ApiRequest.Builder(Api.PREPAID_GET_ACTIVE_SUBSCRIPTION)
                .authorizationToken(accessToken)
                .build();
    }

    @Override
    public String getBaseUrl() {
        // Every request built here resolves against the environment's base URL, except loadMoney,
        // which passes its own URL.
        return environment.getBaseUrl();
    }

    /**
     * Gets the current Citrus cash balance.
     *
     * @param accessToken The access token
     * @param callback    You will receive {@link Callback#success(Object)} when the current balance is available or
     *                    {@link Callback#error(CitrusError)} when there was an error in fetching the balance. You can get
     *                    the network response in the {@link CitrusError} object.
     */
    public synchronized void getBalance(final AccessToken accessToken, final Callback<Amount> callback) {
        if (validate()) {
            ApiRequest request = buildGetBalanceRequest(accessToken.getHeaderAccessToken());
            apiExecutor.executeCustomObjectApi(PrepaidClient.this, request, callback);
        }
    }

    /**
     * Creates subscription for auto top up
     *
     * @param accessToken Access token
     * @param request Instance of {@link SubscriptionRequest}
     * @param callback Callback
     */
    public void createSubscription(final AccessToken accessToken,
                                   SubscriptionRequest request, Callback<SubscriptionResponse> callback) {
        ApiRequest apiRequest;
        // Saved-card requests send the card token. Other requests send the raw card fields (pan,
        // expiry, holder). Both go to the same endpoint, so the flag decides which parameter set
        // the server sees.
        if (request.isSavedCardSubscription()) {
            apiRequest = buildCreateSavedCardSubscriptionRequest(accessToken.getHeaderAccessToken(), request.getAuthRefId(),
                    request.getThresholdAmount(), request.getLoadAmount(), request.getType(), request.getToken());
        } else {
            apiRequest = buildCreateSubscriptionRequest(accessToken.getHeaderAccessToken(), request.getPan(), request.getExpiry(),request.getHolder(),
                    request.getAuthRefId(), request.getThresholdAmount(), request.getLoadAmount(), request.getType());
        }
        apiExecutor.executeCustomObjectApi(this, apiRequest, callback);
    }

    /**
     * Load money using given {@link AccessToken} and accessToken, currency and amount.
     *
     * @param accessToken AccessToken object
     * @param amount      Amount with value and type
     * @param redirectUrl RedirectUrl to complete the transaction
     * @param callback    Callback will have the {@link CitrusPrepaidBill} object
     *                    using which you will be able to complete the transaction.
     */
    public void loadMoney(final AccessToken accessToken,
                          final Amount amount, final String redirectUrl,
                          final Callback<CitrusPrepaidBill> callback) {

        ApiRequest request = buildGetPrepaidBillRequest(accessToken.getHeaderAccessToken(), amount.getValue(), amount.getCurrency(), redirectUrl);
        // Unlike the other calls, the prepaid bill is fetched from the environment's load-money
        // URL rather than from getBaseUrl().
        apiExecutor.executeCustomObjectApi(this.environment.getLoadMoneyUrl(), this, request, callback);
    }

    /**
     * Send Citrus Cash to another mobile number.
     *
     * @param accessToken  AccessToken
     * @param amount       Amount that has to be sent
     * @param mobileNumber The mobile number of your friend
     * @param message      Message sent along with the money
     * @param callback     You will receive a {@link Callback#success(Object)} when the money is sent or
     *                     {@link Callback#error(CitrusError)} when there was an error in sending the money. You can get
     *                     the network response in the {@link CitrusError} object.
     */
    public synchronized void sendMoneyByMobile(AccessToken accessToken, Amount amount, String mobileNumber, String message, final Callback<PaymentResponse> callback) {
        if (validate()) {
            // Checks run in order: amount present, mobile number present, mobile number
            // well-formed. The first failure is reported through the callback, and no request is
            // sent.
            if (amount == null || TextUtils.isEmpty(amount.getValue())) {
                sendError(callback, new CitrusError("Please enter the amount to be sent.", CitrusResponse.Status.FAILED));
                return;
            }
            if (TextUtils.isEmpty(mobileNumber)) {
                sendError(callback, new CitrusError("Please enter the mobile number of your friend to send the money", CitrusResponse.Status.FAILED));
                return;
            }
            // Utils.isValidMobileNumber signals an unusable number with -1.
            if (Utils.isValidMobileNumber(mobileNumber) == -1) {
                sendError(callback, new CitrusError("Invalid Mobile Number", CitrusResponse.Status.FAILED));
                return;
            }
            ApiRequest request = buildSendMoneyRequest(accessToken.getHeaderAccessToken(), amount.getValue(), amount.getCurrency(), message, String.valueOf(mobileNumber));
            apiExecutor.executeCustomObjectApi(PrepaidClient.this, request, callback);
        }
    }

    /**
     * Withdraw your Citrus Cash from your Citrus Wallet to your bank account.
     *
     * @param accessToken AccessToken
     * @param cashoutInfo An instance of {@link CashoutInfo}
     * @param callback    You will receive {@link Callback#success(Object)}  when the request is successful or
     *                    {@link Callback#error(CitrusError)} when there was an error in processing the request.
     *                    You can get the network response in the {@link CitrusError} object.
     */
    public synchronized void cashout(final AccessToken accessToken, @NonNull final CashoutInfo cashoutInfo,
                                     final Callback<PaymentResponse> callback) {
        // Cash out runs in two network steps. The current balance is fetched first, and the
        // cashout request is sent only from inside that callback. A failure to read the balance is
        // forwarded unchanged, and no cashout is attempted.
        getBalance(accessToken, new Callback<Amount>() {

            @Override
            public void success(Amount response) {
                onBalance(response);
            }

            // Cash out only when the balance covers the requested amount.
            public void onBalance(Amount balance) {
                // The comparison uses double values, and an equal balance is enough. For example,
                // a balance of 100.00 allows a cashout of 100.00 but not 100.01.
                if (balance.getValueAsDouble() >= cashoutInfo.getAmount().getValueAsDouble()) {
                    ApiRequest request = buildCashoutRequest(accessToken.getHeaderAccessToken(),
                            cashoutInfo.getAmount().getValue(), cashoutInfo.getAmount().getCurrency(),
                            cashoutInfo.getAccountHolderName(), cashoutInfo.getAccountNo(), cashoutInfo.getIfscCode());
                    apiExecutor.executeCustomObjectApi(PrepaidClient.this, request, callback);
                } else {
                    // An insufficient balance is reported locally. The cashout endpoint is never
                    // called in that case.
                    sendError(callback, new CitrusError("The balance in your Citrus Cash account is insufficient. Please load money.", CitrusResponse.Status.FAILED));
                }
            }

            @Override
            public void error(CitrusError error) {
                sendError(callback, error);
            }
        });
    }

    /**
     * Update subscription details
     *
     * @param accessToken Instance of access token
     * @param request Instance of {@link UpdateSubscriptionRequest}
     * @param callback Callback
     */
    public void updateSubscription(final AccessToken accessToken, UpdateSubscriptionRequest request, Callback<SubscriptionResponse> callback) {
        ApiRequest apiRequest = buildUpdateSubscriptionRequest(accessToken.getHeaderAccessToken(), request.getSubscriptionId(), request.getThresholdAmount(), request.getLoadAmount());
        apiExecutor.executeCustomObjectApi(this, apiRequest, callback);
    }

    /**
     * Deactivate subscription
     *
     * @param accessToken Instance of access token
     * @param subscriptionId Subscription id
     * @param callback Callback
     */
    public void deactivateSubscription(final AccessToken accessToken, String subscriptionId, Callback<SubscriptionResponse> callback) {
        // Deactivation is an update of the status field to the fixed value "Inactive" on the given
        // subscription.
        ApiRequest request = buildDeactivateSubscriptionRequest(accessToken.getHeaderAccessToken(), subscriptionId, "Inactive");
        apiExecutor.executeCustomObjectApi(this, request, callback);
    }

    /**
     * Gets the Cashout information from the server.
     *
     * @param accessToken The access token
     * @param callback    You will receive {@link Callback#success(Object)} when the cashout information is successfully fetched from the server,
     *                    or {@link Callback#error(CitrusError)} when it could not be received.
     */
    public synchronized void getCashoutInfo(AccessToken accessToken, final Callback<CashoutInfo> callback) {
        ApiRequest request = buildGetCashoutInfoRequest(accessToken.getHeaderAccessToken());
        // The response is read as raw JSON and converted to CashoutInfo here rather than by the
        // executor.
        apiExecutor.executeCustomJsonApi(PrepaidClient.this, request, new Callback<JSONObject>() {

             @Override
             public void success(JSONObject jsonObject) {
                 handleJson(jsonObject);
             }

             public void handleJson(JSONObject jsonObject) {
                 // A null body and a body that CashoutInfo.fromJSON cannot turn into an object
                 // both end in the same error.
                 if (jsonObject != null) {
                     CashoutInfo cashoutInfo = CashoutInfo.fromJSON(jsonObject.toString());
                     if (cashoutInfo != null) {
                         sendResponse(callback, cashoutInfo);
                         return;
                     }
                 }
                 sendError(callback, new CitrusError("Cashout info could not be received", CitrusResponse.Status.FAILED));
             }

             @Override
             public void error(CitrusError error) {
                 // The network error is replaced by a generic message, so callers never see the
                 // server's error details for this call.
                 sendError(callback, new CitrusError("Cashout info could not be received", CitrusResponse.Status.FAILED));
             }
         });
    }

    /**
     * A null cashoutInfo fails immediately without a request. Individual fields are not checked
     * here.
     */
    public void saveCashoutInfo(final AccessToken accessToken, CashoutInfo cashoutInfo, final Callback<CitrusResponse> callback) {
        if (cashoutInfo != null) {
            String cashoutInfoJson = CashoutInfo.toJSON(cashoutInfo);
            ApiRequest request = buildSaveCashoutInfoRequest(accessToken.getHeaderAccessToken(), cashoutInfoJson);
            apiExecutor.executeCustomJsonApi(PrepaidClient.this, request, new Callback<JSONObject>() {

                // The response body is not inspected. Any successful HTTP result is reported with
                // the same fixed success message.
                public void handleJson(JSONObject jsonObject) {
                    CitrusResponse citrusResponse = new CitrusResponse("Cashout Information Saved Successfully.", CitrusResponse.Status.SUCCESSFUL);
                    sendResponse(callback, citrusResponse);
                }

                @Override
                public void success(JSONObject jsonObject) {
                    handleJson(jsonObject);
                }

                @Override
                public void error(CitrusError error) {
                    sendError(callback, error);
                }
            });
        } else {
            sendError(callback, new CitrusError("Please make sure amount, accountNo, accountHolderName and ifscCode are not null or empty.", CitrusResponse.Status.FAILED));
        }
    }

    /**
     * Update subscription details for saved card
     *
     * @param accessToken Instance of access token
     * @param request Instance of {@link UpdateSubscriptionRequest}
     * @param callback Callback
     */
    public void updateSavedCardSubscription(final AccessToken accessToken, UpdateSubscriptionRequest request, Callback<SubscriptionResponse> callback) {
        ApiRequest apiRequest = buildUpdateSubscriptionWithAuthRefRequest(
                accessToken.getHeaderAccessToken(), request.getSubscriptionId(),
                request.getThresholdAmount(), request.getLoadAmount(), request.getAuthRefId()
        );
        apiExecutor.executeCustomObjectApi(this, apiRequest, callback);
    }

    /**
     * Fetch active subscription
     *
     * @param accessToken Instance of access token
     * @param callback Callback
     */
    public void getActiveSubscription(final AccessToken accessToken, final Callback<SubscriptionResponse> callback) {
        ApiRequest request = buildGetActiveSubscriptionRequest(accessToken.getHeaderAccessToken());
        // Gson needs a TypeToken to deserialize a generic list, because the element type is erased
        // at runtime.
        Type subscriptionTypeList = new TypeToken<ArrayList<SubscriptionResponse>>(){}.getType();
        apiExecutor.executeCustomObjectApi(PrepaidClient.this, request, subscriptionTypeList, new Callback<List<SubscriptionResponse>>() {
            @Override
            public void success(List<SubscriptionResponse> subscriptionResponseList) {
                handleList(subscriptionResponseList);
            }

            @Override
            public void error(CitrusError error) {
                sendError(callback, error);
            }

            // Only the first subscription of the list is reported.
            public void handleList(List<SubscriptionResponse> list) {
                // A null or empty list is a success with a null result, not an error. Callers must
                // treat null as "no active subscription".
                if (list == null || list.isEmpty()) {
                    sendResponse(callback, null);
                } else {
                    // When several subscriptions come back, only the first one in server order is
                    // reported.
                    SubscriptionResponse subscriptionResponse = list.get(0);
                    sendResponse(callback, subscriptionResponse);
                }
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        // Clearing the field lets the next getInstance call build a fresh client, with whatever
        // Context and Environment it is given.
        instance = null;
    }

    @Override
    public String toString() {
        return "PrepaidClient";
    }
}
