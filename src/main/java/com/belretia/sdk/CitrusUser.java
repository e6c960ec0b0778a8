/*
 * Holds a user's profile and moves it between two forms: Gson reads and writes it as JSON through
 * one shared instance, and Android's Parcel carries it between components through writeToParcel
 * and CREATOR. The parcel constructor must read the fields in the same order writeToParcel writes
 * them: email, mobile, uuid, then the verified flag as an int.
 */
package com.belretia.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONObject;

/**
 * A user's profile as the server gives it: {"email", "mobile", "uuid", "mobileVerified"}.
 */
public class CitrusUser implements Parcelable {
    private static final Gson GSON = new Gson();

    private String email;
    private String mobile;
    private String uuid;
    private boolean mobileVerified;

    /**
     * A profile built here has no uuid until setUuid adds one, and mobileVerified stays false.
     */
    public CitrusUser(String email, String mobile) {
        this.email = email;
        this.mobile = mobile;
    }

    protected CitrusUser(Parcel in) {
        email = in.readString();
        mobile = in.readString();
        uuid = in.readString();
        // Only a parcelled 1 reads as verified; any other int reads as false.
        mobileVerified = in.readInt() == 1;
    }

    /**
     * Returns null for null or unreadable text.
     */
    public static CitrusUser fromJSON(String json) {
        try {
            return GSON.fromJson(json, CitrusUser.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static CitrusUser fromJSONObject(JSONObject jsonObject) {
        // Parses the object's text form, so a null object returns null without calling Gson.
        return jsonObject == null ? null : fromJSON(jsonObject.toString());
    }

    public static String toJSON(CitrusUser citrusUser) {
        return GSON.toJson(citrusUser);
    }

    public String getEmailId() {
        return email;
    }

    public String getMobileNo() {
        return mobile;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isMobileVerified() {
        return mobileVerified;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(mobile);
        dest.writeString(uuid);
        // Written last and as an int to match the read in the Parcel constructor; changing the
        // order on one side only shifts every later field.
        dest.writeInt(mobileVerified ? 1 : 0);
    }

    public static final Creator<CitrusUser> CREATOR = new Creator<CitrusUser>() {
        @Override
        public CitrusUser createFromParcel(Parcel in) {
            return new CitrusUser(in);
        }

        @Override
        public CitrusUser[] newArray(int size) {
            return new CitrusUser[size];
        }
    };
}
