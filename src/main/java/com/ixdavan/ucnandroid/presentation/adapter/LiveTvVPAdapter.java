package com.ixdavan.ucnandroid.presentation.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.object.gson.Channel;
import com.ixdavan.ucnandroid.presentation.fragment.LiveChannelBroadcastingFragment;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * {@link FragmentPagerAdapter} for Live channels.
 * This adapter is used for hosting the Channel broadcasting Fragments for swiping anywhere within a screen.
 */
public class LiveTvVPAdapter extends FragmentPagerAdapter {
    private final FragmentManager fm;
    private final List<Channel> channels;
    private Context context;

    /**
     * Instantiates a new LiveTv vp adapter.
     *
     * @param fm       the fragment manager
     * @param channels the channels
     * @param context  the context
     */
    public LiveTvVPAdapter(FragmentManager fm, List<Channel> channels, Context context) {
        super(fm);
        this.fm = fm;
        this.channels = channels;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment for the channel at this position; the list must not be
        // changed without refreshing the adapter, or positions and fragments fall out of step.
        return LiveChannelBroadcastingFragment.newInstance(channels.get(position));
    }

    @Override
    public int getCount() {
        // The pager's page count follows the list size, so an empty list gives no pages.
        return channels.size();
    }

    /**
     * Method to generate custom Tab view
     *
     * @param position the position of the channel
     * @return the tab view
     */
    public View getTabView(int position) {

        View tabView = LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
        TextView tv = (TextView) tabView.findViewById(R.id.chTitle);
        ImageView channelLogo = (ImageView) tabView.findViewById(R.id.chLogo);
        tv.setText(channels.get(position).title);
        // A logo URL that is empty or only spaces skips Picasso and shows the stub directly; a
        // null logofileurl does the same.
        if (channels.get(position).logofileurl != null
                && channels.get(position).logofileurl.toString().trim().length() > 0) {
            // A failed load falls back to the same stub, so the tab never shows a blank logo.
            Picasso.with(context).load(channels.get(position).logofileurl).error(R.drawable.ucn_stub).into(channelLogo);
        } else {
            channelLogo.setImageResource(R.drawable.ucn_stub);
        }
        return tabView;
    }

}
