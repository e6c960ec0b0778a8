/*
 * A dialog without a title whose only content is a WebView built in code and stretched to fill the
 * dialog. The window is set to match its parent in both directions, and loadUrl forwards to the
 * WebView.
 */
package com.ixdavan.ucnandroid.presentation.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

/**
 * A full-window dialog showing a page (the licence notice) in a WebView.
 */
public class OSSLicenseDialog extends Dialog {

    private final WebView webView;

    public OSSLicenseDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        webView = new WebView(activity);
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Setting the window size after the content lets the dialog fill the screen instead of
        // wrapping the WebView.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
