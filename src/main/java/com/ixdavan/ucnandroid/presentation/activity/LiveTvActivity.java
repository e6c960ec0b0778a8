/*
 * Live TV screen. onCreate binds the pager, tabs and empty-state text, then loadChannels fetches
 * the operator's streaming links by GET and keeps only channels with a non-empty stream URL.
 * showChannels builds a LiveTvVPAdapter over that list, links the tabs to the pager and gives each
 * tab the adapter's custom view. An empty list, including one from a failed request, shows the
 * empty view.
 */
package com.ixdavan.ucnandroid.presentation.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.data.network.ASNetworkResponse;
import com.ixdavan.ucnandroid.data.network.RestClient;
import com.ixdavan.ucnandroid.data.network.callback.INetworkWrapperHandler;
import com.ixdavan.ucnandroid.object.gson.Channel;
import com.ixdavan.ucnandroid.object.gson.LiveStreamingRootObject;
import com.ixdavan.ucnandroid.presentation.adapter.LiveTvVPAdapter;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Live TV: one page per operator channel that has a stream link, with a logo tab for each.
 */
public class LiveTvActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_tv);
        Toolbar toolbar = (Toolbar) findViewById(R.id.live_tv_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.live_tv_viewpager);
        tabLayout = (TabLayout) findViewById(R.id.live_tv_tabs);
        emptyView = (TextView) findViewById(R.id.live_tv_empty);
        loadChannels();
    }

    private void loadChannels() {
        try {
            String url = UCNApplication.ucnapiList.getUrl(getString(R.string.OperatorChannelStreamingLinksAPI));
            new RestClient(url, 0, this, true, getString(R.string.please_wait), false).Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse response) {
                    // The reply can arrive after the user has left, so a finishing activity's
                    // views are not touched.
                    if (isFinishing()) {
                        return;
                    }
                    List<Channel> channels = new ArrayList<>();
                    // A non-empty result is parsed even if an exception is also set. An empty
                    // result with an exception puts its message in the empty view. Empty with
                    // neither leaves the empty view's text as it was.
                    if (!TextUtils.isEmpty(response.getResult())) {
                        LiveStreamingRootObject root = new Gson().fromJson(response.getResult(), LiveStreamingRootObject.class);
                        // Each level of the Gson tree is null when its key is absent, so the whole
                        // chain is checked before iterating.
                        if (root != null && root.channelstreaming != null && root.channelstreaming.channeldetails != null
                                && root.channelstreaming.channeldetails.channels != null) {
                            for (Channel channel : root.channelstreaming.channeldetails.channels) {
                                // Channels without a stream link get no page; for example, 5
                                // channels with 2 blank links give 3 tabs.
                                if (!TextUtils.isEmpty(channel.streamingurl)) {
                                    channels.add(channel);
                                }
                            }
                        }
                    } else if (response.getException() != null) {
                        emptyView.setText(response.getException().getMessage());
                    }
                    showChannels(channels);
                }
            });
        } catch (Exception e) {
            // Covers only building the URL and starting the request; onCompletion runs later,
            // outside this try.
            e.printStackTrace();
        }
    }

    private void showChannels(List<Channel> channels) {
        emptyView.setVisibility(channels.isEmpty() ? View.VISIBLE : View.GONE);
        LiveTvVPAdapter adapter = new LiveTvVPAdapter(getSupportFragmentManager(), channels, this);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Custom views are set after setupWithViewPager, which rebuilds the tabs from the adapter,
        // so tab i matches channels position i.
        for (int i = 0; i < channels.size(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapter.getTabView(i));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a screen hit under the class's simple name on every resume.
        UCNApplication.getInstance().sendHit(getClass().getSimpleName());
    }
}
