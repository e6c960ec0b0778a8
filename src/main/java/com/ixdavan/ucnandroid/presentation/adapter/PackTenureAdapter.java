/*
 * Binds each Price in prices.price to a row showing its period label, its price in rupees and a
 * select button. A tap on select sends the row's current adapter position to the listener, which
 * maps it back into prices.price. The separator is hidden under the last row only.
 */
package com.ixdavan.ucnandroid.presentation.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.object.gson.Price;
import com.ixdavan.ucnandroid.object.gson.Prices;
import com.ixdavan.ucnandroid.presentation.callbacks.RecyclerItemClickListener;

/**
 * The tenures of a pack in its tenure popup: period, price and a select button that reports the
 * row to the listener.
 */
public class PackTenureAdapter extends RecyclerView.Adapter<PackTenureAdapter.ViewHolder> {

    private final Activity activity;
    private final Prices prices;
    private final RecyclerItemClickListener.OnItemClickListener listener;

    public PackTenureAdapter(Activity activity, Prices prices, RecyclerItemClickListener.OnItemClickListener listener) {
        this.activity = activity;
        this.prices = prices;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_pack_tenure, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The position indexes prices.price directly, matching the count from getItemCount.
        Price price = prices.price.get(position);
        // Switching on a null String throws, so a missing period is mapped to "" first.
        String months = price.periodinmonths == null ? "" : price.periodinmonths;
        // Periods of 1, 3, 6 and 12 months get fixed labels. Any other value falls to the default:
        // "24" shows as "24" plus the months string, and an empty period leaves only a space
        // before it.
        switch (months) {
            case "1":
                holder.tenureMonth.setText("Monthly");
                break;
            case "3":
                holder.tenureMonth.setText("Quarterly");
                break;
            case "6":
                holder.tenureMonth.setText("Half Yearly");
                break;
            case "12":
                holder.tenureMonth.setText("Yearly");
                break;
            default:
                holder.tenureMonth.setText(months + " " + activity.getString(R.string.months));
        }
        // Shows the rupees string, a space and the price text as given, for example the rupees
        // string followed by " 499".
        holder.tenureAmount.setText(activity.getString(R.string.rupees) + " " + price.channelprice);
        holder.selectTenure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not captured at bind time, so it stays correct
                // if rows shift; during a layout change it can be RecyclerView.NO_POSITION.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        // INVISIBLE keeps the separator's space, so the last row keeps the same height as the
        // others.
        holder.separator.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // A missing Prices object or price list gives zero rows instead of an error.
        return prices == null || prices.price == null ? 0 : prices.price.size();
    }

    /**
     * Looks up the row's views once so binding does not search the layout on each call.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tenureMonth;
        final Button tenureAmount, selectTenure;
        final View separator;

        ViewHolder(View itemView) {
            super(itemView);
            tenureMonth = (TextView) itemView.findViewById(R.id.tenure_month_textview);
            tenureAmount = (Button) itemView.findViewById(R.id.plan_price);
            selectTenure = (Button) itemView.findViewById(R.id.select_tenure_button);
            separator = itemView.findViewById(R.id.tenure_item_separator);
        }
    }
}
