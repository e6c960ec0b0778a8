/*
 * Binds purchasable packs into cards that show the first price's amount and tenure, plus the
 * pack's name and channel count. For a logged-in user, the select button's style follows that
 * price's isselected and issubscribed flags. A select tap sends the price's dealcode to CartHelper
 * to add or remove it. The response then flips isselected, updates the cart from the parsed
 * UpdateCartRootObject and rebinds every card. For base packs, every other pack is also unselected
 * after an add. A logged-out tap opens LoginActivity instead, and a card tap opens
 * PackDetailActivity. Cards slide in as new positions are bound, until the first animation
 * finishes.
 */
package com.ixdavan.ucnandroid.presentation.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.data.network.ASNetworkResponse;
import com.ixdavan.ucnandroid.data.network.callback.INetworkWrapperHandler;
import com.ixdavan.ucnandroid.object.gson.Pack;
import com.ixdavan.ucnandroid.object.gson.Price;
import com.ixdavan.ucnandroid.object.gson.Prices;
import com.ixdavan.ucnandroid.object.gson.UpdateCartRootObject;
import com.ixdavan.ucnandroid.presentation.activity.LoginActivity;
import com.ixdavan.ucnandroid.presentation.activity.PackDetailActivity;
import com.ixdavan.ucnandroid.presentation.application.CartHelper;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.callbacks.OnListFragmentInteractionListener;
import com.ixdavan.ucnandroid.presentation.callbacks.RecyclerItemClickListener;
import com.ixdavan.ucnandroid.presentation.datasource.PackTypes;
import com.ixdavan.ucnandroid.presentation.dummy.DummyContent;

import java.util.ArrayList;
import java.util.List;

public class PackAdapter extends RecyclerView.Adapter<PackAdapter.ViewHolder> {

    /**
     * Stored from the constructor and only shadowed by a local of the same name in
     * showPackTenurePopup.
     */
    private final OnListFragmentInteractionListener mListener;
    /**
     * Held by reference, so the isselected flags that the click callbacks write land in the
     * caller's Pack objects.
     */
    private List<Pack> packs;
    private Activity activity;
    private ArrayList<DummyContent.DummyItem> itemsToRemove;
    /**
     * Starts at -1 so that position 0 counts as new and animates.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Set true when any entry animation ends; from then on runEnterAnimation returns at once, so
     * later rows never animate.
     */
    private boolean animationsLocked = false;
    /**
     * Stays false, so the per-position start delay in runEnterAnimation is always 0.
     */
    private boolean delayEnterAnimation = false;
    /**
     * True for base packs: selecting one clears every other pack's selection, and the login intent
     * records the base pack type.
     */
    private boolean basePack;
    /**
     * serviceID goes to both cart calls and the login intent; listOption only goes to the login
     * intent.
     */
    private String serviceID,listOption;

    public PackAdapter(List<Pack> packs, OnListFragmentInteractionListener listener, Activity activity, boolean basePack, String serviceID,String listOption) {
        this.itemsToRemove = new ArrayList<DummyContent.DummyItem>();
        this.packs = packs;
        mListener = listener;
        this.activity = activity;
        this.basePack = basePack;
        this.serviceID = serviceID;
        this.listOption = listOption;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_pack_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Runs on every bind, including rebinds from notifyDataSetChanged, but
        // lastAnimatedPosition and animationsLocked keep rows from animating again.
        runEnterAnimation(holder.itemView, position);
        // Only the first Price in the list is displayed, styled or sent to the cart anywhere in
        // this adapter.
        holder.packAmount.setText(activity.getString(R.string.rupees) + " " + packs.get(position).prices.price.get(0).actualprice);
        holder.packName.setText(packs.get(position).packname);
        holder.packChannelCount.setText(packs.get(position).packchannelcount + " " + activity.getResources().getString(R.string.channels));
        holder.packTenure.setText(activity.getResources().getString(R.string.for_txt) + " " + packs.get(position).prices.price.get(0).periodinmonths + " " + activity.getResources().getString(R.string.months));
        if (UCNApplication.LoginValues != null) {
            // "0" (any case) gives the gray unselected style; every other value gives the blue
            // selected style.
            if (packs.get(position).prices.price.get(0).isselected.equalsIgnoreCase("0")) {
                holder.selectPack.setBackgroundResource(R.drawable.border_no_fill_button_gray);
                holder.selectPack.setTextColor(activity.getResources().getColor(R.color.light_gray));
                holder.selectPack.setText(activity.getString(R.string.select_pack));
            } else {
                holder.selectPack.setBackgroundResource(R.drawable.border_no_fill_button_blue);
                holder.selectPack.setTextColor(activity.getResources().getColor(R.color.colorBlue));
                holder.selectPack.setText(activity.getString(R.string.selected_pack));
            }
            // Re-enabled on every bind because a recycled holder may still be disabled from an
            // earlier subscribed pack.
            holder.selectPack.setEnabled(true);
            // A subscribed pack overrides the selected/unselected style. Its background resource
            // is cleared so the solid color shows, and the button is disabled. The text is white.
            if (packs.get(position).prices.price.get(0).issubscribed.equalsIgnoreCase("1")) {
                holder.selectPack.setBackgroundResource(0);
                holder.selectPack.setBackgroundColor(activity.getResources().getColor(R.color.colorBlue));
                holder.selectPack.setTextColor(Color.WHITE);
                holder.selectPack.setText(activity.getString(R.string.subscribed));
                holder.selectPack.setEnabled(false);
            }
        }
        holder.selectPack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UCNApplication.LoginValues != null) {
                    // CartHelper.getInstance is the access point for cart operations and receives
                    // the activity.
                    final CartHelper cartHelper = CartHelper.getInstance(activity);
                    final List<Price> prices = packs.get(position).prices.price;

                    // A null or empty price list makes the tap do nothing.
                    if (null != prices && prices.size() > 0) {
                        if (prices.get(0).isselected.equalsIgnoreCase("0")) {
                            cartHelper.addToCart(prices.get(0).dealcode, new INetworkWrapperHandler() {
                                @Override
                                public void onCompletion(ASNetworkResponse response) {
                                    // Only null checks gate the update: any non-null result marks
                                    // the price selected before its JSON is parsed into the cart.
                                    if (response != null && response.getResult() != null) {
                                        prices.get(0).isselected = "1";
                                        UpdateCartRootObject updateCartRootObject = new Gson().fromJson(response.getResult(), UpdateCartRootObject.class);
                                        cartHelper.updateUCNCart(updateCartRootObject);
                                        // Makes base packs exclusive: after an add, this pack is
                                        // the only one in the list left with a selected flag.
                                        if (basePack) {
                                            unselectOthers(position);
                                        }
                                        // Rebinds all cards rather than one position, so that
                                        // packs cleared by unselectOthers restyle too.
                                        notifyDataSetChanged();
                                    }
                                }
                            }, activity, basePack, serviceID);
                        } else {
                            // removeFromCart takes the activity first and no basePack flag; base
                            // and add-on removals are handled the same way here.
                            cartHelper.removeFromCart(activity, prices.get(0).dealcode, new INetworkWrapperHandler() {
                                @Override
                                public void onCompletion(ASNetworkResponse response) {
                                    if (response != null && response.getResult() != null) {
                                        prices.get(0).isselected = "0";
                                        UpdateCartRootObject updateCartRootObject = new Gson().fromJson(response.getResult(), UpdateCartRootObject.class);
                                        cartHelper.updateUCNCart(updateCartRootObject);
                                        notifyDataSetChanged();
                                    }
                                }
                            }, serviceID);
                        }
                    }
                } else {
                    // Logged-out users go to login with enough extras to return to pack listing.
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra(activity.getString(R.string.tv_service_no), serviceID);
                    intent.putExtra(activity.getString(R.string.tv_selected_pack_name), listOption);
                    // The pack type is sent as its enum ordinal, an int, not as the enum itself.
                    intent.putExtra(activity.getString(R.string.tv_selected_pack_no), (basePack ? PackTypes.PACK_TYPES_BASE_PACK : PackTypes.PACK_TYPES_ADDON_PACK).ordinal());
                    // Names the activity class by its fully qualified string under the
                    // "class_name" key.
                    intent.putExtra("class_name", "com.ixdavan.ucnandroid.presentation.activity.PackListingActivity");
                    activity.startActivity(intent);
                }
            }
        });
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The title goes through a static field rather than the intent; only the
                    // version id travels as an extra.
                    UCNApplication.selectPackTitle = packs.get(position).packname;
                    Intent intent = new Intent(activity, PackDetailActivity.class);
                    intent.putExtra("PACK_VERSION_ID", packs.get(position).packversionid);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Example: with three packs and position 1, the flags at indices 0 and 2 become "0" and index
     * 1 is left as it is.
     */
    private void unselectOthers(int position) {
        for (int i = 0; i < packs.size(); i++) {
            if (i != position) {
                packs.get(i).prices.price.get(0).isselected = "0";
            }
        }
    }


    /**
     * Example: binding position 3 when lastAnimatedPosition is 2 sets the card 200 px lower and
     * fully transparent, then moves it up and fades it in over 300 ms with a decelerating curve.
     * Scrolling back to position 2 does not animate it again, because positions only count as new
     * above the highest one seen.
     */
    private void runEnterAnimation(View view, int position) {
        if (animationsLocked) return;

        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            view.setTranslationY(200);
            view.setAlpha(0.f);
            view.animate()
                    .translationY(0).alpha(1.f)
                    .setStartDelay(delayEnterAnimation ? 20 * (position) : 0)
                    .setInterpolator(new DecelerateInterpolator(2.f))
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Only an animation that actually finishes sets the lock; rows bound
                            // during those first 300 ms still start their own animation.
                            animationsLocked = true;
                        }
                    })
                    .start();
        }
    }

    /**
     * Builds a full-width dialog listing the pack's tenure options with a PackTenureAdapter, under
     * the pack name and the "N channels" subtitle.
     */
    public void showPackTenurePopup(Prices prices, String packName, String channelcount) {

        if (prices.price.size() >= 0) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.popup_pack_tenure);
            // The dialog window takes the screen's width and wraps its content's height.
            dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
            // A vertical, non-reversed list, so the tenures appear top to bottom in the order of
            // prices.price.
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            final RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.list_tenure);
            TextView packNameTextView = (TextView) dialog.findViewById(R.id.tenure_pack_name_textview);
            TextView subTitle = (TextView) dialog.findViewById(R.id.tenure_plan_subtitle);
            packNameTextView.setText(packName);
            subTitle.setText(channelcount + " " + activity.getResources().getString(R.string.channels));
            recyclerView.setLayoutManager(linearLayoutManager);

            RecyclerItemClickListener.OnItemClickListener mListener = new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }
            };
            // The same listener instance goes to both the touch listener and the
            // PackTenureAdapter.
            recyclerView.addOnItemTouchListener(
                    new RecyclerItemClickListener(activity, mListener));

            recyclerView.setAdapter(new PackTenureAdapter(activity, prices, mListener));
            dialog.show();
        }
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }

    /**
     * Holds the card's view lookups, made once per inflated list_item_pack_card layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public DummyContent.DummyItem mItem;

        public final CardView cardView;
        public TextView packAmount, packTenure, packName, packChannelCount;
        public Button selectPack;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            packAmount = (TextView) view.findViewById(R.id.pack_amount_textview);
            packTenure = (TextView) view.findViewById(R.id.pack_tenure_textview);
            packName = (TextView) view.findViewById(R.id.pack_name_textview);
            packChannelCount = (TextView) view.findViewById(R.id.pack_channel_count_textview);
            selectPack = (Button) view.findViewById(R.id.select_pack_button);
            cardView = (CardView) view.findViewById(R.id.pack_cardview);
        }
    }
}
