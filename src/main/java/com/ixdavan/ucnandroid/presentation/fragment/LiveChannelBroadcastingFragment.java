/*
 * The stream address travels only as a string: newInstance stores it, and onCreateView reads it
 * back and loads it into a WebView with JavaScript and plugins turned on. The pause, resume and
 * destroy-view callbacks pass the fragment's lifecycle on to the WebView. Bus registration spans
 * onCreate to onDestroy, and both subscribers only log connectivity changes.
 */
package com.ixdavan.ucnandroid.presentation.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.facebook.network.connectionclass.ConnectionQuality;
import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.data.network.connectitivtymanager.NetworkAvailabilityCheck;
import com.ixdavan.ucnandroid.object.busevents.ConnectionQualityChanged;
import com.ixdavan.ucnandroid.object.busevents.ConnectionStateChanged;
import com.ixdavan.ucnandroid.object.gson.Channel;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;
import com.squareup.otto.Subscribe;

/**
 * Plays a channel's live stream in a WebView.
 */

public class LiveChannelBroadcastingFragment extends Fragment {

    private static final String CHANNEL_DETAIL = "channel_detail";
    private WebView webview;

    private String streamingURL;

    public LiveChannelBroadcastingFragment() {
    }

    /**
     * Keeps only channel.streamingurl, under CHANNEL_DETAIL; the Channel object itself is not
     * stored.
     */
    public static LiveChannelBroadcastingFragment newInstance(Channel channel) {
        LiveChannelBroadcastingFragment fragment = new LiveChannelBroadcastingFragment();
        Bundle args = new Bundle();
        args.putString(CHANNEL_DETAIL, channel.streamingurl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_live_tv, container, false);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Defaults to null, so missing arguments or a missing key leave streamingURL null and
            // nothing is loaded.
            streamingURL = bundle.getString(CHANNEL_DETAIL, null);
        }

        webview = (WebView) rootView.findViewById(R.id.webvideo);

        // JavaScript and the plugin state are set before loadUrl, so the page loads with them on.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        if (streamingURL != null) {
            webview.loadUrl(streamingURL);
        }
        webview.setWebChromeClient(new WebChromeClient());

        return rootView;
    }

    @Override
    public void onPause() {
        if (webview != null) {
            // Pauses the WebView before the fragment's own pause; the null check skips this once
            // the view has been destroyed.
            webview.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (webview != null) {
            // Destroyed along with the fragment's view and then set to null, so the null checks in
            // onPause and onResume skip it until the next onCreateView makes a new one.
            webview.destroy();
            webview = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register in onCreate.
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onBandwidthQualityChanged(ConnectionQualityChanged connectionQualityChanged) {
        // Logs only when the bandwidth sample is POOR, the availability check also reports no
        // network, and enableLog is on.
        if (connectionQualityChanged.getBandwidthState() == ConnectionQuality.POOR
                && !NetworkAvailabilityCheck.isNetWorkAvailable(getActivity())) {
            if (UCNApplication.enableLog())
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onBandwidthQualityChanged: Network not available ");
            if (UCNApplication.showConnectionStatus) {
            }

        }
    }

    @Subscribe
    public void onConnectivityStateChanged(ConnectionStateChanged stateChanged) {
        if (!stateChanged.isNetworkUp()) {
            if (UCNApplication.enableLog())
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network not available ");
            if (UCNApplication.showConnectionStatus) {
            }
        } else {
            if (UCNApplication.enableLog())
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network available ");
            if (UCNApplication.showConnectionStatus) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webview != null) {
            // Resumes the WebView if a view exists, then reports a screen hit named
            // "LiveChannelBroadcastingFragment".
            webview.onResume();
        }
        UCNApplication.getInstance().sendHit(this.getClass().getSimpleName());
    }
}
