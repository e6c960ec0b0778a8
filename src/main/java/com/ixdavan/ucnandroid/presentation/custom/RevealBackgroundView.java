/*
 * Paints nothing until startFromLocation. It then animates a filled circle from a screen point
 * until the radius reaches the view's diagonal, over 400 ms. After that it fills the whole
 * rectangle. Every state move goes through changeState, which notifies the listener only when the
 * state really changes. setToFinishedFrame jumps straight to the full fill.
 */
package com.ixdavan.ucnandroid.presentation.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

/**
 * A background that fills itself with a circle growing from a point; listeners learn the state:
 * STATE_NOT_STARTED, STATE_FILL_STARTED, then STATE_FINISHED (2).
 */
public class RevealBackgroundView extends View {
    public static final int STATE_NOT_STARTED = 0;
    public static final int STATE_FILL_STARTED = 1;
    public static final int STATE_FINISHED = 2;
    private static final int FILL_TIME = 400;

    public interface OnStateChangeListener {
        void onStateChange(int state);
    }

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state = STATE_NOT_STARTED;
    /**
     * View-local centre of the growing circle.
     */
    private int startX, startY;
    /**
     * Current circle radius, written by the animator on each frame and read by onDraw.
     */
    private float radius;
    private OnStateChangeListener onStateChangeListener;

    public RevealBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void setFillPaintColor(int color) {
        fillPaint.setColor(color);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.onStateChangeListener = listener;
    }

    /**
     * Starts the reveal from a point given in screen coordinates.
     */
    public void startFromLocation(int[] location) {
        int[] own = new int[2];
        getLocationOnScreen(own);
        // Screen coordinates become view-local by subtracting the view's own screen position: a
        // tap at (300,800) in a view at (0,200) gives (300,600).
        startX = location[0] - own[0];
        startY = location[1] - own[1];
        // The state changes before the animator starts, so the listener hears FILL_STARTED before
        // any circle frame.
        changeState(STATE_FILL_STARTED);
        // The diagonal is the farthest distance between two points of the view, so the circle
        // covers every corner from any start inside it. A 1080x1920 view gives about 2203. The
        // size is read now, so the view should already be laid out.
        ValueAnimator animator = ValueAnimator.ofFloat(0, (float) Math.hypot(getWidth(), getHeight()));
        animator.setDuration(FILL_TIME);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // FINISHED switches onDraw from the circle to the full rectangle; after
                // setToFinishedFrame this call changes nothing and sends no second notice.
                changeState(STATE_FINISHED);
            }
        });
        animator.start();
    }

    public void setToFinishedFrame() {
        changeState(STATE_FINISHED);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In NOT_STARTED neither branch runs, so nothing is drawn.
        if (state == STATE_FINISHED) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), fillPaint);
        } else if (state == STATE_FILL_STARTED) {
            canvas.drawCircle(startX, startY, radius, fillPaint);
        }
    }

    private void changeState(int state) {
        // Repeated states are dropped so the listener never hears the same state twice in a row.
        if (this.state == state) {
            return;
        }
        this.state = state;
        if (onStateChangeListener != null) {
            onStateChangeListener.onStateChange(state);
        }
    }
}
