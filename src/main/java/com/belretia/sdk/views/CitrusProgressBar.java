package com.belretia.sdk.views;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The dialog shown while the login runs.
 */
public class CitrusProgressBar extends ProgressDialog {
    public CitrusProgressBar(Activity activity) {
        super(activity);
    }
}
