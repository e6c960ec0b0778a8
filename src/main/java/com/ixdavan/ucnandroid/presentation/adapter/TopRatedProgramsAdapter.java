/*
 * Shows top-rated programmes as cards with a blurred background, cover image, name, channel and
 * time. Two separate one-time animations run: rows slide and fade in until the first slide-in
 * ends, and covers scale up after loading until the highest-bound row's cover has animated. A tap
 * copies the programme's identifiers into static UCNApplication fields and opens
 * ProgramDetailActivity with a shared-element transition on the cover.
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
import com.ixdavan.ucnandroid.object.gson.Programme;
import com.ixdavan.ucnandroid.presentation.activity.ProgramDetailActivity;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TopRatedProgramsAdapter extends RecyclerView.Adapter<TopRatedProgramsAdapter.ViewHolder> {

    /**
     * Base delay in milliseconds before a cover scales in. Each position adds 50 ms more.
     */
    private final static int PHOTO_ANIMATION_DELAY = 600;
    private final static Interpolator INTERPOLATOR = new DecelerateInterpolator();
    private final List<Programme> programmes;
    /**
     * Highest position that has run the slide-in animation. Only rows beyond it animate.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Set when any slide-in animation ends, and it then stops all further slide-ins.
     */
    private boolean animationsLocked = false;
    /**
     * Not assigned in this class, so it keeps its default false and slide-ins start with no delay.
     */
    private boolean delayEnterAnimation;
    /**
     * Guards the cover scale animation, separately from animationsLocked.
     */
    private boolean lockedAnimations = false;
    /**
     * Highest position bound so far. Once the cover at this position animates, cover animations
     * lock.
     */
    private int lastAnimatedItem = -1;
    private Activity activity;

    public TopRatedProgramsAdapter(Activity activity, List<Programme> programmes) {
        this.activity = activity;
        this.programmes = programmes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_top_rated_program, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Scales the cover from 0 to 1 over 250 ms. At position 3 the delay is 600 + 3 * 50 = 750 ms.
     * The holder that matches lastAnimatedItem still animates, and it sets the lock for later
     * loads.
     */
    private void animateCover(ViewHolder holder) {
        if (!lockedAnimations) {
            if (lastAnimatedItem == holder.getPosition()) {
                lockedAnimations = true;
            }

            long animationDelay = PHOTO_ANIMATION_DELAY + holder.getPosition() * 50;

            holder.moviesProgramImage.setScaleY(0);
            holder.moviesProgramImage.setScaleX(0);
            holder.moviesProgramImage.animate()
                    .scaleY(1)
                    .scaleX(1)
                    .setDuration(250)
                    .setInterpolator(INTERPOLATOR)
                    .setStartDelay(animationDelay)
                    .start();
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Runs before the data is set, so a slide-in starts from the offset, transparent state.
        runEnterAnimation(holder.itemView, position);
        holder.moviesProgramNameTextview.setText(programmes.get(position).programmename);
        holder.moviesChannelNameTextview.setText(programmes.get(position).channeldisplayname);
        holder.moviesTimestringTextview.setText(programmes.get(position).timestring);

        // The blurred background and the cover load the same image path. The background shows
        // ic_bluroverlay on failure, while the cover shows a stub until it loads.
        Picasso.with(activity)
                .load(programmes.get(position).imagefilepath)
                .error(R.drawable.ic_bluroverlay)
                .into(holder.blurBackground);

        Picasso.with(activity)
                .load(programmes.get(position).imagefilepath)
                .placeholder(R.drawable.icon_large_stub)
                .into(holder.moviesProgramImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The cover animates only after its image loads. A failed load leaves the
                        // placeholder shown with no animation.
                        animateCover(holder);
                    }

                    @Override
                    public void onError() {

                    }
                });

        // Tracks the highest bound position, which animateCover compares against.
        if (lastAnimatedItem < position) lastAnimatedItem = position;

        // The intent carries no extras. The detail screen receives the selection through the
        // static UCNApplication fields set below.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UCNApplication.programID = programmes.get(position).programid;
                UCNApplication.channelId = programmes.get(position).channelid;
                UCNApplication.scheduleId = programmes.get(position).scheduleid;
                UCNApplication.programCoverUrl = programmes.get(position).imagefilepath;
                // The loaded cover drawable is passed along with its URL.
                UCNApplication.programDrawable = holder.moviesProgramImage.getDrawable();
                UCNApplication.invokedFromSearch = true;

                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                try {
                    // starttime must match "yyyy-MM-dd'T'HH:mm:ss" and is re-emitted as
                    // "yyyyMMddHHmm". For example, "2020-01-02T13:45:00" becomes "202001021345".
                    // On a parse failure startTime is cleared.
                    Date dt1 = format1.parse(programmes.get(position).starttime);
                    SimpleDateFormat format2 = new SimpleDateFormat("yyyyMMddHHmm");
                    UCNApplication.startTime = format2.format(dt1);
                } catch (Exception e) {
                    UCNApplication.startTime = "";
                    e.printStackTrace();
                }

                final Intent intent = new Intent(activity, ProgramDetailActivity.class);
                final String transitionName = activity.getString(R.string.transition_movie);
                // Pairs the cover view with the transition_movie name so it animates into the
                // detail screen as a shared element.
                final Pair<View, String> pair = Pair.create((View) holder.moviesProgramImage, transitionName);
                final ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,pair);
                ActivityCompat.startActivity(activity, intent, options.toBundle());
            }
        });
    }

    /**
     * Moves the row down 200 px and makes it transparent, then slides it back while fading it in
     * over 300 ms. Each position animates at most once, and the first animation to end stops all
     * later ones.
     */
    private void runEnterAnimation(View view, int position) {
        if (animationsLocked) return;

        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            view.setTranslationY(200);
            view.setAlpha(0.f);
            view.animate()
                    .translationY(0)
                    .alpha(1.f)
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
        return programmes.size();
    }

    /**
     * Looks up the card's views once, so binding only sets content and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final ImageView moviesProgramImage;
        public final TextView moviesProgramNameTextview;
        public final TextView moviesChannelNameTextview;
        public final TextView moviesTimestringTextview;
        public final ImageView blurBackground;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            moviesProgramImage = (ImageView) view.findViewById(R.id.movies_program_image);
            moviesProgramNameTextview = (TextView) view.findViewById(R.id.movies_program_name_textview);
            moviesChannelNameTextview = (TextView) view.findViewById(R.id.movies_channel_name_textview);
            moviesTimestringTextview = (TextView) view.findViewById(R.id.movies_timestring_textview);
            blurBackground = (ImageView) view.findViewById(R.id.blur_background);
        }
    }
}
