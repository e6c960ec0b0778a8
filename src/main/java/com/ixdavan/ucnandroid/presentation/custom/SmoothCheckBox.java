/*
 * A round check box. A click calls setChecked(!checked, true). Every change goes through
 * setChecked(boolean, boolean), which ignores calls that change nothing, redraws, may play a scale
 * pop, then tells the listener. The view measures to 24dp unless its parent dictates otherwise,
 * and onDraw scales the ring or tick to the shorter side.
 */
package com.ixdavan.ucnandroid.presentation.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round check box: a grey ring when unchecked, a filled circle with a tick when checked. A tap
 * toggles it; the listener hears every change of state.
 */
public class SmoothCheckBox extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }

    private static final int CHECKED_COLOR = Color.rgb(0x15, 0x65, 0xC0);
    private static final int UNCHECKED_COLOR = Color.rgb(0xBD, 0xBD, 0xBD);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private OnCheckedChangeListener listener;

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // User taps are animated; programmatic changes through setChecked(boolean) are
                // not.
                setChecked(!checked, true);
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Programmatic changes still reach the listener, just without the pop.
        setChecked(checked, false);
    }

    /**
     * With animate the box pops briefly as it changes.
     */
    public void setChecked(boolean checked, boolean animate) {
        // Returning here means setting the current value again neither redraws nor calls the
        // listener.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (animate) {
            // The view jumps to 80% size and grows back to full over 200 ms.
            setScaleX(0.8f);
            setScaleY(0.8f);
            animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        }
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 24dp at density 3 is 72px; resolveSize then honours an exact or at-most size from the
        // parent.
        int size = Math.round(24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shorter side sets the circle so it fits in non-square bounds.
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2f;
        // The stroke is a twelfth of the size but at least 2px: 72px gives 6px, 18px gives 2px.
        float stroke = Math.max(2f, size / 12f);
        paint.setStrokeWidth(stroke);
        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(CHECKED_COLOR);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            // The tick is two strokes placed as fractions of the radius, so it scales with the
            // view.
            canvas.drawLine(cx - r * 0.45f, cy, cx - r * 0.1f, cy + r * 0.35f, paint);
            canvas.drawLine(cx - r * 0.1f, cy + r * 0.35f, cx + r * 0.45f, cy - r * 0.3f, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(UNCHECKED_COLOR);
            // The ring is drawn half a stroke in, because the stroke straddles the path; this
            // keeps its outer edge inside the view.
            canvas.drawCircle(cx, cy, r - stroke / 2f, paint);
        }
    }
}
