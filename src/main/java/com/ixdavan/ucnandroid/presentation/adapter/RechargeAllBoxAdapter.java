/*
 * Lists set-top boxes with their package amounts and ends with a footer row showing the total.
 * getItemCount adds one to the list size, and getItemViewType marks the last position as the
 * footer. onCreateViewHolder and onBindViewHolder then branch on that type. The footer total is
 * recomputed from the whole list on every bind.
 */
package com.ixdavan.ucnandroid.presentation.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.common.UcnSubscriberModel;
import com.ixdavan.ucnandroid.presentation.activity.RechargeAllBox;

import java.util.ArrayList;

public class RechargeAllBoxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes; getItemViewType returns only these two.
     */
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 2;

    private ArrayList<UcnSubscriberModel> list;
    private RechargeAllBox rechargeAllBox;

    public RechargeAllBoxAdapter(RechargeAllBox rechargeAllBox, ArrayList<UcnSubscriberModel> list) {
        this.list = list;
        this.rechargeAllBox = rechargeAllBox;
    }

    // One extra row for the footer
    @Override
    public int getItemCount() {
        return list.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recharge_all_box_list_footer, parent, false);
            FooterViewHolder footerViewHolder = new FooterViewHolder(view);
            return footerViewHolder;
        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rechage_all_box_list_layout, parent, false);
            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            // Positions 0 to list.size()-1 map directly to list entries; the footer position never
            // reaches this branch.
            UcnSubscriberModel ucnSubscriberModel = list.get(position);
            myViewHolder.tvStbNo.setText(ucnSubscriberModel.getStbNo());
            myViewHolder.tvAmount.setText(ucnSubscriberModel.getPackageAmount());
        } else if (holder instanceof FooterViewHolder) {

            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // The footer shows the sum of the row amounts.
            double total = 0;
            for (UcnSubscriberModel ucnSubscriberModel : list) {
                // Each amount string goes through Double.parseDouble, which throws
                // NumberFormatException for text that is not a number. With amounts "150" and
                // "99.5" the total is 249.5 and the footer shows "249.5"; an empty list shows
                // "0.0".
                total += Double.parseDouble(ucnSubscriberModel.getPackageAmount());
            }
            footerViewHolder.tvtotalAmount.setText(String.valueOf(total));
        }

    }

    @Override
    public int getItemViewType(int position) {
        // With three entries, positions 0 to 2 are items and position 3, equal to list.size(), is
        // the footer.
        if (position == list.size()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvStbNo;
        TextView tvAmount;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvStbNo = itemView.findViewById(R.id.tv_stb_no);
            tvAmount = itemView.findViewById(R.id.tv_package_amount);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        TextView tvtotalAmount;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tvtotalAmount = itemView.findViewById(R.id.tv_total_amount);
        }
    }
}
