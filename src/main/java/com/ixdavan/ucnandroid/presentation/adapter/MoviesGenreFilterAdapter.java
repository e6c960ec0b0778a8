package com.ixdavan.ucnandroid.presentation.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.object.gson.Programmesubgenre;
import com.ixdavan.ucnandroid.presentation.callbacks.RecyclerItemClickListener;

import java.util.List;

// Provide a reference to the views for each data item
// Complex data items may need more than one view per item, and
// you provide access to all the views for a data item in a view holder
public class MoviesGenreFilterAdapter extends RecyclerView.Adapter<MoviesGenreFilterAdapter.DataObjectHolder> {
    public class DataObjectHolder extends RecyclerView.ViewHolder {
        public TextView txtvDuration;
        public ImageView imgSelected;
        public RelativeLayout dateFilterItemLayout;


        public DataObjectHolder(View itemView) {
            super(itemView);
            txtvDuration = (TextView) itemView.findViewById(R.id.txtDateTime);
            imgSelected = (ImageView) itemView.findViewById(R.id.imgSelected);
            dateFilterItemLayout = (RelativeLayout) itemView.findViewById(R.id.channelDateFilterLayout);
        }
    }

    private List<Programmesubgenre> programmesubgenreList;
    private RecyclerItemClickListener.OnItemClickListener mlistener;

    private Activity activity;
    private int selectedGenrePosition;


    public MoviesGenreFilterAdapter(Activity activity, List<Programmesubgenre> programmesubgenreList, RecyclerItemClickListener.OnItemClickListener listener, int selectedGenrePosition) {
        this.activity = activity;
        mlistener = listener;
        this.programmesubgenreList = programmesubgenreList;
        this.selectedGenrePosition = selectedGenrePosition;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_channel_date_filter, parent, false);
        DataObjectHolder objectHolder = new DataObjectHolder(itemView);
        return objectHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.txtvDuration.setText(programmesubgenreList.get(position).subgenre);
        // Only the row at selectedGenrePosition shows the tick and primary colour; every other row
        // is reset, because recycled views keep their previous state.
        if (selectedGenrePosition == position) {
            holder.imgSelected.setVisibility(View.VISIBLE);
            holder.txtvDuration.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        } else {
            holder.imgSelected.setVisibility(View.GONE);
            holder.txtvDuration.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
        }

        holder.dateFilterItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told about the click before the selection moves, then every row
                // is rebound so the old tick is cleared.
                mlistener.onItemClick(v, position);
                selectedGenrePosition = position;
                notifyDataSetChanged();

            }
        });

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // An empty list shows no rows; the list must not be null.
        return programmesubgenreList.size();
    }
}
