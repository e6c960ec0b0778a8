/*
 * Fallback adapter that uses only the URL, loading it into the passed WebView, and whose close has
 * no steps.
 */
package com.fenrorio.sdk.browser.adapter;

import android.app.Activity;
import android.webkit.WebView;

import com.fenrorio.sdk.browser.BaseBrowserAdapter;

public class CitrusBrowserAdapter extends BaseBrowserAdapter {

    public CitrusBrowserAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public void open(WebView webView, String transactionId, String paymentOption, String url) {
        webView.loadUrl(url);
    }

    @Override
    public void close() {
    }
}
