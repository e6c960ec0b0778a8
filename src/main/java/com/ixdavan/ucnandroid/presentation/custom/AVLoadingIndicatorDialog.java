package com.ixdavan.ucnandroid.presentation.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.wang.avi.AVLoadingIndicatorView;

/**
 * A title-less dialog holding only a loading indicator; callers show and dismiss it around a
 * request.
 */
public class AVLoadingIndicatorDialog extends Dialog {

    public AVLoadingIndicatorDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new AVLoadingIndicatorView(context, null));
        setCanceledOnTouchOutside(false);
    }
}
