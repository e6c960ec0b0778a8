/*
 * Two independent animation helpers that keep no state. animateBannerLike pops a heart and its
 * background from 10% to full size with an overshoot over 300 ms. It then fades both over 300 ms
 * and finally hides them with alpha restored. animateHeartButton picks one of four icons and plays
 * a scale bounce.
 */
package com.ixdavan.ucnandroid.presentation.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.ixdavan.ucnandroid.R;

/**
 * The like and favourite animations of the channel and programme pages.
 */
public class ViewAnimator {

    /**
     * A heart over a round background grows in the middle of the banner and fades away.
     */
    public void animateBannerLike(final ImageView likeImage, final View likeBackground) {
        likeImage.setVisibility(View.VISIBLE);
        likeBackground.setVisibility(View.VISIBLE);
        likeImage.setScaleX(0.1f);
        likeImage.setScaleY(0.1f);
        likeBackground.setScaleX(0.1f);
        likeBackground.setScaleY(0.1f);
        // The background fade starts from opaque; the image's alpha relies on the end listener of
        // a previous run having set it back to 1.
        likeBackground.setAlpha(1f);

        AnimatorSet grow = new AnimatorSet();
        grow.playTogether(
                ObjectAnimator.ofFloat(likeBackground, "scaleX", 0.1f, 1f),
                ObjectAnimator.ofFloat(likeBackground, "scaleY", 0.1f, 1f),
                ObjectAnimator.ofFloat(likeImage, "scaleX", 0.1f, 1f),
                ObjectAnimator.ofFloat(likeImage, "scaleY", 0.1f, 1f));
        grow.setDuration(300);
        grow.setInterpolator(new OvershootInterpolator());

        AnimatorSet fade = new AnimatorSet();
        fade.playTogether(
                ObjectAnimator.ofFloat(likeBackground, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(likeImage, "alpha", 1f, 0f));
        fade.setDuration(300);
        fade.setInterpolator(new DecelerateInterpolator());

        AnimatorSet all = new AnimatorSet();
        // The grow phase runs first and the fade second, 600 ms in total.
        all.playSequentially(grow, fade);
        all.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE keeps the views' layout space, so hiding them does not shift the
                // banner.
                likeImage.setVisibility(View.INVISIBLE);
                likeBackground.setVisibility(View.INVISIBLE);
                // Alpha goes back to 1 after hiding, so the next call shows both views opaque.
                likeImage.setAlpha(1f);
                likeBackground.setAlpha(1f);
            }
        });
        all.start();
    }

    /**
     * Shows the favourite (isFav) or reminder icon in its on or off state, with a small bounce.
     */
    public void animateHeartButton(ImageView button, boolean on, boolean isFav) {
        // isFav chooses the favourite or reminder icon, and on chooses its active or normal
        // drawable.
        if (isFav) {
            button.setImageResource(on ? R.drawable.ic_fav_active : R.drawable.ic_fav_normal);
        } else {
            button.setImageResource(on ? R.drawable.ic_reminder_active : R.drawable.ic_reminder_normal);
        }
        AnimatorSet bounce = new AnimatorSet();
        bounce.playTogether(
                ObjectAnimator.ofFloat(button, "scaleX", 0.2f, 1f),
                ObjectAnimator.ofFloat(button, "scaleY", 0.2f, 1f));
        bounce.setDuration(300);
        // Tension 4 is twice the interpolator's default of 2, so the icon overshoots past full
        // size further before settling.
        bounce.setInterpolator(new OvershootInterpolator(4f));
        bounce.start();
    }
}
