/*
 * Lists date labels and marks one position as selected with an icon and the primary color, showing
 * the others in light gray. Tapping a row first tells the caller's listener, then moves the
 * selection to that row and redraws every row. The starting selection comes from the constructor.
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

public class DateFilterAdapter extends RecyclerView.Adapter<DateFilterAdapter.DataObjectHolder>
{
    Activity activity;
    RecyclerItemClickListener.OnItemClickListener mlistener;
    List<String> dateArray;
    /**
     * An index into dateArray. A value outside 0 to size-1, such as -1, highlights no row.
     */
    private int selectedDatePosition;

    public DateFilterAdapter(Activity act, List<String> datesArray, RecyclerItemClickListener.OnItemClickListener mlistener, int selected)
    {
        this.activity = act;
        this.mlistener = mlistener;
        this.dateArray=datesArray;
        this.selectedDatePosition=selected;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_channel_date_filter, parent, false);
        DateFilterAdapter.DataObjectHolder dataObjectHolder = new DateFilterAdapter.DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(final DateFilterAdapter.DataObjectHolder holder, final int position)
    {
        holder.txtvDuration.setText(dateArray.get(position));

        // With selection 2, row 2 shows the icon in the primary color and rows 0, 1 and 3 show
        // gray text with no icon.
        if(selectedDatePosition==position)
        {
            holder.imgSelected.setVisibility(View.VISIBLE);
            holder.txtvDuration.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        }
        else
        {
            holder.imgSelected.setVisibility(View.GONE);
            holder.txtvDuration.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
        }

        holder.dateFilterItemLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The listener runs before the selection moves, so it receives the tapped position
                // while this adapter still marks the old row.
                mlistener.onItemClick(v, position);
                selectedDatePosition=position;
                // Redraws all rows, not just the tapped one, so the previously selected row loses
                // its icon and color.
                DateFilterAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return dateArray.size();
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder
    {
        public TextView txtvDuration;
        public ImageView imgSelected;
        public RelativeLayout dateFilterItemLayout;

        public DataObjectHolder(View itemView)
        {
            super(itemView);
            txtvDuration=(TextView)itemView.findViewById(R.id.txtDateTime);
            imgSelected=(ImageView)itemView.findViewById(R.id.imgSelected);
            dateFilterItemLayout=(RelativeLayout)itemView.findViewById(R.id.channelDateFilterLayout);
        }
    }
}
