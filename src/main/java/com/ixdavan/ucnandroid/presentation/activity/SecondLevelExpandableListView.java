/*
 * Lets an expandable list sit inside another list by reporting the height of all its content
 * instead of a scrollable window.
 */
package com.ixdavan.ucnandroid.presentation.activity;

import android.content.Context;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that does not scroll but measures itself
 * so that it fully expands.
 */

public class SecondLevelExpandableListView extends ExpandableListView {
    public SecondLevelExpandableListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // pass a large AT_MOST height so the list measures all of its rows
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                999999, MeasureSpec.AT_MOST);

        // The parent then sizes this view to the measured content, so the list itself never needs
        // to scroll.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
