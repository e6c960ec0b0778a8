/*
 * Inflates one bb_plan_list_item row for each item in the list it was given. Rows are not filled
 * from item data, so the list only decides how many rows appear.
 */
package com.ixdavan.ucnandroid.presentation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.presentation.dummy.DummyContent;

import java.util.List;

/**
 * One plan row per placeholder item of BroadbandPlanFragment.
 */
public class BroadbandPlanRecyclerViewAdapter extends RecyclerView.Adapter<BroadbandPlanRecyclerViewAdapter.ViewHolder> {

    /**
     * Kept as the list passed in, so later changes to it show only after the owner notifies the
     * adapter.
     */
    private final List<DummyContent.DummyItem> mValues;

    public BroadbandPlanRecyclerViewAdapter(List<DummyContent.DummyItem> items) {
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bb_plan_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // The row count is read from the list on each call; a null list would throw here.
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }
}
