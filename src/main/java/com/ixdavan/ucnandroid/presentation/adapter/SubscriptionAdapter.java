/*
 * Binds DummyContent items to dashboard subscription overview cards and reports the item of a
 * tapped card to an OnListFragmentInteractionListener. Each bind only stores the item on the
 * holder and sets a click listener; no item data is written into the card's views.
 */
package com.ixdavan.ucnandroid.presentation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.presentation.callbacks.OnListFragmentInteractionListener;
import com.ixdavan.ucnandroid.presentation.dummy.DummyContent;

import java.util.List;

public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.ViewHolder> {

    private final List<DummyContent.DummyItem> mValues;
    /**
     * May be null, in which case taps do nothing.
     */
    private final OnListFragmentInteractionListener mListener;

    public SubscriptionAdapter(List<DummyContent.DummyItem> items, OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_dashboard_subscription_overview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The listener reads holder.mItem when the tap happens, so a recycled card reports the
        // item it was last bound to.
        holder.mItem = mValues.get(position);

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Notify the listener that an item has been selected.
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        /**
         * Replaced on every bind; it is the item the click listener reports.
         */
        public DummyContent.DummyItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
        }


    }
}
