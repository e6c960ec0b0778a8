/*
 * Gson target for the receipts reply: an error message and a list of ResultItem rows, read through
 * getters only.
 */
package com.ixdavan.ucnandroid.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The receipts reply; Gson fills Result with an ArrayList.
 */
public class TransactionHistoryModel {

    @SerializedName("ErrorMessage")
    private String errorMessage;

    @SerializedName("Result")
    private List<ResultItem> result;

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Null when the reply has no Result key.
     */
    public List<ResultItem> getResult() {
        return result;
    }
}
