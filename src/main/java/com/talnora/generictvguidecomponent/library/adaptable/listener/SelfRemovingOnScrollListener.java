/*
 * Scroll listener that unregisters itself from the RecyclerView the first time scrolling settles
 * to idle, so it serves one scroll only.
 */
package com.talnora.generictvguidecomponent.library.adaptable.listener;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

public class SelfRemovingOnScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Final so a subclass cannot bypass the self-removal.
     */
    @Override
    public final void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            recyclerView.removeOnScrollListener(this);
        }
    }
}
