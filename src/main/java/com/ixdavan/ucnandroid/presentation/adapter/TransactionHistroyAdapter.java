/*
 * Binds a list of ResultItem transactions to RecyclerView rows that show the date, id and amount,
 * and slides rows in on first display. onBindViewHolder fills the text and calls
 * runEnterAnimation. runEnterAnimation uses lastAnimatedPosition and animationsLocked so that each
 * position animates at most once, and all animation stops once the first one finishes.
 */
package com.ixdavan.ucnandroid.presentation.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.model.ResultItem;

import java.util.ArrayList;
import java.util.Locale;

public class TransactionHistroyAdapter extends RecyclerView.Adapter<TransactionHistroyAdapter.ViewHolder> {

    /**
     * Kept by reference as passed in, so the caller's later changes appear once the RecyclerView
     * is notified.
     */
    private final ArrayList<ResultItem> transactions;
    /**
     * Starts at -1 so that position 0 passes the "greater than" check in runEnterAnimation.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Set to true when any enter animation ends; after that no row animates again.
     */
    private boolean animationsLocked = false;
    private Context context;
    private boolean delayEnterAnimation;

    public TransactionHistroyAdapter(ArrayList<ResultItem> item, Context context) {
        transactions = item;
        this.context = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, and parent is passed
        // only so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_transaction_history, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        runEnterAnimation(holder.itemView, position);
        ResultItem item = transactions.get(position);
        holder.transactionTimeTextview.setText(item.getTransactionDate());
        holder.transactionIdTextview.setText(item.getTransactionID());
        // Locale.US fixes the decimal separator as a dot on every device, so an amount of 12.5
        // becomes "12.50" before it is placed into amount_placeholder.
        holder.transactionAmountTextview.setText(context.getString(R.string.amount_placeholder, String.format(Locale.US, "%.2f", item.getAmount())));
    }


    private void runEnterAnimation(View view, int position) {
        if (animationsLocked) return;

        // Scrolling back up rebinds lower positions, which fail this check and appear without
        // animation.
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            view.setTranslationY(200);
            view.setAlpha(0.f);
            // The view starts 200 px lower and fully transparent, then eases to its resting place
            // over 300 ms. With delayEnterAnimation true, position 5 waits 20 × 5 = 100 ms; with
            // false there is no delay.
            view.animate()
                    .translationY(0).alpha(1.f)
                    .setStartDelay(delayEnterAnimation ? 20 * (position) : 0)
                    .setInterpolator(new DecelerateInterpolator(2.f))
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animationsLocked = true;
                        }
                    })
                    .start();
        }
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView transactionTimeTextview;
        private final TextView transactionIdTextview;
        private final TextView transactionAmountTextview;

        public ViewHolder(View view) {
            super(view);
            transactionTimeTextview = (TextView) view.findViewById(R.id.transaction_time_textview);
            transactionIdTextview = (TextView) view.findViewById(R.id.transaction_id_textview);
            transactionAmountTextview = (TextView) view.findViewById(R.id.transaction_amount_textview);
        }
    }
}
