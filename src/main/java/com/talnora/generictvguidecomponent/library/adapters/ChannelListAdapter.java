/*
 * Generic RecyclerView adapter over a list of row objects, which gets row views from the attached
 * DataObjectAdapterHelper and builds holders by reflection from a given class. The list, the
 * helper and a logo-visibility flag are shared state. The refresh, append and visibility methods
 * replace or change that state and then call notifyDataSetChanged to rebind the rows.
 * DataAdapter.build creates it, passing itself as the helper.
 */
package com.talnora.generictvguidecomponent.library.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnora.generictvguidecomponent.library.adaptable.IRecyclerViewHolder;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Generic implementation of RecyclerView.Adapter. Please attach it with proper DataAdapter object.
 *
 * @param <T> Object type of java class containing all the data of a particular row update.
 */
public class ChannelListAdapter<T> extends RecyclerView.Adapter<IRecyclerViewHolder> {

    private static final String TAG = "CustomAdapter";

    /**
     * Supplies inflated row views; refreshData(DataObjectAdapterHelper) swaps it, which affects
     * only rows created afterwards.
     */
    private DataObjectAdapterHelper helper;
    /**
     * Overwritten by each onCreateViewHolder call, so it holds only the latest holder.
     */
    private ViewHolderHelper viewHolder;
    private ArrayList<T> mDataSet;
    private Class viewHolderClass;
    private boolean isBaseList;
    /**
     * Starts true; it goes to each new holder and into every bindData call.
     */
    private boolean visiblity;

    @Deprecated
    private ChannelListAdapter(DataObjectAdapterHelper helper) {
        this.helper = helper;
        mDataSet = helper.getDataList();
        isBaseList = false;
        visiblity = true;
    }

    public ChannelListAdapter(DataAdapter helper, Class viewHolderClass) {
        this.helper = helper;
        this.viewHolderClass = viewHolderClass;
        mDataSet = helper.getDataList();
        isBaseList = false;
        visiblity = true;
    }

    public ChannelListAdapter(DataAdapter helper, Class viewHolderClass, boolean isBaseList) {
        this.helper = helper;
        this.viewHolderClass = viewHolderClass;
        mDataSet = helper.getDataList();
        this.isBaseList = isBaseList;
        visiblity = true;
    }

    @Override
    public IRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = helper.getView(layoutInflater, viewGroup);
        try {
            // The holder class must declare a one-View constructor and a createInstance(View)
            // method. A temporary instance is built from that constructor, and createInstance is
            // called on it with the same view. Its result must be a ViewHolderHelper, and it
            // becomes the holder.
            Method createInstanceMethod = viewHolderClass.getDeclaredMethod("createInstance", View.class);
            Class[] paramTypes = {View.class};
            viewHolder = (ViewHolderHelper) createInstanceMethod.invoke(
                    viewHolderClass
                            .getDeclaredConstructor(paramTypes).newInstance(view), view);
            viewHolder.setIsBaseList(isBaseList);
            viewHolder.updateChannelLogoVisibility(visiblity);

        } catch (Exception e) {
            // On failure, the error is rethrown so no stale or null holder is returned.
            e.printStackTrace();
            throw new RuntimeException("Unable to create view holder for " + viewHolderClass, e);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(IRecyclerViewHolder viewHolder, final int position) {
        viewHolder.bindData(mDataSet.get(position), visiblity);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Takes the caller's list by reference, so later changes to it show up after the next notify.
     */
    public void refreshData(ArrayList<T> data) {
        this.mDataSet = data;
        this.notifyDataSetChanged();
    }

    public void refreshData(DataObjectAdapterHelper dataHelper) {
        this.helper = dataHelper;
        mDataSet = helper.getDataList();
        notifyDataSetChanged();
    }

    /**
     * Adds in place to the current list; when that list is the one DataAdapter holds, both see the
     * new rows.
     */
    public void appendData(ArrayList<T> data) {
        this.mDataSet.addAll(data);
        notifyDataSetChanged();
    }

    @Deprecated
    public void appendData(DataObjectAdapterHelper dataHelper) {
        this.helper = dataHelper;
        this.mDataSet.addAll(helper.getDataList());
        notifyDataSetChanged();
    }

    public void updateChannelLogoVisibility(boolean visibility){
        this.visiblity = visibility;
        notifyDataSetChanged();
    }

    /**
     * Returns null when no list is set or the position is at or past the end, e.g. position 5 on a
     * 5-item list.
     */
    public T getDataAtPosition(int position) {
        if (mDataSet != null) {
            if (mDataSet.size() > position) {
                return mDataSet.get(position);
            }
        }
        return null;
    }
}
