package com.talnora.generictvguidecomponent.library.adaptable;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * It's your responsibility to initiate the View instance for ViewHolder via this->getView() method. Once you have your view ready make an
 * instance of ViewHolder and return via getViewHolder() method. Finally you need to bind your data with View in the bindData() method.
 * 
 * @param <T>
 */
public interface AdaptableAdapter<T> {

    /**
     * Layout resource inflated for each row; -1 means no layout has been set yet.
     */
    @LayoutRes
    public int getLayoutView();

    public View getView(LayoutInflater inflater, ViewGroup parent);

    public RecyclerView.ViewHolder getViewHolder(View view);

    /**
     * Binds one row's data to its holder; visible carries the channel logo visibility flag.
     */
    public void bindData(T data, IRecyclerViewHolder viewHolder, boolean visible);

}
