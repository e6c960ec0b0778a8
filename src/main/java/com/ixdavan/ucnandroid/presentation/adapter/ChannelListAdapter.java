/*
 * A generic RecyclerView adapter whose rows come from a helper's data list and whose view holders
 * are built by reflection from a given class. That class needs a constructor taking a View and a
 * declared method createInstance(View) that returns a ViewHolderHelper. Each new holder receives
 * the base-list flag and the current channel-logo visibility, and each bind passes the visibility
 * again. The data can be replaced or appended to, and each change calls notifyDataSetChanged.
 */
package com.ixdavan.ucnandroid.presentation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnora.generictvguidecomponent.library.adaptable.IRecyclerViewHolder;
import com.talnora.generictvguidecomponent.library.adapters.DataAdapter;
import com.talnora.generictvguidecomponent.library.adapters.DataObjectAdapterHelper;
import com.talnora.generictvguidecomponent.library.adapters.ViewHolderHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class ChannelListAdapter<T> extends RecyclerView.Adapter<IRecyclerViewHolder>{

    private static final String TAG = "CustomAdapter";
    /**
     * The list taken from the helper; appendData adds to it in place.
     */
    private ArrayList<T> mDataSet;
    private DataObjectAdapterHelper helper;
    private Class viewHolderClass;
    private ViewHolderHelper viewHolder;
    /**
     * Passed to each holder when it is created.
     */
    private boolean isBaseList;
    /**
     * Whether channel logos show; starts true and is applied both at creation and at bind.
     */
    private boolean visiblity;


    /**
     * Leaves viewHolderClass unset, unlike the public constructors.
     */
    @Deprecated
    private ChannelListAdapter(DataObjectAdapterHelper helper) {
        this.helper = helper;
        mDataSet = (ArrayList<T>) helper.getDataList();
        isBaseList = false;
        visiblity = true;
    }

    /**
     * The base-list flag defaults to false here.
     */
    public ChannelListAdapter(DataAdapter helper, Class viewHolderClass) {
        this.helper = helper;
        this.viewHolderClass = viewHolderClass;
        mDataSet = (ArrayList<T>) helper.getDataList();
        isBaseList = false;
        visiblity = true;
    }

    public ChannelListAdapter(DataAdapter helper, Class viewHolderClass, boolean isBaseList) {
        this.helper = helper;
        this.viewHolderClass = viewHolderClass;
        mDataSet = (ArrayList<T>) helper.getDataList();
        this.isBaseList = isBaseList;
        visiblity = true;
    }


    @Override
    public IRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // The helper, not a layout id, supplies the row view.
        View view = helper.getView(inflater, viewGroup);

        // create ViewHolder
        try {
            // getDeclaredMethod finds only a method declared on that class itself. A temporary
            // instance is built through the View constructor, and createInstance is called on it
            // with the same view; its result becomes the holder.
            Method method = viewHolderClass.getDeclaredMethod("createInstance", View.class);
            viewHolder = (ViewHolderHelper) method.invoke(viewHolderClass.getDeclaredConstructor(View.class).
                    newInstance(view), view);
            // Set after creation so the holder starts in the adapter's current mode and logo
            // visibility.
            viewHolder.setIsBaseList(isBaseList);
            viewHolder.updateChannelLogoVisibility(visiblity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(IRecyclerViewHolder viewHolder, final int position) {
        // Passing the current flag lets rows redrawn after updateChannelLogoVisibility pick up the
        // new setting.
        viewHolder.bindData(mDataSet.get(position), visiblity);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Replaces the list reference; the helper stays the same.
     */
    public void refreshData(ArrayList<T> dataList)
    {
         mDataSet = dataList;
         notifyDataSetChanged();
    }

    /**
     * Replaces the helper as well, so views created from now on come from the new helper.
     */
    public void refreshData(DataObjectAdapterHelper helper)
    {
        this.helper = helper;
        mDataSet = (ArrayList<T>) helper.getDataList();
        notifyDataSetChanged();
    }

    /**
     * Adds to the current list in place, so mDataSet must already be set.
     */
    public void appendData(ArrayList<T> dataList)
    {
        mDataSet.addAll(dataList);
        notifyDataSetChanged();

    }

    @Deprecated
    public void appendData(DataObjectAdapterHelper helper)
    {
        this.helper = helper;
        mDataSet.addAll((ArrayList<T>) helper.getDataList());
        notifyDataSetChanged();
    }

    public void updateChannelLogoVisibility(boolean visiblity){
        /* Set whether channel logos are shown and redraw the list */
        this.visiblity = visiblity;
        notifyDataSetChanged();
    }
    /**
     * Returns null when there is no list or the index is past the end; for example, a size of 5
     * and an index of 5 give null.
     */
    public T getDataAtPosition(int index){
        if(mDataSet != null && mDataSet.size() > index){
            return mDataSet.get(index);
        }
        return null;
    }

}
