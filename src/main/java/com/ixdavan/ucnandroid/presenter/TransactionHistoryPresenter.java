/*
 * Posts the given parameters to the caller's url and maps the JSON reply onto a
 * TransactionHistoryModel with Gson. Network errors, malformed replies and replies without a
 * result list all go to onError; only a reply with a list reaches transactionResult.
 */
package com.ixdavan.ucnandroid.presenter;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixdavan.ucnandroid.common.INetworkParseJson;
import com.ixdavan.ucnandroid.common.JsonParserUsingVolleyLibrary;
import com.ixdavan.ucnandroid.model.TransactionHistoryModel;
import com.ixdavan.ucnandroid.views.ITransactionResult;

import org.json.JSONObject;

/**
 * Loads the subscriber's receipts: the ids go as the POST body; a reply with a Result list goes to
 * transactionResult, anything else to onError.
 */
public class TransactionHistoryPresenter {
    private final ITransactionResult transactionResult;

    public TransactionHistoryPresenter(ITransactionResult transactionResult) {
        this.transactionResult = transactionResult;
    }

    public void getTransactionHistory(JSONObject params, String url, Activity activity) {
        new JsonParserUsingVolleyLibrary(activity, url).Execute(params, JsonParserUsingVolleyLibrary.RequestMethod.POST, new INetworkParseJson() {
            @Override
            public void onJsonResult(String jsonResponse) {
                TransactionHistoryModel model;
                try {
                    // Malformed JSON raises JsonParseException; its message goes to onError and
                    // the method returns before the model is read.
                    model = new Gson().fromJson(jsonResponse, TransactionHistoryModel.class);
                } catch (JsonParseException e) {
                    transactionResult.onError(e.getMessage());
                    return;
                }
                // A reply that parses but carries no Result list counts as a server error, and the
                // model's ErrorMessage is passed on as the reason.
                if (model.getResult() != null) {
                    transactionResult.transactionResult(model);
                } else {
                    transactionResult.onError(model.getErrorMessage());
                }
            }

            @Override
            public void onJsonError(String message) {
                transactionResult.onError(message);
            }
        });
    }
}
