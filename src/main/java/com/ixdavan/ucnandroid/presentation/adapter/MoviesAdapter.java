/*
 * Lists movie programmes in a RecyclerView. Each row gets the programme name, channel name, time
 * string and an image loaded by Picasso. A click copies the programme's ids, image URL, current
 * drawable and a reformatted start time into static UCNApplication fields. It then opens
 * ProgramDetailActivity with a shared-element transition on the image. Row slide-ins and image
 * pops are limited by two one-way flags. animationsLocked closes once the first slide-in ends.
 * lockedAnimations closes once the image at the furthest bound position has popped.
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

/**
 * {@link RecyclerView.Adapter} that can display a list of movies Programs.
 */
public class MoviesAdapter extends RecyclerView.Adapter<MoviesAdapter.ViewHolder> {
    /**
     * Base delay before an image pops. Each position adds 50 ms, so position 3 waits 600 + 150 =
     * 750 ms.
     */
    private static final int PHOTO_ANIMATION_DELAY = 600;
    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();

    private final List<Programme> programmes;
    private Activity activity;

    /**
     * Furthest position that has slid in. Starting at -1 lets position 0 qualify.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Furthest position bound so far, compared in animateCover to decide when to stop popping
     * images.
     */
    private int lastAnimatedItem = -1;
    /**
     * Set by the slide-in end listener; from then on no row slides in.
     */
    private boolean animationsLocked = false;
    /**
     * When true, each slide-in starts 20 ms per position late; when false, it starts immediately.
     */
    private boolean delayEnterAnimation = false;
    /**
     * Once true, animateCover does nothing and images appear at full size.
     */
    private boolean lockedAnimations = false;

    public MoviesAdapter(Activity activity, List<Programme> programmes) {
        this.activity = activity;
        this.programmes = programmes;
    }

    @Override
    public MoviesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_movies, parent, false);
        return new MoviesAdapter.ViewHolder(view);
    }

    /**
     * Scales the image from 0 to 1 over 250 ms after the position-based delay. The gate is closed
     * before the animation starts, so the image at lastAnimatedItem is the last one to pop. The
     * comparison uses lastAnimatedItem as it stands when Picasso calls back.
     */
    private void animateCover(final MoviesAdapter.ViewHolder holder) {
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
    public void onBindViewHolder(final MoviesAdapter.ViewHolder holder, final int position) {
        // Runs on every bind; the flags inside decide whether the row moves.
        runEnterAnimation(holder.itemView, position);
        holder.moviesProgramNameTextview.setText(programmes.get(position).programmename);
        holder.moviesChannelNameTextview.setText(programmes.get(position).channeldisplayname);
        holder.moviesTimestringTextview.setText(programmes.get(position).timestring);
        // Resets a recycled image view to the gray TV icon before Picasso replaces it with the
        // placeholder or a loaded bitmap.
        holder.moviesProgramImage.setImageResource(R.drawable.ic_tv_gray);


        // Only a successful load calls animateCover; on error the image does not pop.
        Picasso.with(activity)
                .load(programmes.get(position).imagefilepath)
                .placeholder(R.drawable.icon_large_stub)
                .into(holder.moviesProgramImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        animateCover(holder);
                    }

                    @Override
                    public void onError() {

                    }
                });


        // Keeps the highest position bound so far; binding a lower position leaves it unchanged.
        if (lastAnimatedItem < position) {
            lastAnimatedItem = position;
        }

        holder.mView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The detail screen receives the ids, cover URL and start time through static
                // fields, all written before the activity is started.
                UCNApplication.programID = programmes.get(position).programid;
                UCNApplication.channelId = programmes.get(position).channelid;
                UCNApplication.scheduleId = programmes.get(position).scheduleid;
                UCNApplication.programCoverUrl = programmes.get(position).imagefilepath;
                // Captures the drawable the image view holds at click time: the loaded image, or
                // the placeholder if loading has not finished.
                UCNApplication.programDrawable = holder.moviesProgramImage.getDrawable();
                // Marks this launch as coming from this list rather than from search.
                UCNApplication.invokedFromSearch = false;
                // Converts a start time like "2016-05-01T18:30:00" into "201605011830". If parsing
                // fails, startTime is cleared.
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                try {
                    Date date = inputFormat.parse(programmes.get(position).starttime);
                    // Seconds are dropped. Both formats use the default time zone, so the parsed
                    // time is written back in that same zone.
                    SimpleDateFormat outputFormat = new SimpleDateFormat("yyyyMMddHHmm");
                    UCNApplication.startTime = outputFormat.format(date);
                } catch (Exception e) {
                    UCNApplication.startTime = "";
                    e.printStackTrace();
                }
                Intent intent = new Intent(
                        activity, ProgramDetailActivity.class);
                String transitionName = activity.getString(R.string.transition_movie);
                // This list always uses the shared-element transition, whatever the image URL. The
                // transition name comes from a string resource so the target screen can use the
                // same name.
                Pair<View, String> pair = Pair.create((View) holder.moviesProgramImage, transitionName);
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(activity, pair);
                ActivityCompat.startActivity(activity, intent, options.toBundle());

            }
        });

    }


    /**
     * Slides a row up 200 px and fades it in over 300 ms, only for positions past
     * lastAnimatedPosition. The end listener locks all later slide-ins as soon as any one
     * finishes.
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
        return programmes.size();

    }

    /**
     * Holds the row's views, found once when the row is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView moviesProgramImage;
        public final TextView moviesProgramNameTextview;
        public final TextView moviesChannelNameTextview;
        public final TextView moviesTimestringTextview;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            moviesProgramImage = (ImageView) view.findViewById(R.id.movies_program_image);
            moviesProgramNameTextview = (TextView) view.findViewById(R.id.movies_program_name_textview);
            moviesChannelNameTextview = (TextView) view.findViewById(R.id.movies_channel_name_textview);
            moviesTimestringTextview = (TextView) view.findViewById(R.id.movies_timestring_textview);
        }

    }
}
