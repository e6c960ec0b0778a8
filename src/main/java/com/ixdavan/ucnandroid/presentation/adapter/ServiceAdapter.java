/*
 * Shows the plans of one service as cards with tenure, price and name, and lets the user drop a
 * plan from the cart when removal is allowed. Tapping the remove icon asks CartHelper to remove
 * the plan's deal code; on a non-null result the row is taken out, the cart is updated from the
 * returned JSON, and a PackSubscriptionChangedEvent is posted on the bus. The snackbar's undo
 * action adds the deal code back and, on success, reinserts the plan and posts another event. When
 * removal is off, tapping a card opens PackDetailActivity instead.
 */
package com.ixdavan.ucnandroid.presentation.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.data.network.ASNetworkResponse;
import com.ixdavan.ucnandroid.data.network.callback.INetworkWrapperHandler;
import com.ixdavan.ucnandroid.object.busevents.PackSubscriptionChangedEvent;
import com.ixdavan.ucnandroid.object.gson.Planinfo;
import com.ixdavan.ucnandroid.object.gson.UpdateCartRootObject;
import com.ixdavan.ucnandroid.presentation.activity.PackDetailActivity;
import com.ixdavan.ucnandroid.presentation.application.CartHelper;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;

import java.util.ArrayList;
import java.util.List;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ViewHolder> {

    /**
     * The caller's list, changed in place by removal and undo.
     */
    private List<Planinfo> mValues;
    private Activity activity;
    /**
     * Plans removed through this adapter and not yet restored by undo.
     */
    private ArrayList<Planinfo> itemsToRemove = new ArrayList<>();
    /**
     * Fixed at construction; it decides both the remove icon's visibility and whether cards open
     * details.
     */
    private boolean canRemovePacks;
    /**
     * Passed to both the remove and the add cart calls.
     */
    private String serviceID;

    public ServiceAdapter(Activity activity, List<Planinfo> mValues, String serviceID, boolean canRemovePacks) {
        this.activity = activity;
        this.mValues = mValues;
        this.serviceID = serviceID;
        this.canRemovePacks = canRemovePacks;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_pack, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Planinfo item = mValues.get(position);
        Context context = holder.mView.getContext();

        // A tenure of "3" shows as "3 " followed by the months string.
        holder.packTenure.setText(item.tenure + " " + context.getString(R.string.months));
        holder.packPrice.setText(item.price);
        holder.packName.setText(item.planname);

        if (canRemovePacks) {
            holder.removePack.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the card layout is the same in
            // both modes.
            holder.removePack.setVisibility(View.INVISIBLE);
        }

        // The click rechecks the flag, so an invisible icon never starts a removal.
        holder.removePack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canRemovePacks) {
                    // The RecyclerView argument is passed as null; onItemRemove does not read it.
                    onItemRemove(holder, null);
                }
            }
        });

        // Pack details open only when packs cannot be removed
        if (!canRemovePacks) {
            holder.packContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only plans with a non-blank packversionid open details; null or
                    // whitespace-only IDs make the tap do nothing.
                    if (item.packversionid != null && item.packversionid.trim().length() > 0) {
                        try {
                            // The plan name goes into the static selectPackTitle on UCNApplication
                            // before the detail screen starts.
                            UCNApplication.selectPackTitle = item.planname;
                            Intent othersIntent = new Intent(activity, PackDetailActivity.class);
                            othersIntent.putExtra("PACK_VERSION_ID", item.packversionid);
                            activity.startActivity(othersIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        }


    }

    /*
    Remove the item from the cart and display a snackbar which has an action to reverse this
     */
    public void onItemRemove(final RecyclerView.ViewHolder viewHolder, final RecyclerView view) {
        // The position is read when the tap happens; the callback looks the plan up again, as the
        // list may have shifted in between.
        final int adapterPosition = viewHolder.getAdapterPosition();
        final Planinfo item = mValues.get(adapterPosition);

        final CartHelper cartHelper = CartHelper.getInstance(activity);
        // The rest happens in the completion callback; a null response or result leaves the list
        // and cart untouched.
        cartHelper.removeFromCart(activity, item.dealcode, new INetworkWrapperHandler() {
            @Override
            public void onCompletion(ASNetworkResponse response) {
                if (response != null && response.getResult() != null) {
                    // indexOf returns -1 when the plan is no longer in the list, for example after
                    // a second removal completed first, and then nothing more is done.
                    final int currentPosition = mValues.indexOf(item);
                    if (currentPosition < 0) {
                        return;
                    }

                    // The undo action captures currentPosition, the index the plan held just
                    // before removal.
                    Snackbar.make(viewHolder.itemView, viewHolder.itemView.getContext().getString(R.string.service_removed), Snackbar.LENGTH_LONG)
                            .setAction(R.string.undo, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    reAddItem(item, currentPosition);
                                }
                            }).show();

                    // The list is changed before notifyItemRemoved so the adapter's count matches
                    // what RecyclerView expects.
                    mValues.remove(currentPosition);
                    notifyItemRemoved(currentPosition);


                    itemsToRemove.add(item);

                    // The cart is only updated when the result parses to a non-null object.
                    UpdateCartRootObject updateCartRootObject = new Gson().fromJson(response.getResult(), UpdateCartRootObject.class);
                    if (updateCartRootObject != null) {
                        cartHelper.updateUCNCart(updateCartRootObject);
                    }


                    // Removal posts the flags true, false; undo posts false, true.
                    BusProvider.getInstance().post(new PackSubscriptionChangedEvent(true, false));
                }
            }
        }, serviceID);
    }

    /**
     * Puts the plan back at its old position; if other rows were removed meanwhile, that index is
     * capped at the list size.
     */
    private void reAddItem(final Planinfo item, final int adapterPosition) {
        final CartHelper cartHelper = CartHelper.getInstance(activity);
        // The undo request succeeds only with a non-null response and result; otherwise the plan
        // stays removed and stays in itemsToRemove.
        cartHelper.addToCart(item.dealcode, new INetworkWrapperHandler() {
            @Override
            public void onCompletion(ASNetworkResponse response) {
                if (response != null && response.getResult() != null) {
                    UpdateCartRootObject updateCartRootObject = new Gson().fromJson(response.getResult(), UpdateCartRootObject.class);
                    cartHelper.updateUCNCart(updateCartRootObject);

                    // If the plan was at index 4 and the list now holds 2 plans, it is inserted at
                    // index 2, the end.
                    int position = Math.min(adapterPosition, mValues.size());
                    mValues.add(position, item);
                    notifyItemInserted(position);
                    // Removal uses equals, so the first matching plan is taken out of
                    // itemsToRemove.
                    itemsToRemove.remove(item);

                    BusProvider.getInstance().post(new PackSubscriptionChangedEvent(false, true));
                }
            }
        }, activity, false, serviceID);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks up the card's views once per inflated view so binds only set text and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView packName;
        public final TextView packPrice;
        public final TextView packTenure;
        public final ImageView removePack;
        public final LinearLayout packContainer;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            packName = (TextView) mView.findViewById(R.id.packName);
            packPrice = (TextView) mView.findViewById(R.id.packPrice);
            packTenure = (TextView) mView.findViewById(R.id.packTenure);
            removePack = (ImageView) mView.findViewById(R.id.removePack);

            packContainer = (LinearLayout) mView.findViewById(R.id.packContainer);

        }
    }
}
