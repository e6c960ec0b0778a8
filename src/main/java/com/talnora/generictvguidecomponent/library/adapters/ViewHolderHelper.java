package com.talnora.generictvguidecomponent.library.adapters;

import android.view.View;

import com.talnora.generictvguidecomponent.library.adaptable.IRecyclerViewHolder;

/**
 * Base of the host's row holder. ChannelListAdapter builds the host's subclass by reflection: its
 * (View) constructor, then createInstance(View) on that instance.
 */
public abstract class ViewHolderHelper extends IRecyclerViewHolder {

    public ViewHolderHelper(View itemView) {
        super(itemView);
    }

    public abstract ViewHolderHelper createInstance(View view);
}
