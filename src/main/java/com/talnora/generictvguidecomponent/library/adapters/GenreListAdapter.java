/*
 * Single-choice list of genre filter labels, like the date filter list but marking the chosen row
 * with orange text and the visible item_selected image instead of a border. Tapping a row's
 * container selects its position, informs the optional listener and rebinds every row.
 */
package com.talnora.generictvguidecomponent.library.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnora.generictvguidecomponent.R;

import java.util.ArrayList;

public class GenreListAdapter extends RecyclerView.Adapter<GenreListAdapter.ViewHolder> {

    private final ArrayList<String> filterList;
    private OnItemClickListener mItemClickListener;
    private Context context;
    /**
     * Index of the highlighted row; a value that matches no position, such as -1, highlights none.
     */
    private int selectedItem;


    public GenreListAdapter(Context context, ArrayList<String> filterList, int selectedItem) {
        this.context = context;
        this.filterList = filterList;
        this.selectedItem = selectedItem;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.genre_filter_item_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.filterItem.setText(filterList.get(position));
        if (position == selectedItem) {
            viewHolder.filterItem.setTextColor(ContextCompat.getColor(context, R.color.orange));
            viewHolder.itemSelected.setVisibility(View.VISIBLE);
        } else {
            viewHolder.filterItem.setTextColor(ContextCompat.getColor(context, R.color.light_gray));
            // INVISIBLE rather than GONE keeps the image's space in the layout; setting it on
            // every bind also resets recycled views.
            viewHolder.itemSelected.setVisibility(View.INVISIBLE);
        }
    }

    public void SetOnItemClickListener(final OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return filterList.size();
    }

    /**
     * Only stores the index; rows redraw only after notifyDataSetChanged.
     */
    public void changeSelection(int selectedItem) {
        this.selectedItem = selectedItem;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Inner class so its click handler reaches the adapter's selection and notifyDataSetChanged.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout filterContainer;
        TextView filterItem;
        ImageView itemSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            filterContainer = (RelativeLayout) itemView.findViewById(R.id.filter_container);
            filterItem = (TextView) itemView.findViewById(R.id.filter_item);
            itemSelected = (ImageView) itemView.findViewById(R.id.item_selected);
            // Only the container reacts to taps, not the whole item view.
            filterContainer.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Uses the layout position, which matches what the user saw when tapping. For example,
            // tapping the fourth row selects 3 before the listener gets 3.
            changeSelection(getLayoutPosition());
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, getLayoutPosition());
            }
            notifyDataSetChanged();
        }

    }
}
