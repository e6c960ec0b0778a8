/*
 * Shows broadcaster groups of a-la-carte channels as an expandable checklist, priced from each
 * child's "Alacarte_amount". Ticking or unticking a child moves the group's "amount" string and
 * the static cart totals in CarteItem by that price, and reports the totals through ICartUpdate.
 * It then sets the group "is_checked" to YES only when all its children are ticked. After each
 * header render and each click, the same list references are stored into ConstantManager. Channel
 * images are hidden in these rows, so no channel lookup happens here.
 */
package com.ixdavan.ucnandroid.presentation.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.common.CarteItem;
import com.ixdavan.ucnandroid.common.ConstantManager;
import com.ixdavan.ucnandroid.common.ICartUpdate;
import com.ixdavan.ucnandroid.presentation.activity.BouquetAndAlaCarte;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class ExpandableChannelListAdapter extends BaseExpandableListAdapter {

    /**
     * One map per group, read for "broadcaster_name", "package_count", "amount" (a decimal string
     * rewritten by clicks) and "is_checked".
     */
    ArrayList<HashMap<String, String>> parentItems;
    /**
     * Indexed by groupPosition. Each child map is read for "is_checked", "ServiceName" and
     * "Alacarte_amount".
     */
    ArrayList<ArrayList<HashMap<String, String>>> childItems;
    BouquetAndAlaCarte selectPackageActivity;
    private HashMap<String, String> child;
    private ICartUpdate iCartUpdate;
    /**
     * Reset to 0 on each click, then used to count the ticked children of the clicked group.
     */
    private int count = 0;

    public ExpandableChannelListAdapter(BouquetAndAlaCarte selectPackageActivity, ArrayList<HashMap<String, String>> parentItems,
                                        ArrayList<ArrayList<HashMap<String, String>>> childItems, ICartUpdate iCartUpdate) {
        this.selectPackageActivity = selectPackageActivity;
        this.parentItems = parentItems;
        this.childItems = childItems;
        this.iCartUpdate = iCartUpdate;

    }

    @Override
    public int getGroupCount() {
        return parentItems.size();
    }

    @Override
    public int getChildrenCount(int i) {
        return childItems.get(i).size();
    }

    @Override
    public Object getGroup(int i) {
        return null;
    }

    @Override
    public Object getChild(int i, int i1) {
        return null;
    }

    @Override
    public long getGroupId(int i) {
        return 0;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        String tv_text = parentItems.get(groupPosition).get("broadcaster_name");
        // This local shadows the field count and holds the package count string used only in the
        // header text.
        String count = parentItems.get(groupPosition).get("package_count");
        String amount = parentItems.get(groupPosition).get("amount");
        // A recycled header view gives back its tagged holder. Its views are looked up again below
        // in both cases.
        ViewHolderParent holder = new ViewHolderParent();
        if (view == null) {
            LayoutInflater infalInflater = (LayoutInflater) selectPackageActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = infalInflater.inflate(R.layout.bouquet_name_group, null);
            view.setTag(holder);
        } else {
            holder = (ViewHolderParent) view.getTag();
        }
        holder.lblListHeader = (TextView) view.findViewById(R.id.lblListHeader);
        holder.tv_amt = (TextView) view.findViewById(R.id.tv_amt);
        holder.lblListHeader.setTypeface(null, Typeface.BOLD);
        // For example, name "Zee" and count "3" render as "Zee (3)".
        holder.lblListHeader.setText(tv_text + " (" + count + ")");
        // This check is numeric, so a zero total such as "0.0" also shows as blank.
        if (Double.parseDouble(amount) == 0) {
            holder.tv_amt.setText("");
        } else {
            holder.tv_amt.setText("(Rs. " + amount + ")");
        }
        // Each header render publishes the live lists to ConstantManager.
        ConstantManager.childItems = childItems;
        ConstantManager.parentItems = parentItems;

        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        final ViewHolderChild holder;
        child = childItems.get(groupPosition).get(childPosition);
        if (view == null) {
            LayoutInflater infalInflater = (LayoutInflater) selectPackageActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = infalInflater.inflate(R.layout.channel_list_layout, null);
            holder = new ViewHolderChild();
        } else {
            holder = new ViewHolderChild();
        }
        holder.cb = (CheckBox) view.findViewById(R.id.chk);
        holder.channelName = (TextView) view.findViewById(R.id.channel_name);
        holder.channel_price = (TextView) view.findViewById(R.id.channel_price);
        holder.img_view_channel = (ImageView) view.findViewById(R.id.img_view_channel);

        // The tick is reapplied from the data on each bind, since a recycled row keeps the last
        // row's checkbox state.
        if (childItems.get(groupPosition).get(childPosition).get("is_checked").equalsIgnoreCase("YES")) {
            holder.cb.setChecked(true);

        } else {
            holder.cb.setChecked(false);
        }
        // The image is hidden, so no channel lookup is offered for a-la-carte rows.
        holder.img_view_channel.setVisibility(View.GONE);
        holder.channelName.setText(child.get("ServiceName"));
        holder.channel_price.setText("RS." + child.get("Alacarte_amount"));

        // Only user taps reach this listener. The setChecked calls during binding do not change
        // any totals.
        holder.cb.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (holder.cb.isChecked()) {
                    count = 0;
                    // BigDecimal.valueOf keeps the decimal sum tidy. For example, "10.1" plus
                    // "20.2" is stored as "30.3". A missing or non-numeric "amount" throws here.
                    double total = BigDecimal.valueOf(Double.parseDouble(parentItems.get(groupPosition).get("amount"))).add(BigDecimal.valueOf(Double.parseDouble(childItems.get(groupPosition).get(childPosition).get("Alacarte_amount")))).doubleValue();
                    parentItems.get(groupPosition).put("amount", String.valueOf(total));
                    childItems.get(groupPosition).get(childPosition).put("is_checked", "YES");
                    // The cart total uses plain double addition, so it can carry binary fractions
                    // that the group amount avoids.
                    CarteItem.CARTAMOUNT = CarteItem.CARTAMOUNT + Double.parseDouble(childItems.get(groupPosition).get(childPosition).get("Alacarte_amount"));
                    CarteItem.CARECOUNT++;
                    iCartUpdate.cartUpdate(CarteItem.CARECOUNT, CarteItem.CARTAMOUNT);
                    notifyDataSetChanged();
                } else {
                    count = 0;
                    // Unticking subtracts the same price. For example, "30.3" minus "20.2" becomes
                    // "10.1", and the cart count drops by one.
                    double total = BigDecimal.valueOf(Double.parseDouble(parentItems.get(groupPosition).get("amount"))).subtract(BigDecimal.valueOf(Double.parseDouble(childItems.get(groupPosition).get(childPosition).get("Alacarte_amount")))).doubleValue();
                    parentItems.get(groupPosition).put("amount", String.valueOf(total));
                    childItems.get(groupPosition).get(childPosition).put("is_checked", "NO");
                    CarteItem.CARTAMOUNT = CarteItem.CARTAMOUNT - Double.parseDouble(childItems.get(groupPosition).get(childPosition).get("Alacarte_amount"));
                    CarteItem.CARECOUNT--;
                    iCartUpdate.cartUpdate(CarteItem.CARECOUNT, CarteItem.CARTAMOUNT);
                    notifyDataSetChanged();
                }
                for (int j = 0; j < childItems.get(groupPosition).size(); j++) {
                    if (childItems.get(groupPosition).get(j).get("is_checked").equalsIgnoreCase("YES")) {
                        count++;
                    }
                }
                // The group is YES only when the tick count equals the group size. For example, 2
                // of 3 ticked gives "NO".
                if (count == childItems.get(groupPosition).size()) {
                    parentItems.get(groupPosition).put("is_checked", "YES");
                    notifyDataSetChanged();

                } else {
                    parentItems.get(groupPosition).put("is_checked", "NO");
                    notifyDataSetChanged();
                }
                ConstantManager.childItems = childItems;
                ConstantManager.parentItems = parentItems;
            }
        });

        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    class ViewHolderParent {
        TextView lblListHeader, tv_amt;
    }

    class ViewHolderChild {
        CheckBox cb;
        TextView channelName, channel_price;
        LinearLayout ll;
        ImageView img_view_channel;
    }
}
