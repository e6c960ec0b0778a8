/*
 * A failed CitrusResponse that can be parceled. writeToParcel writes the message and then the
 * status name. The Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package com.belretia.sdk.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A failed answer; Parcelable so it can travel in a Bundle.
 */
public class CitrusError extends CitrusResponse implements Parcelable {

    public CitrusError(String message, Status status) {
        super(message, status);
    }

    public CitrusError(String message) {
        this(message, Status.FAILED);
    }

    /**
     * Reads the message first and the status name second, matching writeToParcel; Status.valueOf
     * throws on any name other than SUCCESSFUL or FAILED.
     */
    protected CitrusError(Parcel in) {
        this(in.readString(), Status.valueOf(in.readString()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getMessage());
        dest.writeString(getStatus().name());
    }

    @Override
    public String toString() {
        return getStatus() + ": " + getMessage();
    }

    public static final Creator<CitrusError> CREATOR = new Creator<CitrusError>() {
        @Override
        public CitrusError createFromParcel(Parcel in) {
            return new CitrusError(in);
        }

        @Override
        public CitrusError[] newArray(int size) {
            return new CitrusError[size];
        }
    };
}
