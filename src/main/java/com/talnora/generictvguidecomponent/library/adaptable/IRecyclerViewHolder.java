/*
 * Abstract ViewHolder for ChannelListAdapter rows: the adapter builds a subclass per row, sets its
 * base-list flag and channel logo visibility, and on every bind hands bindData the row object with
 * the current visibility flag.
 */
package com.talnora.generictvguidecomponent.library.adaptable;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Super class for RecyclerView.ViewHolder. All ViewHolder must implement this abstract class
 */
public abstract class IRecyclerViewHolder extends RecyclerView.ViewHolder {

    public IRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(Object data, boolean visible);

    public abstract void updateChannelLogoVisibility(boolean visibility);

    public abstract boolean getChannelLogoVisibility();

    public abstract boolean isBaseList();

    public abstract void setIsBaseList(boolean isBaseList);
}
