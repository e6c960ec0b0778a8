package com.talnora.generictvguidecomponent.library.adaptable.listener;

import android.view.View;

import java.io.Serializable;

/** Row taps; Serializable because ChannelListFragment keeps it in its arguments. */
public interface RecyclerItemClickListener extends Serializable {

    void onRecyclerViewItemClicked(View view, Object value, int position);
}
