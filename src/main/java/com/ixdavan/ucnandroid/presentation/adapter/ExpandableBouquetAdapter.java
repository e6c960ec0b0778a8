/*
 * Shows broadcaster groups of bouquets as an expandable checklist. Each group header shows a name,
 * a package count and a running amount. Each child row has a checkbox, a name and a price. Ticking
 * or unticking a child adds or subtracts its "BouquteAmount" on the group's "amount" string, moves
 * the static cart totals in CarteItem and reports them through ICartUpdate. It also marks the
 * group "is_checked" YES only when all its children are ticked. The same list references are
 * stored into BouquetConstantManager after each header render and each click, so readers there see
 * the current state. Tapping a row's image fetches that bouquet's channels by ServiceID over
 * Volley and shows them in a two-column grid dialog.
 */
package com.ixdavan.ucnandroid.presentation.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.common.ApiConfig;
import com.ixdavan.ucnandroid.common.BouquetConstantManager;
import com.ixdavan.ucnandroid.common.CarteItem;
import com.ixdavan.ucnandroid.common.ICartUpdate;
import com.ixdavan.ucnandroid.common.INetworkParseJson;
import com.ixdavan.ucnandroid.common.JsonParserUsingVolleyLibrary;
import com.ixdavan.ucnandroid.common.SubChannelList;
import com.ixdavan.ucnandroid.presentation.activity.BouquetAndAlaCarte;
import com.ixdavan.ucnandroid.presentation.custom.AVLoadingIndicatorDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpandableBouquetAdapter extends BaseExpandableListAdapter {
    BouquetAndAlaCarte selectPackageActivity;
    /**
     * One map per group, read for "broadcaster_name", "package_count", "amount" (a decimal string
     * that clicks rewrite) and "is_checked".
     */
    ArrayList<HashMap<String, String>> parentItems;
    /**
     * Outer index matches groupPosition. Each child map is read for "is_checked", "ServiceName",
     * "BouquteAmount" and "ServiceID", and clicks rewrite its "is_checked" in place.
     */
    ArrayList<ArrayList<HashMap<String, String>>> childItems;
    /**
     * Overwritten on every child bind and image click, so it holds whichever row was touched last,
     * not a fixed row.
     */
    private HashMap<String, String> child;
    private ICartUpdate iCartUpdate;
    /**
     * Reset to 0 at the start of each checkbox click, then used to count the ticked children of
     * the clicked group.
     */
    private int count = 0;
    private JsonParserUsingVolleyLibrary jsonParserUsingVolleyLibrary;
    private SubChannelList subChannelList;
    private ArrayList<SubChannelList> subChannelListsArray;

    public ExpandableBouquetAdapter(ICartUpdate iCartUpdate) {

    }

    public ExpandableBouquetAdapter(BouquetAndAlaCarte selectPackageActivity, ArrayList<HashMap<String, String>> parentItems,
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

    /**
     * Groups and children are not handed out as objects and every id is 0. Rows are built by
     * position straight from parentItems and childItems in the view methods.
     */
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
        // "amount" must be a parseable number further down. Double.parseDouble throws on an empty
        // or non-numeric string and on null.
        String tv_text = parentItems.get(groupPosition).get("broadcaster_name");
        final String package_count = parentItems.get(groupPosition).get("package_count");
        String amount = parentItems.get(groupPosition).get("amount");
        final ViewHolderParent holder = new ViewHolderParent();
        if (view == null) {
            LayoutInflater infalInflater = (LayoutInflater) selectPackageActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = infalInflater.inflate(R.layout.bouquet_name_group, null);
            view.setTag(holder);
        }
        // A blank broadcaster name is shown as "UCN". A missing key gives null and equals would
        // throw here.
        if (tv_text.equals("")) {
            tv_text = "UCN";
        }
        holder.lblListHeader = (TextView) view.findViewById(R.id.lblListHeader);
        holder.tv_amt = (TextView) view.findViewById(R.id.tv_amt);
        holder.lblListHeader.setTypeface(null, Typeface.BOLD);
        // For example, name "Star" and count "5" render as "Star   (5)".
        holder.lblListHeader.setText(tv_text + "   (" + package_count + ")");
        // "amount" is compared as a number, so a zero that a click has rewritten through
        // String.valueOf(double) as "0.0" is also shown blank.
        if (Double.parseDouble(amount) == 0) {
            holder.tv_amt.setText("");
        } else {
            holder.tv_amt.setText("(Rs. " + amount + ")");
        }
        // Each header render stores the same list references into the static fields, so other
        // screens read the live ticks and amounts.
        BouquetConstantManager.bouquetchildItems = childItems;
        BouquetConstantManager.bouquetparentItems = parentItems;

        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        final ViewHolderChild holder = new ViewHolderChild();
        child = childItems.get(groupPosition).get(childPosition);
        if (view == null) {
            LayoutInflater infalInflater = (LayoutInflater) selectPackageActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = infalInflater.inflate(R.layout.channel_list_layout, null);
        }
        holder.cb = (CheckBox) view.findViewById(R.id.chk);
        holder.channelName = (TextView) view.findViewById(R.id.channel_name);
        holder.channel_price = (TextView) view.findViewById(R.id.channel_price);
        holder.img_view_channel = (ImageView) view.findViewById(R.id.img_view_channel);


        // The tick state is reapplied from the data on every bind, because a recycled row view
        // still carries the previous row's checkbox state. Any value other than "YES" in any case,
        // such as "NO", leaves it unticked.
        if (childItems.get(groupPosition).get(childPosition).get("is_checked").equalsIgnoreCase("YES")) {
            holder.cb.setChecked(true);

        } else {
            holder.cb.setChecked(false);
        }
        holder.channelName.setText(child.get("ServiceName"));
        holder.channel_price.setText("RS." + child.get("BouquteAmount"));

        // An OnClickListener fires only on a user tap, not on the setChecked calls above, so
        // binding a row never changes any totals.
        holder.cb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the click arrives, isChecked already reports the new state, so true means
                // the row was just ticked.
                if (holder.cb.isChecked()) {
                    count = 0;
                    // Going through BigDecimal.valueOf keeps decimal results tidy. For example,
                    // amount "10.1" plus price "20.2" is stored as "30.3" rather than
                    // "30.299999999999997".
                    double total = BigDecimal.valueOf(Double.parseDouble(parentItems.get(groupPosition).get("amount"))).add(BigDecimal.valueOf(Double.parseDouble(childItems.get(groupPosition).get(childPosition).get("BouquteAmount")))).doubleValue();
                    parentItems.get(groupPosition).put("amount", String.valueOf(total));
                    childItems.get(groupPosition).get(childPosition).put("is_checked", "YES");
                    // The cart total uses plain double addition, not BigDecimal. For example, 0.1
                    // + 0.2 gives 0.30000000000000004.
                    CarteItem.CARTAMOUNT = CarteItem.CARTAMOUNT + Double.parseDouble(childItems.get(groupPosition).get(childPosition).get("BouquteAmount"));
                    CarteItem.CARECOUNT++;
                    iCartUpdate.cartUpdate(CarteItem.CARECOUNT, CarteItem.CARTAMOUNT);
                    notifyDataSetChanged();
                } else {
                    count = 0;
                    // Unticking mirrors the tick branch. For example, amount "30.3" minus price
                    // "20.2" is stored as "10.1", and the cart count goes down by one.
                    double total = BigDecimal.valueOf(Double.parseDouble(parentItems.get(groupPosition).get("amount"))).subtract(BigDecimal.valueOf(Double.parseDouble(childItems.get(groupPosition).get(childPosition).get("BouquteAmount")))).doubleValue();
                    parentItems.get(groupPosition).put("amount", String.valueOf(total));
                    childItems.get(groupPosition).get(childPosition).put("is_checked", "NO");
                    CarteItem.CARTAMOUNT = CarteItem.CARTAMOUNT - Double.parseDouble(childItems.get(groupPosition).get(childPosition).get("BouquteAmount"));
                    CarteItem.CARECOUNT--;
                    iCartUpdate.cartUpdate(CarteItem.CARECOUNT, CarteItem.CARTAMOUNT);
                    notifyDataSetChanged();
                }
                // Counts the ticked children of this group after the change above.
                for (int j = 0; j < childItems.get(groupPosition).size(); j++) {
                    if (childItems.get(groupPosition).get(j).get("is_checked").equalsIgnoreCase("YES")) {
                        count++;
                    }
                }
                // The group becomes YES only when every child is ticked. For example, in a group
                // of 3 with 2 ticked, count is 2, not 3, so it is set to "NO".
                if (count == childItems.get(groupPosition).size()) {
                    parentItems.get(groupPosition).put("is_checked", "YES");
                    notifyDataSetChanged();

                } else {
                    parentItems.get(groupPosition).put("is_checked", "NO");
                    notifyDataSetChanged();
                }
                BouquetConstantManager.bouquetchildItems = childItems;
                BouquetConstantManager.bouquetparentItems = parentItems;
            }
        });

        holder.img_view_channel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-read by position at click time, because the field child may by now hold a
                // different row bound later.
                child = childItems.get(groupPosition).get(childPosition);
                String id = child.get("ServiceID");
                Toast.makeText(selectPackageActivity, id, Toast.LENGTH_SHORT).show();
                getChannelList(id);
            }
        });

        return view;
    }

    /**
     * Shows a non-cancellable loading indicator and sends a GET to ApiConfig.getPackageChannelList
     * followed by the id. The result dialog is shown only once a non-empty "Result" array has
     * filled the grid. The indicator is dismissed on every path: a result, a parse failure, the
     * error callback, or an exception while sending.
     */
    private void getChannelList(String id) {
        final AVLoadingIndicatorDialog avLoadingIndicatorDialog = new AVLoadingIndicatorDialog(selectPackageActivity);
        avLoadingIndicatorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        avLoadingIndicatorDialog.setCancelable(false);
        avLoadingIndicatorDialog.show();
        final Dialog dialog = new Dialog(selectPackageActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancel disabled, back and outside touches do not close the dialog. Only the cancle
        // image dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.channel_dialog_box);

        final RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.channel_list);
        final ImageView cancle = (ImageView) dialog.findViewById(R.id.cancle);

        cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        try {
            // An empty JSON object is passed as the body of a GET request.
            JSONObject object = new JSONObject();
            jsonParserUsingVolleyLibrary = new JsonParserUsingVolleyLibrary(selectPackageActivity, ApiConfig.getPackageChannelList + id);
            jsonParserUsingVolleyLibrary.Execute(object, JsonParserUsingVolleyLibrary.RequestMethod.GET, new INetworkParseJson() {
                @Override
                public void onJsonResult(String s) {

                    try {


                        avLoadingIndicatorDialog.dismiss();

                        JSONObject object = new JSONObject(s);
                        String status = object.getString("Status");
                        // Status is compared with the string "true". For any other value the
                        // indicator is already gone and no dialog or message appears.
                        if (status.equals("true")) {
                            JSONArray jsonArray = object.getJSONArray("Result");
                            // An empty "Result" array shows a toast instead of the dialog.
                            if (jsonArray.length() > 0) {
                                // A fresh list per response replaces the previous one. Each entry
                                // holds only its "ChannelName".
                                subChannelListsArray = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    subChannelList = new SubChannelList();
                                    String channelName = jsonArray.getJSONObject(i).getString("ChannelName");
                                    subChannelList.setChannelName(channelName);
                                    subChannelListsArray.add(subChannelList);
                                }


                                SubChannelListAdapter subChannelListAdapter = new SubChannelListAdapter(selectPackageActivity, subChannelListsArray);
                                recyclerView.setHasFixedSize(true);
                                // Lays the channel names out in two columns.
                                recyclerView.setLayoutManager(new GridLayoutManager(selectPackageActivity, 2));
                                recyclerView.setAdapter(subChannelListAdapter);
                                recyclerView.setNestedScrollingEnabled(false);
                                // The dialog appears only after the adapter is attached, so it
                                // never opens empty.
                                dialog.show();
                            } else {
                                Toast.makeText(selectPackageActivity, "No Channel Available !", Toast.LENGTH_SHORT).show();
                            }
                        }


                    } catch (Exception e) {
                        // Parse failures, such as a missing "Status", "Result" or "ChannelName"
                        // key, end here with the indicator dismissed and no dialog.
                        avLoadingIndicatorDialog.dismiss();
                    }


                }

                @Override
                public void onJsonError(String s) {
                    avLoadingIndicatorDialog.dismiss();

                }
            });

        } catch (Exception e) {
            avLoadingIndicatorDialog.dismiss();

        }
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * A new holder is built on each bind and filled by findViewById.
     */
    class ViewHolderParent {
        TextView lblListHeader, tv_amt;
        CheckBox cbMainCategory;
    }

    class ViewHolderChild {
        CheckBox cb;
        TextView channelName, channel_price;
        LinearLayout ll;
        ImageView img_view_channel;
    }
}
