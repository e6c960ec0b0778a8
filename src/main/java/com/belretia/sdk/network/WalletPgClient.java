/*
 * Sends wallet payment-gateway requests (charge, consumer profile lookup, payment cancellation) to
 * the wallet gateway base URL through the shared ApiExecutor. Each public method first checks
 * validate(), and charge and fetchWallet also need a header access token, then builds an
 * ApiRequest with a private builder. The JSON reply is turned into a response object and delivered
 * with the inherited sendResponse or sendError. One instance is shared until destroy clears it,
 * after which getInstance creates a new one.
 */
package com.belretia.sdk.network;

import android.content.Context;

import com.belretia.sdk.Callback;
import com.belretia.sdk.Environment;
import com.belretia.sdk.classes.AccessToken;
import com.belretia.sdk.classes.Amount;
import com.belretia.sdk.logger.CitrusLogger;
import com.belretia.sdk.network.request.ApiExecutor;
import com.belretia.sdk.network.request.ApiRequest;
import com.belretia.sdk.network.request.RequestBody;
import com.belretia.sdk.network.request.RequestBodyType;
import com.belretia.sdk.response.CitrusError;
import com.belretia.sdk.response.CitrusResponse;
import com.belretia.sdk.walletpg.WalletInfo;
import com.belretia.sdk.walletpg.WalletPgResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletPgClient extends BaseClient {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object;
     * destroy resets it to null.
     */
    private static volatile WalletPgClient instance;
    final ApiExecutor apiExecutor;

    private WalletPgClient(Context c, Environment environment) {
        super(c, environment);
        // Takes the executor from the inherited mContext, not from the c argument passed to the
        // constructor.
        apiExecutor = ApiExecutor.getInstance(mContext);
    }

    /**
     * Only the first call's context and environment take effect: later calls return the existing
     * instance and ignore their arguments until destroy clears it.
     */
    public static WalletPgClient getInstance(Context c, Environment environment) {
        if (instance == null) {
            synchronized (WalletPgClient.class) {
                if (instance == null) {
                    instance = new WalletPgClient(c, environment);
                }
            }
        }
        return instance;
    }

    /**
     * The caller's order JSON goes out unchanged as a JSON body, authorized with the header form
     * of the access token.
     */
    private ApiRequest buildChargeRequest(String accessToken, String jsonString) {
        RequestBody requestBody = new RequestBody(RequestBodyType.JSON, jsonString);
        return new ApiRequest.Builder(Api.WALLET_PG_CHARGE)
                .authorizationToken(accessToken)
               .requestBody(requestBody)
                .build();
    }

    /**
     * Amount and currency travel as request params, not as a JSON body, so the profile is looked
     * up for that specific payment amount.
     */
    private ApiRequest buildFetchConsumerProfileRequest(String accessToken,String amount,String currency) {
        Map<String, String> params = new HashMap<>(2);
        params.put("amount",amount);
        params.put("currency",currency);

        return new ApiRequest.Builder(Api.WALLET_PG_FETCH_CONSUMER_PROFILE)
                .authorizationToken(accessToken)
                .params(params)
                .build();
    }

    /**
     * Unlike the other two builders, this one sets no authorization token; the request carries
     * only the JSON body.
     */
    private ApiRequest buildCancelPaymentRequest(String jsonString) {
        RequestBody requestBody = new RequestBody(RequestBodyType.JSON, jsonString);
        return new ApiRequest.Builder(Api.WALLET_PG_CANCEL_PAYMENT)
               .requestBody(requestBody)
                .build();
    }

    @Override
    public String getBaseUrl() {
        // All wallet gateway calls resolve against the wallet PG base URL, not the general base
        // URL that PrepaidClient uses.
        return environment.getWalletPGBaseUrl();
    }

    /**
     * Used to process a charge on the wallet
     *
     * @param accessToken Instance of AccessToken
     * @param jsonString Order args post json
     * @param callback Callback
     */
    public void charge(final AccessToken accessToken, String jsonString, final Callback<WalletPgResponse> callback) {
        // If validation fails or the token is missing, no request is sent and the caller gets the
        // same generic failure as an empty reply.
        if (validate() && accessToken != null && accessToken.getHeaderAccessToken() != null) {
            ApiRequest request = buildChargeRequest(accessToken.getHeaderAccessToken(), jsonString);
            apiExecutor.executeCustomJsonApi(WalletPgClient.this, request, new Callback<JSONObject>() {
                public void handleJson(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        WalletPgResponse walletPgResponse = WalletPgResponse.fromJSON(jsonObject.toString());
                        sendResponse(callback, walletPgResponse);
                    } else {
                        sendError(callback, new CitrusError("Unable to process wallet charge",
                                CitrusResponse.Status.FAILED));
                    }
                }

                @Override
                public void success(JSONObject jsonObject) {
                    // Delegates to handleJson so that a null body is reported as a failure instead
                    // of being parsed.
                    handleJson(jsonObject);
                }

                @Override
                public void error(CitrusError error) {
                    sendError(callback, error);
                }
            });
        } else {
            sendError(callback, new CitrusError("Unable to process wallet charge",
                    CitrusResponse.Status.FAILED));
        }
    }

    /**
     * Fetches the user wallet info
     *
     * @param amount      Amount with value and currency
     * @param accessToken Instance of {@link AccessToken}
     * @param callback    Callback
     */
    public void fetchWallet(final Amount amount,final AccessToken accessToken, final Callback<WalletInfo> callback) {
        if (validate() && accessToken != null && accessToken.getHeaderAccessToken() != null) {
            // The amount is sent in its double form, so a value of "100" goes out as "100.0" via
            // String.valueOf.
            ApiRequest request = buildFetchConsumerProfileRequest(accessToken.getHeaderAccessToken(), String.valueOf(amount.getValueAsDouble()),amount.getCurrency());
            apiExecutor.executeCustomJsonApi(WalletPgClient.this, request, new Callback<JSONObject>() {
                @Override
                public void success(JSONObject jsonObject) {
                    handleJson(jsonObject);
                }

                @Override
                public void error(CitrusError error) {
                    // Logs the executor's error with this client's name before passing the same
                    // error object on unchanged.
                    CitrusLogger.e("%s.executeCustomJsonApi().error(): error = %s", WalletPgClient.this.toString(), error);
                    sendError(callback, error);
                }

                public void handleJson(JSONObject jsonObject) {
                    try {
                        // Parses the reply's string form; a null result and a JSONException both
                        // end in the same "Unable to fetch wallet" error.
                        WalletInfo walletInfo = WalletInfo.fromJSON(jsonObject.toString());

                        if (walletInfo != null) {
                            sendResponse(callback, walletInfo);
                        } else {
                            sendError(callback, new CitrusError("Unable to fetch wallet", CitrusResponse.Status.FAILED));
                        }
                    } catch (JSONException je) {
                        je.printStackTrace();
                        sendError(callback, new CitrusError("Unable to fetch wallet", CitrusResponse.Status.FAILED));
                    }
                }
            });
        } else {
            sendError(callback, new CitrusError("Unable to fetch wallet", CitrusResponse.Status.FAILED));
        }
    }


    /*
     Cancel a wallet payment
    */
    public void cancelPayment( String jsonString, final Callback<WalletPgResponse> callback) {

        // When validate() fails, no request is built and the callback is not invoked, unlike
        // charge and fetchWallet, which report an error in that case.
        if (validate()) {
            ApiRequest request = buildCancelPaymentRequest(jsonString);
            apiExecutor.executeCustomJsonApi(WalletPgClient.this, request, new Callback<JSONObject>() {
                public void handleJson(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        WalletPgResponse walletPgResponse = WalletPgResponse.fromJSON(jsonObject.toString());
                        sendResponse(callback, walletPgResponse);
                    } else {
                        sendError(callback, new CitrusError("Unable to cancel Wallet Payment",
                                CitrusResponse.Status.FAILED));
                    }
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
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // The singleton is cleared after the base cleanup, so the next getInstance call builds a
        // new client with fresh arguments.
        instance = null;
    }

    @Override
    public String toString() {
        return "WalletPgClient";
    }
}
