/*
 * Lists sub-channel names in a RecyclerView using the channel_list_dialog_layout row. Rows
 * alternate between light grey and white backgrounds by position.
 */
package com.ixdavan.ucnandroid.presentation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.common.SubChannelList;

import java.util.ArrayList;

public class SubChannelListAdapter extends RecyclerView.Adapter<SubChannelListAdapter.MyViewHolder> {

    Context context;
    /**
     * The caller's list is stored as given, so the item count follows it.
     */
    ArrayList<SubChannelList> subChannelListArrayList;

    public SubChannelListAdapter(Context context, ArrayList<SubChannelList> subChannelListArrayList) {
        this.context = context;
        this.subChannelListArrayList = subChannelListArrayList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.channel_list_dialog_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // A NullPointerException while binding, such as a null entry or a missing view, is printed
        // and the row keeps whatever it showed before.
        try {
            SubChannelList subChannelList = subChannelListArrayList.get(position);
            holder.channel_name.setText(subChannelList.getChannelName());

            // Positions 0, 2, 4 get light grey and 1, 3, 5 white; the background is set on every
            // bind, so a recycled row always gets the colour for its new position.
            if (position % 2 == 0) {
                holder.ll_main.setBackground(context.getResources().getDrawable(R.drawable.square_shape_light_grey));
            } else {
                holder.ll_main.setBackground(context.getResources().getDrawable(R.drawable.square_shape_white));
            }
        } catch (NullPointerException n) {
            n.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return subChannelListArrayList.size();
    }

    /**
     * Holds the name text and the background container found once per inflated row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView channel_name;
        LinearLayout ll_main;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.channel_name = (TextView) itemView.findViewById(R.id.channel_name);
            this.ll_main = (LinearLayout) itemView.findViewById(R.id.ll_main);
        }
    }
}
