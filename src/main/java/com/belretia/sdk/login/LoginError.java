/*
 * A login error that adds a string code to CitrusError's message and carries both across Android
 * Parcel boundaries.
 */
package com.belretia.sdk.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.belretia.sdk.response.CitrusError;

public class LoginError extends CitrusError {

    private String code = null;

    /**
     Creates a new {@code LoginError} with provided {@code code} and {@code message}.
     @param code        Error code.
     @param message     Error Message.
     */
    public LoginError(String code, String message) {
        super(message);
        this.code = code;
    }

    protected LoginError(Parcel in) {
        super(in);
        // Reads the code after the parent's fields, in the order writeToParcel writes them;
        // changing one order without the other misreads the parcel.
        code = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(code);
    }

    /**
     * Android uses this CREATOR to rebuild LoginError objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<LoginError> CREATOR = new Parcelable.Creator<LoginError>() {
        @Override
        public LoginError createFromParcel(Parcel in) {
            return new LoginError(in);
        }

        @Override
        public LoginError[] newArray(int size) {
            return new LoginError[size];
        }
    };
}
