/*
 * Shows the most recent search queries, at most ten, from a shared Stack of strings, with a remove
 * icon on each row and a tap that reruns the query. Removal updates the stack, the application's
 * stored history and the RecyclerView notifications together. When the last entry goes, a
 * SearchHistoryChanged event is posted on the bus. Rows slide in with an enter animation until the
 * first one finishes, after which animations stay locked off. A tapped query is added to history
 * again and handed to the owning SearchManagerActivity to load results.
 */
package com.ixdavan.ucnandroid.presentation.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.object.busevents.SearchHistoryChanged;
import com.ixdavan.ucnandroid.presentation.activity.SearchManagerActivity;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;

import java.util.Stack;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder> {

	/**
	 * The same Stack the caller passed in, so removals here also change the caller's list.
	 */
	private final Stack<String> transactions;
    /**
     * Set to true when any enter animation ends and never reset, so only the first wave of rows
     * animates.
     */
    private boolean animationsLocked = false;
    private boolean delayEnterAnimation = false;
    /**
     * Highest position already animated; a row animates only when its position is greater, so
     * scrolling back up never replays the animation.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Queries removed through this adapter; reAddItem takes an entry back out.
     */
    private Stack<String> itemsToRemove;
	private SearchManagerActivity context;

	public SearchHistoryAdapter(Stack<String> transactionsList, SearchManagerActivity context) {
        itemsToRemove = new Stack<>();
        transactions = transactionsList;
		this.context = context;
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.list_item_search_history, viewGroup, false);
		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}
	
	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int finalPos) {
        runEnterAnimation(viewHolder.itemView, finalPos);
		viewHolder.imgRemoveEntry.setVisibility(View.VISIBLE);
		viewHolder.txtSearchQuery.setText(transactions.get(finalPos));
		viewHolder.imgRemoveEntry.setVisibility(View.VISIBLE);
        viewHolder.imgRemoveEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemRemove(viewHolder);
            }
        });

        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finalPos is the position at bind time, and this bounds check stops a stale
                // position past the end of a shrunken stack from throwing.
                if(finalPos < transactions.size()) {
                    String selectedQuery = transactions.get(finalPos);
                    UCNApplication.getInstance().addQueryToSearchHistory(selectedQuery);
                    context.loadSearchResults(selectedQuery, SearchManagerActivity.SEARCH_CRITERIA_FREE_TEXT);
                    context.setSearchQuery(selectedQuery);
                }
            }
        });
	}

    private void runEnterAnimation(View view, int position) {
        if (animationsLocked) {
            return;
        }
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            // The row starts 200 pixels lower and fully transparent, then rises and fades in over
            // 300 ms on a decelerating curve.
            view.setTranslationY(200);
            view.setAlpha(0.f);
            // With delayEnterAnimation set, each row waits 20 ms per position, so row 3 starts
            // after 60 ms; the flag starts false, which gives no delay.
            view.animate()
                    .translationY(0)
                    .alpha(1.f)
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

    public void onItemRemove(RecyclerView.ViewHolder viewHolder) {
        int adapterPosition = viewHolder.getAdapterPosition();
        // NO_POSITION means the holder is no longer tied to a row, so the click is ignored.
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        final String removedQuery = transactions.get(adapterPosition);
        // Both flags are read before removal because they depend on the old size.
        boolean isLastN = transactions.size() == 1;
        // True when the stack holds more rows than are shown. Example: 12 queries show 10;
        // removing one leaves 11, so the entry that was at index 10 moves to index 9 and
        // notifyItemInserted(9) reveals it.
        boolean hadHiddenEntries = transactions.size() > getItemCount();
        transactions.remove(adapterPosition);
        UCNApplication.getInstance().removeFromSearchHistory(removedQuery);
        notifyItemRemoved(adapterPosition);
        if (hadHiddenEntries) {
            notifyItemInserted(getItemCount() - 1);
        }
        // Rebinds rows from the removed position onward, so each gets a fresh finalPos in its
        // click listener.
        notifyItemRangeChanged(adapterPosition, getItemCount());

        itemsToRemove.add(removedQuery);

        // The history is now empty
        if(isLastN){
            BusProvider.getInstance().post(new SearchHistoryChanged());
        }
    }

    /**
     * Puts an item back at the given position in both the stack and the stored history, and drops
     * it from itemsToRemove.
     */
    private void reAddItem(String item, int position) {
        transactions.add(position, item);
        notifyItemInserted(position);
        itemsToRemove.remove(item);
        UCNApplication.getInstance().addQueryToSearchHistory(item, position);
    }

    @Override
	public int getItemCount() {
        // Caps the visible rows at ten; a stack of 4 shows 4 rows and a stack of 15 shows 10.
        return transactions.size() < 10 ? transactions.size() : 10;
	}

    public class ViewHolder extends RecyclerView.ViewHolder {

		private final View view;
		private final ImageView imgSearchHistory;
		private final ImageView imgRemoveEntry;
		private final TextView txtSearchQuery;

		public ViewHolder(View itemView) {
			super(itemView);
			view = itemView;
			imgSearchHistory = (ImageView) itemView.findViewById(R.id.imgHistory);
			imgRemoveEntry = (ImageView) itemView.findViewById(R.id.imgClearItem);
			txtSearchQuery = (TextView) itemView.findViewById(R.id.txtSearchQuery);
		}
	}
}
