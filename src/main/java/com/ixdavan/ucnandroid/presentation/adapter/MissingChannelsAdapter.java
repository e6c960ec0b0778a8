/*
 * Shows subscribable channels in a RecyclerView. Each row gets the channel name, a background
 * image and a logo loaded through Picasso. A click stores the channel's name and logo URL in
 * static UCNApplication fields, then opens ChannelDetailActivity. Two one-way animation gates
 * share state across binds. runEnterAnimation slides in rows at positions not seen before, until
 * the first slide-in ends. animateCover pops each logo after Picasso succeeds, until the cover at
 * the furthest bound position has popped. No shown code reopens either gate, so once closed, later
 * binds show rows and logos in place.
 */
package com.ixdavan.ucnandroid.presentation.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.object.gson.Missingchannel;
import com.ixdavan.ucnandroid.presentation.activity.ChannelDetailActivity;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a list of subscribable channels.
 */
public class MissingChannelsAdapter extends RecyclerView.Adapter<MissingChannelsAdapter.ViewHolder> {
    /**
     * Base wait before a logo pops in. animateCover adds 50 ms per position, so position 4 starts
     * after 600 + 200 = 800 ms.
     */
    private static final int PHOTO_ANIMATION_DELAY = 600;
    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();

    private final List<Missingchannel> missingchannels;
    private Activity activity;

    /**
     * Highest position that has slid in so far. Starting at -1 lets position 0 animate on its
     * first bind.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Highest position bound so far. animateCover closes its gate when the cover at this position
     * pops.
     */
    private int lastAnimatedItem = -1;
    /**
     * Becomes true when any slide-in ends, after which runEnterAnimation returns at once.
     */
    private boolean animationsLocked = false;
    /**
     * Chooses between a staggered slide-in start of 20 ms per position and an immediate one.
     */
    private boolean delayEnterAnimation = false;
    /**
     * Once animateCover sets this, covers are shown at full scale with no pop.
     */
    private boolean lockedAnimations = false;

    public MissingChannelsAdapter(Activity activity, List<Missingchannel> missingchannels) {
        this.activity = activity;
        this.missingchannels = missingchannels;
    }

    @Override
    public MissingChannelsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_missing_channels, parent, false);
        return new MissingChannelsAdapter.ViewHolder(view);
    }

    /**
     * Pops the logo from scale 0 to 1 over 250 ms after a delay based on its position. The
     * position check comes before the animation, so the cover at lastAnimatedItem still pops while
     * it closes the gate for every later call. The value compared is whatever lastAnimatedItem
     * holds when Picasso calls back, not what it held when the row was bound.
     */
    private void animateCover(final MissingChannelsAdapter.ViewHolder holder) {
        if (!lockedAnimations) {
            if (lastAnimatedItem == holder.getPosition()) {
                lockedAnimations = true;
            }

            long animationDelay = PHOTO_ANIMATION_DELAY + holder.getPosition() * 50;

            holder.missingChannelLogoImage.setScaleY(0);
            holder.missingChannelLogoImage.setScaleX(0);

            holder.missingChannelLogoImage.animate()
                    .scaleY(1)
                    .scaleX(1)
                    .setDuration(250)
                    .setInterpolator(INTERPOLATOR)
                    .setStartDelay(animationDelay)
                    .start();
        }
    }

    @Override
    public void onBindViewHolder(final MissingChannelsAdapter.ViewHolder holder, final int position) {
        // Called on every bind; the gates inside decide whether this row actually slides in.
        runEnterAnimation(holder.itemView, position);
        holder.missingChannelNameTextview.setText(missingchannels.get(position).channelname);

        String logoUrl = missingchannels.get(position).logofileurl;
        // Picasso's load(String) rejects an empty path, so an empty URL becomes null before both
        // loads. A URL of only spaces still passes through unchanged.
        if ("".equals(logoUrl)) {
            logoUrl = null;
        }
        // The background uses the same logo URL and falls back to the blur overlay drawable when
        // the load fails.
        Picasso.with(activity).load(logoUrl).error(R.drawable.ic_bluroverlay).into(holder.blurBackground);
        // The logo shows the large stub until it loads. Only a successful load calls animateCover,
        // so a failed load leaves the stub without a pop.
        Picasso.with(activity)
                .load(logoUrl)
                .placeholder(R.drawable.icon_large_stub)
                .into(holder.missingChannelLogoImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        animateCover(holder);
                    }

                    @Override
                    public void onError() {

                    }
                });


        // Raises the furthest bound position for animateCover's gate; binding a lower position
        // again leaves it unchanged.
        if (lastAnimatedItem < position) {
            lastAnimatedItem = position;
        }


        holder.mView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The detail screen's channel data is passed through static UCNApplication fields,
                // not Intent extras. Both fields are written before the activity is started.
                UCNApplication.channelName = missingchannels.get(position).channelname;
                Intent intent = new Intent(
                        activity, ChannelDetailActivity.class);
                String transitionName = activity.getString(R.string.transition_channel_logo);
                UCNApplication.channelCoverURL = missingchannels.get(position).logofileurl;
                // Shares the logo as a transition element only when a cover URL exists; a null or
                // empty URL opens the activity with a plain start.
                if (UCNApplication.channelCoverURL != null && !UCNApplication.channelCoverURL.equals("")) {
                    Pair<View, String> pair = Pair.create((View) holder.missingChannelLogoImage, transitionName);
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation(activity, pair);
                    ActivityCompat.startActivity(activity, intent, options.toBundle());
                } else {
                    activity.startActivity(intent);
                }

            }
        });

    }




    /**
     * Slides a row up 200 px and fades it in over 300 ms, but only for positions beyond
     * lastAnimatedPosition, so binding a lower row again does not replay it. The end listener sets
     * animationsLocked when any slide-in finishes, so rows bound after that appear in place.
     */
    private void runEnterAnimation(View view, int position) {
        if (animationsLocked) return;

        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            view.setTranslationY(200);
            view.setAlpha(0.f);
            view.animate()
                    .translationY(0).alpha(1.f)
                    .setStartDelay(delayEnterAnimation ? 20 * (position) : 0)
                    .setInterpolator(new DecelerateInterpolator(2.f))
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animationsLocked = true;
                        }
                    })
                    .start();
        }
    }

    @Override
    public int getItemCount() {
        return missingchannels.size();

    }

    /**
     * Looks up the row's views once per inflation so that later binds reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView missingChannelLogoImage;
        public final TextView missingChannelNameTextview;
        public final ImageView blurBackground;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            missingChannelLogoImage = (ImageView) view.findViewById(R.id.missing_channel_logo_image);
            missingChannelNameTextview = (TextView) view.findViewById(R.id.missing_channel_name_textview);
            blurBackground = (ImageView) view.findViewById(R.id.blur_background);
        }

    }
}
