/*
 * Shows free-text search results. onCreate reads the search text from the launching intent, and
 * loadSearchResults builds a GET URL from the configured search API, the text and the user id. The
 * reply is parsed with Gson into SearchRoot, and its programme list feeds a new
 * SearchResultsAdapter on the RecyclerView. Two Otto @Subscribe handlers react to
 * connection-quality and connection-state events by logging and optionally showing a Snackbar.
 * onResume reports a screen hit.
 */
package com.ixdavan.ucnandroid.presentation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;

import java.net.URLEncoder;

import com.facebook.network.connectionclass.ConnectionQuality;
import com.google.gson.Gson;
import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.data.network.ASNetworkResponse;
import com.ixdavan.ucnandroid.data.network.RestClient;
import com.ixdavan.ucnandroid.data.network.callback.INetworkWrapperHandler;
import com.ixdavan.ucnandroid.data.network.connectitivtymanager.NetworkAvailabilityCheck;
import com.ixdavan.ucnandroid.object.busevents.ConnectionQualityChanged;
import com.ixdavan.ucnandroid.object.busevents.ConnectionStateChanged;
import com.ixdavan.ucnandroid.object.gson.SearchRoot;
import com.ixdavan.ucnandroid.presentation.adapter.SearchResultsAdapter;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.application.UCNCart;
import com.squareup.otto.Subscribe;

public class SearchResultActivity extends AppCompatActivity {

    /**
     * This is the extra key the launching intent must use for the search text. onCreate reads it
     * with an empty-string default.
     */
    public static String KEY_FREE_TEXT = "intent_key_free_text";
    private RecyclerView listSearchResults;
    private Snackbar snackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        listSearchResults = (RecyclerView) findViewById(R.id.lstSearchResults);
        // A RecyclerView draws nothing without a layout manager, so it is set before any adapter
        // arrives.
        listSearchResults.setLayoutManager(new LinearLayoutManager(this));
        final Intent intent = getIntent();
        if (intent != null) {
            final Bundle bundle = intent.getExtras();
            // When the extra is absent the text defaults to an empty string rather than null, so
            // loadSearchResults always gets a String.
            loadSearchResults(bundle.getString(KEY_FREE_TEXT, ""));
        }
    }

    private void loadSearchResults(String text) {
        try {
            String url = UCNApplication.ucnapiList.getUrl(getResources().getString(R.string.FreeTextSearchAPI));
            // The search text is appended URL-encoded, followed by the user id. A null or empty
            // userid is sent as "0". For example, text "news" with user id "42" adds
            // "&searchvalue=news&userid=42".
            url += "&searchvalue=" + URLEncoder.encode(text, "UTF-8") + "&userid=" + (TextUtils.isEmpty(UCNCart.getmInstance().getBasicdetail().userid) ? "0" : UCNCart.getmInstance().getBasicdetail().userid);
            RestClient restClient = new RestClient(url, 0, this, false, null, false);
            restClient.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse r) {
                    // A null response object and an empty body are both ignored, which leaves
                    // whatever adapter was set before, or none on the first load.
                    if (r != null) {
                        final String response = r.getResult();
                        if (!TextUtils.isEmpty(response)) {
                            final SearchRoot searchRoot = new Gson().fromJson(response, SearchRoot.class);
                            if (UCNApplication.enableLog()) {
                                Log.i(SearchResultActivity.class.getSimpleName(), "onCompletion: " + searchRoot.Search.Programme);
                            }
                            // Each reply builds a fresh adapter that replaces any earlier one, so
                            // results are never merged.
                            SearchResultsAdapter searchResultsAdapter = new SearchResultsAdapter(searchRoot.Search.Programme, SearchResultActivity.this);
                            listSearchResults.setAdapter(searchResultsAdapter);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // On any failure while building or sending the request, the application's autocomplete
            // data is also cleared to null.
            e.printStackTrace();
            UCNApplication.getInstance().setAutoCompleteData(null);
        }
    }

    /**
     * Check the network strength
     *
     * @param connectionQualityChanged
     */
    @Subscribe
    public void onBandwidthQualityChanged(ConnectionQualityChanged connectionQualityChanged) {
        // This handler only logs. It does so only when the measured quality is POOR and
        // NetworkAvailabilityCheck also reports no network, and it changes nothing on screen.
        if (connectionQualityChanged.getBandwidthState() == ConnectionQuality.POOR
                && !NetworkAvailabilityCheck.isNetWorkAvailable(this)) {
            if (UCNApplication.enableLog()) {
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onBandwidthQualityChanged: Network not available ");
            }
        }
    }

    /**
     * Check the network availability
     *
     * @param connectionStateChanged
     */
    @Subscribe
    public void onConnectivityStateChanged(ConnectionStateChanged connectionStateChanged) {
        // Snackbar.make needs a view to attach to, so with no focused view the event is dropped
        // before any logging.
        if (getCurrentFocus() == null)
            return;

        if (!connectionStateChanged.isNetworkUp()) {
            if (UCNApplication.enableLog()) {
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network not available ");
            }
            // showConnectionStatus controls whether a Snackbar is made at all. When the network is
            // down the background is colorPrimary, and when it is up the background is holo green
            // light.
            if (UCNApplication.showConnectionStatus) {
                snackbar = Snackbar.make(getCurrentFocus(),
                        R.string.network_down, Snackbar.LENGTH_LONG);
                if (snackbar.getView() != null)
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            }
        } else {
            if (UCNApplication.enableLog()) {
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network available ");
            }
            if (UCNApplication.showConnectionStatus) {
                snackbar = Snackbar.make(getCurrentFocus(),
                        R.string.network_up, Snackbar.LENGTH_LONG);
                if (snackbar.getView() != null)
                    snackbar.getView().setBackgroundColor(getResources().getColor(android.R.color.holo_green_light));
            }

        }
        // show() runs after either branch. When showConnectionStatus is false no new Snackbar is
        // made here, so the call acts on whatever the field last held.
        if (snackbar != null)
            snackbar.show();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume, including a return from another screen, reports a hit named after this
        // class through UCNApplication.sendHit.
        UCNApplication.getInstance().sendHit(getClass().getSimpleName());
    }
}
