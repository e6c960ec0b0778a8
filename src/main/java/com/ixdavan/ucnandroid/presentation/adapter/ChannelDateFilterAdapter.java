/*
 * Lists date strings in a RecyclerView and marks one position as selected with a check image and
 * the primary colour. A tap on a row first calls the item-click listener with that position, then
 * moves the selection there and redraws every row. The selection lives only in this adapter,
 * starting from the index passed to the constructor.
 */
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
import com.ixdavan.ucnandroid.presentation.callbacks.RecyclerItemClickListener;

import java.util.List;

public class ChannelDateFilterAdapter extends RecyclerView.Adapter<ChannelDateFilterAdapter.DataObjectHolder> {
    Activity activity;
    RecyclerItemClickListener.OnItemClickListener mlistener;
    List<String> dateArray;
    /**
     * Index of the highlighted row; a value outside 0..size-1 highlights none.
     */
    private int dateSelectedPoints;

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

    public ChannelDateFilterAdapter(Activity activity, List<String> dateArray, RecyclerItemClickListener.OnItemClickListener OnItemClicklistener,int dateSelectedPoints) {
        this.activity = activity;
        this.mlistener=OnItemClicklistener;
        this.dateArray=dateArray;
        this.dateSelectedPoints=dateSelectedPoints;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_channel_date_filter, parent, false);
        return new DataObjectHolder(view);
    }

   @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {

       holder.txtvDuration.setText(dateArray.get(position));

       // Both branches set both the image and the colour, so a reused row never keeps the
       // highlight from an earlier position.
       if(dateSelectedPoints == position)
       {
           holder.imgSelected.setVisibility(View.VISIBLE);
           holder.txtvDuration.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
       }
       else {
           holder.imgSelected.setVisibility(View.GONE);
           holder.txtvDuration.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
       }

       holder.dateFilterItemLayout.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The listener sees the new position before the selection is moved. Redrawing all
               // rows then clears the old highlight: with 2 selected, a tap on 0 highlights row 0
               // and resets row 2.
               mlistener.onItemClick(v,position);
               dateSelectedPoints=position;
               notifyDataSetChanged();
           }
       });
    }

    @Override
    public int getItemCount() {
        // One row per date string.
        return dateArray.size();
    }
}
