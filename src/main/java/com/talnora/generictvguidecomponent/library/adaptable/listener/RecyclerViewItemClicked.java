/*
 * Sees each touch on the RecyclerView before its rows do and feeds it to a gesture detector. Only
 * a completed single tap over a row with a valid adapter position is intercepted and reported,
 * with the row's data read from the ChannelListAdapter.
 */
package com.talnora.generictvguidecomponent.library.adaptable.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.talnora.generictvguidecomponent.library.adapters.ChannelListAdapter;

/**
 * Turns a tap on a row of a list fed by ChannelListAdapter into
 * onRecyclerViewItemClicked(row, data at that position, position). Scrolls and flings are not taps.
 */
public class RecyclerViewItemClicked implements RecyclerView.OnItemTouchListener {

    private final RecyclerItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerViewItemClicked(Context context, RecyclerItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // Events outside any row, or arriving while there is no listener, are neither fed to the
        // detector nor intercepted.
        if (row == null || listener == null || !gestureDetector.onTouchEvent(e)) {
            return false;
        }
        int position = recyclerView.getChildAdapterPosition(row);
        // A row that is being removed or is not yet laid out has no adapter position, and the tap
        // is then let through.
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        Object data = ((ChannelListAdapter) recyclerView.getAdapter()).getDataAtPosition(position);
        listener.onRecyclerViewItemClicked(row, data, position);
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
