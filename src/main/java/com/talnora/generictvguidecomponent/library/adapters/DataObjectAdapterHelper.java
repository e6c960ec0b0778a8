/*
 * Base for adapter helpers. It holds the row list, RecyclerView, view holder class and item layout
 * id that ChannelListAdapter reads. It inflates each row from that layout and passes binding on to
 * the holder, remembering the last holder bound.
 */
package com.talnora.generictvguidecomponent.library.adapters;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnora.generictvguidecomponent.library.adaptable.AdaptableAdapter;
import com.talnora.generictvguidecomponent.library.adaptable.IRecyclerViewHolder;

import java.util.ArrayList;

/**
 * A helper abstract class where you need to create a ViewHolder for your Adapter class. Also you need to set a layout using @LayoutRes.
 *
 * @param <T> is object to attach with you adapter
 */
public abstract class DataObjectAdapterHelper<T> implements AdaptableAdapter<T> {

    protected RecyclerView recyclerView;
    protected ArrayList<T> dataList;
    protected Class viewHolderClass;

    @LayoutRes
    protected int layoutRes = -1;

    protected IRecyclerViewHolder viewHolder;

    protected DataObjectAdapterHelper(){
    }

    protected DataObjectAdapterHelper(ArrayList<T> dataList) {
        this.dataList = dataList;
    }

    @Override
    @LayoutRes
    public int getLayoutView() {
        return layoutRes;
    }

    public abstract void setLayoutRes(@LayoutRes int layoutRes);

    @Override
    public View getView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only to resolve layout params.
        return layoutInflater.inflate(getLayoutView(), viewGroup, false);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Returns the holder from the latest bindData call, or null before any.
        return viewHolder;
    }

    @Override
    public void bindData(T data, IRecyclerViewHolder viewHolder, boolean visible) {
        this.viewHolder = viewHolder;
        this.viewHolder.bindData(data, visible);
    }

    public abstract ChannelListAdapter<T> getAdapter();


    /**
     * Returns the stored list itself, not a copy; ChannelListAdapter keeps this reference, so
     * additions made through it reach the adapter.
     */
    public ArrayList<T> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList dataList) {
        this.dataList = dataList;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setViewHolderClass(Class viewHolderClass) {
        this.viewHolderClass = viewHolderClass;
    }
}
