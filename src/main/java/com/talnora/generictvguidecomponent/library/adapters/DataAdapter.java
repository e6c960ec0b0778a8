/*
 * Builds and owns a ChannelListAdapter for a RecyclerView through a chained builder whose
 * in-progress object lives in a static field. bindData starts a fresh instance and stores the list
 * both as its data and as the helper's data list. forRecyclerView, withItemLayout,
 * withViewHolderClass and, optionally, baseList fill in the rest. build checks the required parts,
 * attaches the adapter and clears the static field. Afterwards refreshData and appendData push
 * list changes to the adapter.
 */
package com.talnora.generictvguidecomponent.library.adapters;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;

import com.talnora.generictvguidecomponent.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * If you have a list of data objects you can use this Data Adapter to attach to Your recycler view.
 * Also you can add more data to the adapter via {@link DataAdapter#appendData(ArrayList)} method.
 */
public class DataAdapter<T> extends DataObjectAdapterHelper implements Serializable {

    /**
     * Only one build can be in progress at a time; calling bindData again before build replaces
     * the earlier instance.
     */
    private static DataAdapter mInstance;
    /**
     * Transient, so after deserialization this and the adapter reference are null.
     */
    private transient RecyclerView mRecyclerView;
    private transient ChannelListAdapter mAdapter;
    private ArrayList<T> data;
    private boolean isBaseList;

    private DataAdapter() {
    }

    @Deprecated
    private DataAdapter(ArrayList<T> dataSet, RecyclerView recyclerView) {
        super(dataSet);
        this.data = dataSet;
        mRecyclerView = recyclerView;
        mAdapter = new ChannelListAdapter(this, viewHolderClass);
        setLayoutRes(R.layout.tv_guide_row_item);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Deprecated
    private DataAdapter(ArrayList<T> dataSet, RecyclerView recyclerView, @LayoutRes int layout) {
        super(dataSet);
        this.data = dataSet;
        mRecyclerView = recyclerView;
        mAdapter = new ChannelListAdapter(this, viewHolderClass);
        setLayoutRes(layout);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Example chain:
     * DataAdapter.bindData(list).forRecyclerView(rv).withItemLayout(layout).withViewHolderClass(Holder.class).build();
     * each step returns the static in-progress instance.
     */
    public static DataAdapter bindData(ArrayList data) {
        mInstance = new DataAdapter();
        mInstance.data = data;
        mInstance.setDataList(data);
        return mInstance;
    }

    public DataAdapter forRecyclerView(RecyclerView recyclerView) {
        if (mInstance == null) {
            throw new IllegalStateException("Start building object using bindData(ArrayList data) method");
        }
        mInstance.mRecyclerView = recyclerView;
        mInstance.setRecyclerView(recyclerView);
        return mInstance;
    }

    public DataAdapter withItemLayout(@LayoutRes int layoutId) {
        if (mInstance == null) {
            throw new IllegalStateException("Start building object using bindData(ArrayList data) method");
        }
        mInstance.setLayoutRes(layoutId);
        return mInstance;
    }

    public DataAdapter baseList(boolean isBaseList) {
        if (mInstance == null) {
            throw new IllegalStateException("Start building object using bindData(ArrayList data) method");
        }
        this.isBaseList = isBaseList;
        mInstance.setIsBaseList(isBaseList);
        return mInstance;
    }

    private void setIsBaseList(boolean isBaseList) {
        this.isBaseList = isBaseList;
    }

    public DataAdapter withViewHolderClass(Class viewHolderClass) {
        if (mInstance == null) {
            throw new IllegalStateException("Start building object using bindData(ArrayList data) method");
        }
        mInstance.setViewHolderClass(viewHolderClass);
        return mInstance;
    }

    /**
     * The checks run in order, so a missing RecyclerView is reported before a missing layout. The
     * adapter is made from this object's view holder class and flags, so build must be called on
     * the instance the chain returned. Clearing the static field makes every builder step throw
     * until bindData starts a new build.
     */
    public DataAdapter build() {
        if (mInstance == null) {
            throw new IllegalStateException("Start building object using bindData(ArrayList data) method");
        }
        if (mInstance.mRecyclerView == null) {
            throw new IllegalStateException("RecyclerView instance not attached please call forRecyclerView(RecyclerView view) method");
        }
        // -1 is the unset default from DataObjectAdapterHelper.
        if (mInstance.layoutRes == -1) {
            throw new IllegalStateException("RecyclerView item layout not provided please call withItemLayout(@LayoutRes " +
                    "int layoutRes) method");
        }
        if (mInstance.viewHolderClass == null) {
            throw new IllegalStateException("RecyclerView item ViewHolder class not provided please call withViewHolderClass(Class " +
                    "viewHolderclass) method");
        }
        mInstance.mAdapter = new ChannelListAdapter(mInstance, viewHolderClass, isBaseList);
        mInstance.mRecyclerView.setAdapter(mAdapter);
        DataAdapter built = mInstance;
        mInstance = null;
        return built;
    }

    @Override
    public void setLayoutRes(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
    }

    @Override
    public ChannelListAdapter<T> getAdapter() {
        return mAdapter;
    }

    /**
     * Swaps in a new list for this object and for the adapter; getDataList still returns the list
     * that was given to bindData.
     */
    public void refreshData(ArrayList<T> data) {
        this.data = data;
        getAdapter().refreshData(this.data);
    }

    /**
     * A null argument fails in addAll before the adapter is touched.
     */
    public void appendData(ArrayList<T> data) {
        this.data.addAll(data);
        // the adapter shares this list, so it only needs to be told about the change
        getAdapter().refreshData(this.data);
    }

}
