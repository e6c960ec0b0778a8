package com.ixdavan.ucnandroid.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The subscriber's set-top boxes as the subscriber-info service returns them.
 */
public class SetTopBoxInfo {

    @SerializedName("Result")
    private List<ResultItem> result;

    public List<ResultItem> getResult() {
        return result;
    }
}
