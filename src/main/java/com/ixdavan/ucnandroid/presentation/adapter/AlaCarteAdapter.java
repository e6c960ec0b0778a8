/*
 * Drives an expandable list of a la carte channels grouped by genre, where each channel row can be
 * added to or removed from the cart. genreList is what the list shows and originalList the full
 * set given to the constructor; filterData rebuilds genreList from originalList by channel name.
 * Child rows read the first price entry of a channel for cost, selection and subscription state,
 * and a button click calls CartHelper, writes the new selection back into that same entry and
 * redraws. Logged-out users are sent to LoginActivity instead, and tapping a row's details area
 * opens ChannelDetailActivity with a shared logo transition.
 */
package com.ixdavan.ucnandroid.presentation.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.data.network.ASNetworkResponse;
import com.ixdavan.ucnandroid.data.network.callback.INetworkWrapperHandler;
import com.ixdavan.ucnandroid.object.gson.Channel;
import com.ixdavan.ucnandroid.object.gson.Channellist;
import com.ixdavan.ucnandroid.object.gson.Genre;
import com.ixdavan.ucnandroid.object.gson.UpdateCartRootObject;
import com.ixdavan.ucnandroid.presentation.activity.ChannelDetailActivity;
import com.ixdavan.ucnandroid.presentation.activity.LoginActivity;
import com.ixdavan.ucnandroid.presentation.application.CartHelper;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.datasource.PackTypes;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AlaCarteAdapter extends BaseExpandableListAdapter {

    /**
     * Inflater obtained from this adapter's activity.
     */
    private LayoutInflater inflater = null;
    /**
     * Two separate ArrayLists holding the same Genre objects, so filtering the shown list never
     * loses genres, while edits to a shared Channel, such as its isselected flag, show in both.
     */
    private ArrayList<Genre> genreList = new ArrayList<>();
    private ArrayList<Genre> originalList = new ArrayList<>();
    private int selectedMonth = 0;

    /**
     * Enter animation state: lastAnimatedPosition is the highest group position animated so far,
     * and animationsLocked turns true once any animation finishes, after which no group view
     * animates again.
     */
    private int lastAnimatedPosition = -1;
    private boolean animationsLocked = false;
    private boolean delayEnterAnimation = false;
    private Activity activity;
    private String serviceID, listOption;

    public AlaCarteAdapter(Activity activity, List<Genre> list, String serviceID, String listOption) {
        this.activity = activity;
        this.serviceID = serviceID;
        genreList.addAll(list);
        originalList.addAll(list);
        this.listOption = listOption;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return genreList.get(groupPosition).channellist.channel.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Channel channel = (Channel) getChild(groupPosition, childPosition);
        ViewHolderChild viewHolderChild = null;
        // New rows inflate the layout and cache their views in the tag; recycled rows reuse the
        // cached holder, so every field below must be set again for the new channel.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.expandableview_alacarte_item, null);
            viewHolderChild = new ViewHolderChild();
            viewHolderChild.url = (ImageView) convertView.findViewById(R.id.imgDetailsChannel);
            viewHolderChild.name = (TextView) convertView.findViewById(R.id.alacarte_channel_name);
            viewHolderChild.lcn = (TextView) convertView.findViewById(R.id.txtvDetailsChannnelLcnNo);
            viewHolderChild.channelCost = (TextView) convertView.findViewById(R.id.alacarte_channel_cost);
            viewHolderChild.selectAlaCarte = (Button) convertView.findViewById(R.id.select_alacarte);
            viewHolderChild.childViewDetails = (RelativeLayout) convertView.findViewById(R.id.alacarte_details);

            convertView.setTag(viewHolderChild);
        } else {
            viewHolderChild = (ViewHolderChild) convertView.getTag();
        }

        // A null or empty logo URL loads the stub drawable directly, so the row does not keep the
        // previous channel's logo.
        if (channel.logofileurl != null && !channel.logofileurl.equalsIgnoreCase(""))
            Picasso.with(activity).load(channel.logofileurl).placeholder(R.drawable.ucn_stub).into(viewHolderChild.url);
        else
            Picasso.with(activity).load(R.drawable.ucn_stub).placeholder(R.drawable.ucn_stub).into(viewHolderChild.url);
        if (channel.channelname != null && !channel.channelname.equalsIgnoreCase(""))
            viewHolderChild.name.setText("" + channel.channelname.trim());
        else
            viewHolderChild.name.setText("");
        // Only the first price entry is used, here and in the button handling; a null or empty
        // price clears the text.
        if (channel.prices.price.get(0).channelprice != null && !channel.prices.price.get(0).channelprice.equalsIgnoreCase(""))
            viewHolderChild.channelCost.setText(activity.getString(R.string.rupees) + " " + channel.prices.price.get(0).channelprice.trim());
        else
            viewHolderChild.channelCost.setText("");

        // Button state: selected, not selected or already subscribed
        if (UCNApplication.LoginValues != null) {
            try {
                // Recycled rows may carry a disabled button from a subscribed channel
                viewHolderChild.selectAlaCarte.setEnabled(true);
                // An isselected of "0" means the channel is not in the cart; any other value is
                // styled as selected.
                if (channel.prices.price.get(0).isselected.equalsIgnoreCase("0")) {
                    viewHolderChild.selectAlaCarte.setBackgroundResource(R.drawable.border_no_fill_button_gray);
                    viewHolderChild.selectAlaCarte.setTextColor(activity.getResources().getColor(R.color.light_gray));
                    viewHolderChild.selectAlaCarte.setText(activity.getString(R.string.select_pack));
                } else {
                    viewHolderChild.selectAlaCarte.setBackgroundResource(R.drawable.border_no_fill_button_blue);
                    viewHolderChild.selectAlaCarte.setTextColor(activity.getResources().getColor(R.color.colorBlue));
                    viewHolderChild.selectAlaCarte.setText(activity.getString(R.string.selected_pack));
                }

                // Checked after the selection styling, so a subscribed channel ends up with the
                // filled blue look and a disabled button whatever its isselected value.
                if (channel.prices.price.get(0).issubscribed.equalsIgnoreCase("1")) {
                    viewHolderChild.selectAlaCarte.setBackgroundResource(0);
                    viewHolderChild.selectAlaCarte.setBackgroundColor(activity.getResources().getColor(R.color.colorBlue));
                    viewHolderChild.selectAlaCarte.setTextColor(Color.WHITE);
                    viewHolderChild.selectAlaCarte.setText(activity.getString(R.string.subscribed));
                    viewHolderChild.selectAlaCarte.setEnabled(false);
                }

            } catch (Exception e) {
                // Missing price data or a null flag string lands here, leaving the button as
                // styled so far.
                e.printStackTrace();
            }
        }
        // The listener is replaced on every bind so that it captures the channel now shown in this
        // row.
        viewHolderChild.selectAlaCarte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Login is checked at click time, so a user who logs in after the row was drawn
                // gets the cart action without a rebind.
                if (UCNApplication.LoginValues != null) {
                    final CartHelper cartHelper = CartHelper.getInstance(activity);
                    // An unselected channel is added by its dealcode and a selected one removed.
                    // The local flag flips only after a response with a result arrives, so a
                    // failed call leaves the button unchanged.
                    if (channel.prices.price.get(0).isselected.equalsIgnoreCase("0")) {
                        cartHelper.addToCart(channel.prices.price.get(0).dealcode, new INetworkWrapperHandler() {
                            @Override
                            public void onCompletion(ASNetworkResponse asNetworkResponse) {
                                if (asNetworkResponse != null && asNetworkResponse.getResult() != null) {
                                    // The cart state is parsed from the network reply and handed
                                    // to CartHelper before the row is redrawn with its new flag.
                                    UpdateCartRootObject updateCartRootObject = (new Gson()).fromJson(asNetworkResponse.getResult(), UpdateCartRootObject.class);
                                    cartHelper.updateUCNCart(updateCartRootObject);
                                    channel.prices.price.get(0).isselected = "1";
                                    notifyDataSetChanged();
                                }

                            }
                        }, activity, false, serviceID);
                    } else {
                        cartHelper.removeFromCart(activity, channel.prices.price.get(0).dealcode, new INetworkWrapperHandler() {
                            @Override
                            public void onCompletion(ASNetworkResponse asNetworkResponse) {
                                if (asNetworkResponse != null && asNetworkResponse.getResult() != null) {
                                    UpdateCartRootObject updateCartRootObject = (new Gson()).fromJson(asNetworkResponse.getResult(), UpdateCartRootObject.class);
                                    cartHelper.updateUCNCart(updateCartRootObject);
                                    channel.prices.price.get(0).isselected = "0";
                                    notifyDataSetChanged();
                                }
                            }
                        }, serviceID);
                    }
                } else {
                    // Opens LoginActivity carrying the service number, the pack name, the ordinal
                    // of the a la carte pack type and a target class name, under string-resource
                    // keys.
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra(activity.getString(R.string.tv_service_no), serviceID);
                    intent.putExtra(activity.getString(R.string.tv_selected_pack_name), listOption);
                    intent.putExtra(activity.getString(R.string.tv_selected_pack_no), PackTypes.PACK_TYPES_A_LA_CARTE.ordinal());
                    intent.putExtra("class_name", "com.ixdavan.ucnandroid.presentation.activity.PackListingActivity");
                    activity.startActivity(intent);
                }
            }
        });
        if (channel.lcn != null)
            viewHolderChild.lcn.setText("Ch. " + channel.lcn);
        final ViewHolderChild finalViewHolderChild = viewHolderChild;
        viewHolderChild.childViewDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ChannelDetailActivity gets the name and logo through static UCNApplication
                // fields set just before it starts; channelname falls back to channeldisplayname
                // when null.
                UCNApplication.channelName = (channel.channelname == null) ? channel.channeldisplayname : channel.channelname;
                Intent intent = new Intent(activity, ChannelDetailActivity.class);
                String imageTransitionName = activity.getString(R.string.transition_channel_logo);
                UCNApplication.channelCoverURL = channel.logofileurl;
                // Pairing the logo view with the transition name lets the image animate into the
                // detail screen.
                Pair<View, String> p1 = Pair.create(finalViewHolderChild.url, imageTransitionName);
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, p1);
                ActivityCompat.startActivity(activity, intent, options.toBundle());
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts come from the displayed list, so after filtering they cover only matching
        // channels.
        return genreList.get(groupPosition).channellist.channel.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return genreList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return genreList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        Genre genre = (Genre) getGroup(groupPosition);
        ViewHolderGroup viewHolderGroup = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.expandableview_details_header, null);
            viewHolderGroup = new ViewHolderGroup();
            viewHolderGroup.heading = (TextView) convertView.findViewById(R.id.txtvDetailsHeading);
            viewHolderGroup.arrow = (ImageView) convertView.findViewById(R.id.imgDetailsHeaderArrow);
            convertView.setTag(viewHolderGroup);
        } else {
            viewHolderGroup = (ViewHolderGroup) convertView.getTag();
        }

        // Because of the position check inside, only the first bind of each new, higher position
        // animates.
        runEnterAnimation(convertView, groupPosition);
        // Header shows the trimmed name and channel count, for example a genre named Sports with
        // 12 channels shows Sports (12).
        String genreName = (genre.genrename.trim() + " (" + genre.channellist.channel.size() + ")");
        viewHolderGroup.heading.setText(genreName);
        if (isExpanded) {
            viewHolderGroup.arrow.setImageResource(R.drawable.ic_base_packuparrow);
        } else {
            viewHolderGroup.arrow.setImageResource(R.drawable.ic_base_packdownarrow);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private void runEnterAnimation(final View view, final int position) {
        // Each view starts 200 pixels lower and transparent, then slides up and fades in over 300
        // ms. With delayEnterAnimation set, the start is staggered by 20 ms per position, so
        // position 3 waits 60 ms; otherwise it starts at once.
        if (animationsLocked) return;

        // Positions at or below the last animated one, such as when scrolling back up, are drawn
        // without animation.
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
                            // Locking after the first animation finishes means groups bound later,
                            // such as on scroll, are never animated.
                            animationsLocked = true;
                        }
                    })
                    .start();
        }
    }

    // Filters the channels of each genre by the given query
    public void filterData(String query) {
        // Lower-casing both the query and each name makes the match case-insensitive, so a query
        // of news matches a channel named World News.
        query = query.toLowerCase();
        genreList.clear();
        // An empty query restores every genre from originalList.
        if (query.isEmpty()) {
            genreList.addAll(originalList);
        } else {
            for (Genre g : originalList) {
                Channellist list = g.channellist;
                ArrayList<Channel> channels = new ArrayList<>();
                for (Channel c : list.channel) {
                    // Channels without a name never match.
                    if (c.channelname != null && c.channelname.toLowerCase().contains(query)) {
                        channels.add(c);
                    }
                }
                // Genres with no matching channel are dropped; matching ones are copied into new
                // Genre objects so originalList keeps its full channel lists, while the Channel
                // objects themselves stay shared.
                if (channels.size() > 0) {
                    Genre found = new Genre();
                    found.genrename = g.genrename;
                    found.genrelogourl = g.genrelogourl;
                    found.channellist = new Channellist();
                    found.channellist.channel = channels;
                    genreList.add(found);
                }
            }
        }
        // Redraws so group counts and children follow the new genreList.
        notifyDataSetChanged();
    }

    public class ViewHolderGroup {
        TextView heading;
        ImageView arrow;
    }

    /**
     * Cached child-row views; url holds the logo ImageView, and childViewDetails is the area that
     * opens the detail screen.
     */
    public class ViewHolderChild {
        ImageView url;
        TextView name, lcn, channelCost;
        Button selectAlaCarte;
        RelativeLayout childViewDetails;
    }
}
