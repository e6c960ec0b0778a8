/*
 * Reads a link-user answer from JSON, where the profileData object becomes a nested CitrusUser
 * that uses CitrusUser's own field names. The caller then records the email and mobile it entered
 * through the two setters.
 */
package com.belretia.sdk.classes;

import com.belretia.sdk.CitrusUser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to linking a user: {"linkUserUUID", "requestedMobile", "profileData"}, plus the email and
 * mobile the caller entered.
 */
public class LinkUserExtendedResponse {
    private String linkUserUUID;
    private String requestedMobile;
    @SerializedName("profileData")
    private CitrusUser citrusUser;
    /**
     * Only the setters fill these two; they are not part of the server's fields.
     */
    private String inputEmail;
    private String inputMobile;

    /**
     * Returns null for null or unreadable text.
     */
    public static LinkUserExtendedResponse fromJSON(String json) {
        try {
            // Builds a new Gson on every call; null or empty text yields null and malformed text
            // is caught.
            return new Gson().fromJson(json, LinkUserExtendedResponse.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public void setInputEmail(String inputEmail) {
        this.inputEmail = inputEmail;
    }

    public void setInputMobile(String inputMobile) {
        this.inputMobile = inputMobile;
    }

    public String getLinkUserUUID() {
        return linkUserUUID;
    }

    public CitrusUser getCitrusUser() {
        return citrusUser;
    }

    public String getRequestedMobile() {
        return requestedMobile;
    }
}
