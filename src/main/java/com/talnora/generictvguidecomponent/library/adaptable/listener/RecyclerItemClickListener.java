/*
 * Receives the tapped row view, its adapter data and its adapter position.
 */
package com.talnora.generictvguidecomponent.library.adaptable.listener;

import android.view.View;

/** Row taps. */
public interface RecyclerItemClickListener {

    void onRecyclerViewItemClicked(View view, Object value, int position);
}
