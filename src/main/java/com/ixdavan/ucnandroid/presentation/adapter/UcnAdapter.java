/*
 * Binds an expandable list in which each group is a broadcaster entry and each child is a bouquet
 * row with an Add/Remove toggle and a view-channels link. Toggling a row does four things. It
 * flips the model's check flag, adds or removes the row's entry in
 * GlobalSettings.addRemovePackgeModelArrayList and saves that list, adjusts the running total
 * stored through SharedPreferencesManager and shown on the BouquetAndAlaCarte amount label, and
 * requests the service's channel codes to update GlobalSettings.addchannelListsArray. Every child
 * bind reads those two shared lists to decide whether the row is greyed out and disabled. Replies
 * arrive later and call notifyDataSetChanged, so rows are rebound with the new state.
 */
package com.ixdavan.ucnandroid.presentation.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.common.AddRemovePackgeModel;
import com.ixdavan.ucnandroid.common.ApiConfig;
import com.ixdavan.ucnandroid.common.INetworkParseJson;
import com.ixdavan.ucnandroid.common.JsonParserUsingVolleyLibrary;
import com.ixdavan.ucnandroid.common.SubChannelList;
import com.ixdavan.ucnandroid.db.GlobalSettings;
import com.ixdavan.ucnandroid.db.SharedPreferencesManager;
import com.ixdavan.ucnandroid.model.BroadcasterBouqutes;
import com.ixdavan.ucnandroid.model.UcnPackages;
import com.ixdavan.ucnandroid.presentation.activity.BouquetAndAlaCarte;
import com.ixdavan.ucnandroid.presentation.custom.AVLoadingIndicatorDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UcnAdapter extends BaseExpandableListAdapter {

    /**
     * Must be an Activity, because the constructor casts it; it is also used to inflate rows, read
     * resources and host the dialogs and toasts.
     */
    private Context context;
    /**
     * Groups in display order. Each element's getChildren() supplies that group's rows, and the
     * positions the list passes in index straight into these lists.
     */
    ArrayList<UcnPackages> ucnPackagesArrayListone;
    /**
     * Reassigned in getGroupView and getChildView to the children of the group being bound.
     */
    ArrayList<BroadcasterBouqutes> broadcasterBouqutesArrayList = new ArrayList<BroadcasterBouqutes>();
    /**
     * subChannelList and addChannels hold the item being parsed in the two response handlers; each
     * array element gets a fresh instance before it is stored.
     */
    private SubChannelList channelList, subChannelList, addChannels;
    /**
     * Holds the channel names from the latest view-channels response and is handed to
     * SubChannelListAdapter.
     */
    private ArrayList<SubChannelList> subChannelListsArray;
    boolean clicked = false;
    List<AddRemovePackgeModel> addPackgeModel = new ArrayList<>();
    /**
     * Replaced with a new instance on every getChildView call. The click handlers below fill in
     * a new instance of their own for each selection.
     */
    AddRemovePackgeModel addRemovePackgeModel = new AddRemovePackgeModel();
    /**
     * Replaced on each request, so it refers to whichever request was started last.
     */
    private JsonParserUsingVolleyLibrary jsonParserUsingVolleyLibrary;
    int lastExpandedGroupPosition;
    String strText = "";

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes to it show after
     * notifyDataSetChanged. A context that is not an Activity fails here with ClassCastException.
     */
    public UcnAdapter(Context context, ArrayList<UcnPackages> ucnPackagesArrayListone) {
        this.context = context;
        this.ucnPackagesArrayListone = ucnPackagesArrayListone;
        SharedPreferencesManager.init((Activity) context);

    }

    /**
     * Returns the child position boxed as an Integer, not the bouquet model; code needing the
     * model reads it from the group's children instead.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return childPosition;
    }

    /**
     * Child ids are plain child positions, so the same id repeats in every group.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Binds one bouquet row in three passes: the toggle text and colours from the model's check
     * flag, then the two click handlers, then the lock state from the shared GlobalSettings lists.
     * Everything sits in one try block, so an exception part-way through leaves the row partly
     * bound but still returns it.
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {

        // The anonymous listeners can only capture effectively final locals, so the child position
        // is copied here for the channel request.
        final int pos = childPosition;
        final MyViewHolder myViewHolder;
        addRemovePackgeModel = new AddRemovePackgeModel();
        // A new holder is made on every bind, and its views are looked up again below, so a
        // recycled view's tag is never read back here.
        myViewHolder = new MyViewHolder();
        if (view == null) {
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = li.inflate(R.layout.row_broadcaster_bouqutes, null);
            view.setTag(myViewHolder);

        }
        myViewHolder.txt_ServiceName = (TextView) view.findViewById(R.id.txt_ServiceName);
        myViewHolder.txt_BouquteAmount = (TextView) view.findViewById(R.id.txt_BouquteAmount);
        myViewHolder.txt_btn_add = (TextView) view.findViewById(R.id.txt_btn_add);
        myViewHolder.txt_view_channels = (TextView) view.findViewById(R.id.txt_view_channels);
        myViewHolder.rl_main = (RelativeLayout) view.findViewById(R.id.rl_main);
        // Name, amount, both tags and the toggle state come from this row's own group.
        broadcasterBouqutesArrayList = ucnPackagesArrayListone.get(groupPosition).getChildren();
        myViewHolder.txt_btn_add.setTag(broadcasterBouqutesArrayList.get(childPosition).getServiceID());
        myViewHolder.txt_view_channels.setTag(broadcasterBouqutesArrayList.get(childPosition).getServiceID());
        System.out.println("Group position: " + groupPosition);
        System.out.println("Child position: " + childPosition);

        try {
            myViewHolder.txt_ServiceName.setText(broadcasterBouqutesArrayList.get(childPosition).getServiceName());
            myViewHolder.txt_BouquteAmount.setText(context.getResources().getString(R.string.str_rupee) + " " + broadcasterBouqutesArrayList.get(childPosition).getBouquteAmount());
            // The same element as broadcasterBouqutesArrayList.get(childPosition), read again from
            // the group so it can be held in a final local.
            final BroadcasterBouqutes modal = ucnPackagesArrayListone.get(groupPosition).getChildren().get(childPosition);
            // Set values for view
            if (modal.isCheck()) {
                myViewHolder.txt_btn_add.setText("Remove");
                myViewHolder.txt_btn_add.setBackgroundColor(Color.RED);
                myViewHolder.txt_btn_add.setTextColor(Color.WHITE);
            } else {
                myViewHolder.txt_btn_add.setText("Add");
                myViewHolder.txt_btn_add.setBackgroundColor(Color.BLACK);
                myViewHolder.txt_btn_add.setTextColor(Color.WHITE);
            }

            myViewHolder.txt_view_channels.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {

                        // Reads the bouquet again at tap time, using the positions captured when
                        // the row was bound.
                        final BroadcasterBouqutes modal = ucnPackagesArrayListone.get(groupPosition).getChildren().get(childPosition);
                        getChannelList(String.valueOf(modal.getServiceID()), "view", pos);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            });

            myViewHolder.txt_btn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {

                        // The model is re-read at tap time, so the toggle acts on whatever element
                        // sits at the captured group and child positions.
                        final BroadcasterBouqutes modal = ucnPackagesArrayListone.get(groupPosition).getChildren().get(childPosition);
                        // Runs for both add and remove: the service's channels are appended to, or
                        // dropped from, GlobalSettings.addchannelListsArray once the response
                        // arrives, after the local state below has already changed.
                        getAddChannelList(String.valueOf(modal.getServiceID()), !modal.isCheck());
                        // isCheck still holds the state from before the tap here, which is why the
                        // request above was given its negation as the add flag.
                        if (modal.isCheck()) {
                            modal.setCheck(false);
                            myViewHolder.txt_btn_add.setText("Add");
                            myViewHolder.txt_btn_add.setBackgroundColor(Color.BLACK);
                            myViewHolder.txt_btn_add.setTextColor(Color.WHITE);
                            // Subtracts through BigDecimal built from the decimal strings to avoid
                            // binary rounding; for example, a total of 150.5 minus an amount of
                            // 50.0 gives 100.5, which is then stored as a float.
                            double subtotal = new BigDecimal(String.valueOf(SharedPreferencesManager.getInstance().getTotalPckgAmount())).subtract(new BigDecimal(String.valueOf(modal.getBouquteAmount()))).doubleValue();
                            SharedPreferencesManager.getInstance().setTotalPckgAmount((float) subtotal);
                            BouquetAndAlaCarte.txt_packages_amount.setText("Amount: " + context.getResources().getString(R.string.str_rupee) + " " + subtotal);
                            // The selection list is only pruned and saved when it already holds
                            // entries.
                            if (GlobalSettings.addRemovePackgeModelArrayList.size() > 0) {
                                // Walks backwards so that removing index i does not shift an entry
                                // that has not been checked yet; every entry with this service ID
                                // is dropped.
                                for (int i = GlobalSettings.addRemovePackgeModelArrayList.size() - 1; i >= 0; i--) {
                                    if (GlobalSettings.addRemovePackgeModelArrayList.get(i).getServiceID() == modal.getServiceID()) {
                                        GlobalSettings.addRemovePackgeModelArrayList.remove(i);
                                        // Redraws once for each removed entry, so that rows locked
                                        // by this selection can be unlocked.
                                        notifyDataSetChanged();
                                    }
                                }

                                // The result of getInstance is dropped. Saving goes through the
                                // static method, which is handed the whole current selection list.
                                SharedPreferencesManager.getInstance();
                                SharedPreferencesManager.saveSelectedPckgList(context, GlobalSettings.addRemovePackgeModelArrayList);

                            }

                        } else {
                            modal.setCheck(true);
                            myViewHolder.txt_btn_add.setText("Remove");
                            myViewHolder.txt_btn_add.setBackgroundColor(Color.RED);
                            myViewHolder.txt_btn_add.setTextColor(Color.WHITE);
                            // A local instance that shadows the field, so each selection is stored
                            // as its own object.
                            final AddRemovePackgeModel addRemovePackgeModel = new AddRemovePackgeModel();
                            addRemovePackgeModel.setServiceName(modal.getServiceName());
                            addRemovePackgeModel.setServiceID(modal.getServiceID());
                            addRemovePackgeModel.setAmount(modal.getBouquteAmount());
                            addRemovePackgeModel.setBroacasterName(ucnPackagesArrayListone.get(groupPosition).getBroadcasterName());
                            // Only entries from the two suggested groups carry the "Remove"
                            // marker. The lock scan reads getRemove only for entries whose
                            // broadcaster name is one of these two, so unmarked entries are never
                            // asked.
                            if (ucnPackagesArrayListone.get(groupPosition).getBroadcasterName().equals("UCN Suggested Packages (SD)")
                                    || ucnPackagesArrayListone.get(groupPosition).getBroadcasterName().equals("UCN Suggested Packages (HD)")) {

                                addRemovePackgeModel.setRemove("Remove");
                            }
                            // Appended on each add. The remove branch deletes every entry with the
                            // same service ID, so entries for that ID added from other groups go
                            // with it.
                            GlobalSettings.addRemovePackgeModelArrayList.add(addRemovePackgeModel);
                            SharedPreferencesManager.getInstance();
                            SharedPreferencesManager.saveSelectedPckgList(context, GlobalSettings.addRemovePackgeModelArrayList);


                            // Read only for the zero test below. With a zero total, the amount is
                            // stored directly instead of through a BigDecimal sum.
                            double total_amount = (Double.valueOf(SharedPreferencesManager.getInstance()
                                    .getTotalPckgAmount()));
                            double add_amount;
                            if (total_amount != 0) {
                                // For example, a stored 100.0 plus an amount of 49.99 gives 149.99
                                // exactly before the float cast.
                                add_amount = new BigDecimal(String.valueOf(SharedPreferencesManager.getInstance().getTotalPckgAmount())).add(new BigDecimal(String.valueOf(modal.getBouquteAmount()))).doubleValue();
                                SharedPreferencesManager.getInstance().setTotalPckgAmount((float) add_amount);
                            } else {
                                add_amount = modal.getBouquteAmount();
                                SharedPreferencesManager.getInstance().setTotalPckgAmount((float) add_amount);
                            }

                            // The label shows the double sum rather than the float value that was
                            // stored.
                            BouquetAndAlaCarte.txt_packages_amount.setText("Amount: " + context.getResources().getString(R.string.str_rupee) + " " + add_amount);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            });

            // A recycled row may come greyed: each bind starts from an enabled row.
            myViewHolder.rl_main.setBackground(context.getResources().getDrawable(R.drawable.square_shape_white));
            setData(myViewHolder, true);

            // Decides per bind whether this row stays enabled. A lock from a selected suggested
            // package ends the scan, so later entries in the selection list do not undo it. Rows
            // outside the suggested groups always end up white and enabled.
            for (int i = 0; i < GlobalSettings.addRemovePackgeModelArrayList.size(); i++) {
                int service_id = modal.getServiceID();
                // Only entries from the two suggested groups can lock a row. Any other entry just
                // resets the white, enabled look and sets the button colours to match its text.
                if ((!GlobalSettings.addRemovePackgeModelArrayList.get(i).getBroacasterName().equals("UCN Suggested Packages (SD)")) && !GlobalSettings.addRemovePackgeModelArrayList.get(i).getBroacasterName().equals("UCN Suggested Packages (HD)")) {
                    myViewHolder.rl_main.setBackground(context.getResources().getDrawable(R.drawable.square_shape_white));
                    setData(myViewHolder, true);
                    if (myViewHolder.txt_btn_add.getText().toString().equals("Remove")) {
                        myViewHolder.txt_btn_add.setBackgroundColor(Color.RED);
                        myViewHolder.txt_btn_add.setTextColor(Color.WHITE);
                        myViewHolder.rl_main.setBackground(context.getResources().getDrawable(R.drawable.square_shape_white));
                    } else {
                        myViewHolder.txt_btn_add.setBackgroundColor(Color.BLACK);
                        myViewHolder.txt_btn_add.setTextColor(Color.WHITE);
                    }
                } else {
                    // A row outside the suggested groups is reset to enabled whatever the entry
                    // is, and the scan continues.
                    if (!ucnPackagesArrayListone.get(groupPosition).getBroadcasterName().equals("UCN Suggested Packages (SD)") && !ucnPackagesArrayListone.get(groupPosition).getBroadcasterName().equals("UCN Suggested Packages (HD)")) {
                        myViewHolder.rl_main.setBackground(context.getResources().getDrawable(R.drawable.square_shape_white));
                        setData(myViewHolder, true);
                        if (myViewHolder.txt_btn_add.getText().toString().equals("Remove")) {
                            myViewHolder.txt_btn_add.setBackgroundColor(Color.RED);
                            myViewHolder.txt_btn_add.setTextColor(Color.WHITE);
                            myViewHolder.rl_main.setBackground(context.getResources().getDrawable(R.drawable.square_shape_white));
                        } else {
                            myViewHolder.txt_btn_add.setBackgroundColor(Color.BLACK);
                            myViewHolder.txt_btn_add.setTextColor(Color.WHITE);
                        }
                    } else if (service_id != GlobalSettings.addRemovePackgeModelArrayList.get(i).getServiceID() && GlobalSettings.addRemovePackgeModelArrayList.get(i).getRemove().equals("Remove")) {
                        myViewHolder.rl_main.setBackground(context.getResources().getDrawable(R.drawable.square_shape_light_grey));
                        setData(myViewHolder, false);

                        // A row that is itself selected is turned back to white and enabled before
                        // the break, so the lock only sticks on unselected rows.
                        if (myViewHolder.txt_btn_add.getText().toString().equals("Remove")) {
                            myViewHolder.txt_btn_add.setBackgroundColor(Color.RED);
                            myViewHolder.rl_main.setBackground(context.getResources().getDrawable(R.drawable.square_shape_white));
                            myViewHolder.txt_btn_add.setTextColor(Color.WHITE);
                            setData(myViewHolder, true);
                        } else {

                            myViewHolder.txt_btn_add.setBackgroundColor(Color.BLACK);
                            myViewHolder.txt_btn_add.setTextColor(Color.WHITE);
                        }
                        break;
                    } else {

                        // Reached for this row's own service, or for an entry without the marker;
                        // the row is reset and the scan goes on to later entries.
                        myViewHolder.rl_main.setBackground(context.getResources().getDrawable(R.drawable.square_shape_white));
                        setData(myViewHolder, true);
                        if (myViewHolder.txt_btn_add.getText().toString().equals("Remove")) {
                            myViewHolder.txt_btn_add.setBackgroundColor(Color.RED);
                            myViewHolder.txt_btn_add.setTextColor(Color.WHITE);
                            myViewHolder.rl_main.setBackground(context.getResources().getDrawable(R.drawable.square_shape_white));
                        } else {
                            myViewHolder.txt_btn_add.setBackgroundColor(Color.BLACK);
                            myViewHolder.txt_btn_add.setTextColor(Color.WHITE);
                        }
                    }
                }
            }


            // Greys out and disables rows whose service code matches a channel already added
            // through another selection. Other entries leave the row as the scan above set it, so
            // a lock from either scan stays. A row showing "Remove" is kept enabled-looking with a
            // white background.
            for (int i = 0; i < GlobalSettings.addchannelListsArray.size(); i++) {
                // Compares this row's service code with each added channel code; the first match
                // locks the row and ends the loop.
                if (modal.getServiceCode().equals(GlobalSettings.addchannelListsArray.get(i).getChannelCode())) {

                    myViewHolder.rl_main.setBackground(context.getResources().getDrawable(R.drawable.square_shape_light_grey));
                    setData(myViewHolder, false);
                    if (myViewHolder.txt_btn_add.getText().toString().equals("Remove")) {
                        myViewHolder.txt_btn_add.setBackgroundColor(Color.RED);
                        myViewHolder.rl_main.setBackground(context.getResources().getDrawable(R.drawable.square_shape_white));
                        myViewHolder.txt_btn_add.setTextColor(Color.WHITE);
                    } else {

                        myViewHolder.txt_btn_add.setBackgroundColor(Color.BLACK);
                        myViewHolder.txt_btn_add.setTextColor(Color.WHITE);
                    }
                    break;
                }
            }

        } catch (IndexOutOfBoundsException i) {
            i.printStackTrace();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Enables or disables both row buttons together. The row background is set separately by each
     * caller, so the two have to be changed in step there.
     */
    private void setData(MyViewHolder myViewHolder, boolean isClickable) {
        myViewHolder.txt_btn_add.setEnabled(isClickable);
        myViewHolder.txt_btn_add.setClickable(isClickable);
        myViewHolder.txt_view_channels.setEnabled(isClickable);
        myViewHolder.txt_view_channels.setClickable(isClickable);
    }


    /**
     * Follows the current size of the group's children list, and throws IndexOutOfBoundsException
     * for a group position outside the list.
     */
    @Override
    public int getChildrenCount(final int groupPosition) {
        return ucnPackagesArrayListone.get(groupPosition).getChildren().size();

    }

    /**
     * Holds one child row's views for a single bind; getChildView fills it again every time.
     */
    class MyViewHolder {

        TextView txt_ServiceName, txt_BouquteAmount, txt_btn_add, txt_view_channels;
        RelativeLayout rl_main;

    }

    /**
     * Returns the group position boxed as an Integer, not the group model.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return ucnPackagesArrayListone.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Unlike child rows, a recycled header reuses the holder stored in its tag, yet both views are
     * still looked up on every bind. broadcasterBouqutesArrayList is reassigned here as well, and
     * child binds overwrite it again before using it.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        broadcasterBouqutesArrayList = ucnPackagesArrayListone.get(groupPosition).getChildren();
        ViewHolder holder;
        System.out.println("groupPosition = " + groupPosition);
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.row_header_group, null);
            holder = new ViewHolder();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.txt_heading = (TextView) view.findViewById(R.id.txt_heading);
        holder.img_expand = (ImageView) view.findViewById(R.id.img_expand);
        try {
            // The arrow points up while the group is expanded and down while it is collapsed.
            if (isExpanded) {
                holder.img_expand.setImageResource(R.drawable.ic_base_packuparrow);
            } else {
                holder.img_expand.setImageResource(R.drawable.ic_base_packdownarrow);
            }
            // The bracketed count comes from getPackageCount() on the group model, not from the
            // size of its children list.
            holder.txt_heading.setText(ucnPackagesArrayListone.get(groupPosition).getBroadcasterName() + " (" + ucnPackagesArrayListone.get(groupPosition).getPackageCount() + ")");
        } catch (IndexOutOfBoundsException i) {
            i.printStackTrace();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Stored as the tag of each newly inflated header view and read back when that view is reused.
     */
    class ViewHolder {
        TextView txt_heading;
        ImageView img_expand;
    }

    /**
     * Group and child ids are their positions, as returned by getGroupId and getChildId.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }


    /**
     * Every child reports itself selectable, so child click events on the list can fire.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Shows a non-cancelable loading indicator, requests the channel names for a service, and for
     * click "view" fills a one-column list inside a dialog that is built before the request. The
     * indicator is dismissed on a result, on an error, on a parse exception and when setting up
     * the request throws.
     */
    private void getChannelList(String service_id, String click, int postion) {
        final AVLoadingIndicatorDialog avLoadingIndicatorDialog = new AVLoadingIndicatorDialog(context);
        avLoadingIndicatorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        avLoadingIndicatorDialog.setCancelable(false);
        avLoadingIndicatorDialog.show();
        // The final copies exist because the anonymous callback can only capture effectively final
        // locals. For any click value other than "view" all three stay null, and the callback only
        // uses them under the same check.
        final Dialog finalDialog;
        final TextView finalTxt_channel;
        final RecyclerView finalRecyclerView;
        TextView txt_channel = null;
        RecyclerView recyclerView = null;

        Dialog dialog = null;
        if (click.equals("view")) {
            // Not cancelable, so the back key does not close it; the cancel image below is the
            // only way to dismiss it.
            final Dialog channdialog = new Dialog(context);
            channdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            channdialog.setCancelable(false);
            channdialog.setContentView(R.layout.channel_dialog_box);
            recyclerView = (RecyclerView) channdialog.findViewById(R.id.channel_list);
            final ImageView img_cancle = (ImageView) channdialog.findViewById(R.id.cancle);
            txt_channel = (TextView) channdialog.findViewById(R.id.txt_channel);
            dialog = channdialog;
            img_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    channdialog.dismiss();
                }
            });
        }
        finalDialog = dialog;
        finalTxt_channel = txt_channel;
        finalRecyclerView = recyclerView;
        try {
            JSONObject jsonObject = new JSONObject();
            // The request URL is ApiConfig.getPackageChannelList with the service id appended.
            jsonParserUsingVolleyLibrary = new JsonParserUsingVolleyLibrary(context, ApiConfig.getPackageChannelList + service_id);
            jsonParserUsingVolleyLibrary.Execute(jsonObject, JsonParserUsingVolleyLibrary.RequestMethod.GET, new INetworkParseJson() {
                @Override
                public void onJsonResult(String Result) {
                    try {
                        // Dismissed first, so the indicator goes away whatever the parse below
                        // does.
                        avLoadingIndicatorDialog.dismiss();
                        JSONObject jsonObject = new JSONObject(Result);
                        // The array is replaced on every parsed response and is filled only when
                        // Status is "true" and the result is non-empty.
                        subChannelListsArray = new ArrayList<>();

                        // Status is compared as the string "true". A missing key throws
                        // JSONException, which the catch below swallows.
                        if (jsonObject.getString("Status").equals("true")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("Result");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    subChannelList = new SubChannelList();
                                    JSONObject jsonobj = jsonArray.getJSONObject(i);
                                    String ChannelName = jsonobj.getString("ChannelName");
                                    subChannelList.setChannelName(ChannelName);
                                    subChannelListsArray.add(subChannelList);
                                }
                            } else {
                                // With an empty result the toast is the only feedback, and the
                                // dialog below stays hidden because the list is empty.
                                Toast.makeText(context, "No Channel Available !", Toast.LENGTH_SHORT).show();
                            }
                        }

                        if (click.equals("view")) {
                            // The dialog only opens when there are names; for example, 12 names
                            // give the heading "Channel list(12 channels)".
                            if (subChannelListsArray.size() > 0) {

                                finalTxt_channel.setText("Channel list(" + subChannelListsArray.size() + " channels)");

                                SubChannelListAdapter subChannelListAdapter = new SubChannelListAdapter(context, subChannelListsArray);
                                finalRecyclerView.setHasFixedSize(true);
                                // A GridLayoutManager with span count 1 lays the names out as a
                                // single column.
                                finalRecyclerView.setLayoutManager(new GridLayoutManager(context, 1));
                                finalRecyclerView.setAdapter(subChannelListAdapter);
                                finalRecyclerView.setNestedScrollingEnabled(false);
                                finalDialog.show();
                            }
                        }

                    } catch (Exception e) {
                        avLoadingIndicatorDialog.dismiss();
                    }
                }

                @Override
                public void onJsonError(String msg) {
                    avLoadingIndicatorDialog.dismiss();
                }
            });


        } catch (Exception e) {
            // Reached if building or starting the request throws; no dialog is shown then.
            avLoadingIndicatorDialog.dismiss();
        }
    }

    /**
     * Fetches channel codes for a service and appends them to GlobalSettings.addchannelListsArray,
     * or with add false removes one entry per returned code.
     */
    private void getAddChannelList(String service_id, final boolean add) {
        // A non-cancelable indicator is shown on every toggle until the reply, or an error,
        // dismisses it.
        final AVLoadingIndicatorDialog avLoadingIndicatorDialog = new AVLoadingIndicatorDialog(context);
        avLoadingIndicatorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        avLoadingIndicatorDialog.setCancelable(false);
        avLoadingIndicatorDialog.show();
        try {
            JSONObject jsonObject = new JSONObject();
            // The request URL is ApiConfig.GetPackageChannelCode with the service id appended.
            jsonParserUsingVolleyLibrary = new JsonParserUsingVolleyLibrary(context, ApiConfig.GetPackageChannelCode + service_id);
            jsonParserUsingVolleyLibrary.Execute(jsonObject, JsonParserUsingVolleyLibrary.RequestMethod.GET, new INetworkParseJson() {
                @Override
                public void onJsonResult(String Result) {
                    try {
                        avLoadingIndicatorDialog.dismiss();
                        JSONObject jsonObject = new JSONObject(Result);

                        // When Status is not "true" the shared channel list is left as it is and
                        // no redraw happens, even though the toggle has already changed locally.
                        if (jsonObject.getString("Status").equals("true")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("Result");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    addChannels = new SubChannelList();
                                    JSONObject jsonobj = jsonArray.getJSONObject(i);
                                    // Each field is optional; a missing one leaves that property
                                    // of the new SubChannelList unset.
                                    if (jsonobj.has("ChannelName")) {
                                        String ChannelName = jsonobj.getString("ChannelName");
                                        addChannels.setChannelName(ChannelName);
                                    }
                                    if (jsonobj.has("ChannelCode")) {
                                        String ChannelCode = jsonobj.getString("ChannelCode");
                                        addChannels.setChannelCode(ChannelCode);
                                    }
                                    if (jsonobj.has("ChannelImage")) {
                                        String ChannelImage = jsonobj.getString("ChannelImage");
                                        addChannels.setChannelImage(ChannelImage);
                                    }
                                    if (jsonobj.has("ChannelServiceId")) {
                                        int ChannelServiceId = jsonobj.getInt("ChannelServiceId");
                                        addChannels.setChannelServiceId(ChannelServiceId);
                                    }
                                    if (jsonobj.has("PackageChannelType")) {
                                        String PackageChannelType = jsonobj.getString("PackageChannelType");
                                        addChannels.setPackageChannelType(PackageChannelType);
                                    }

                                    // Changed after the row toggle has already been drawn; the
                                    // redraw below updates the greyed-out rows.
                                    if (add) {
                                        GlobalSettings.addchannelListsArray.add(addChannels);
                                    } else {
                                        // Removes only the first entry with each returned code.
                                        // For example, if two selected services both added code X,
                                        // removing one of them leaves a single X, so rows matching
                                        // X stay locked.
                                        for (int j = 0; j < GlobalSettings.addchannelListsArray.size(); j++) {
                                            if (GlobalSettings.addchannelListsArray.get(j).getChannelCode().equals(addChannels.getChannelCode())) {
                                                GlobalSettings.addchannelListsArray.remove(j);
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Called once after the whole array is processed, so the lock
                                // scans in getChildView see the updated channel list.
                                notifyDataSetChanged();
                            } else {
                                // An empty result leaves the shared channel list unchanged and
                                // triggers no redraw.
                                Toast.makeText(context, "No Channel Available !", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception e) {
                        avLoadingIndicatorDialog.dismiss();
                    }
                }

                @Override
                public void onJsonError(String msg) {
                    avLoadingIndicatorDialog.dismiss();
                }
            });


        } catch (Exception e) {
            avLoadingIndicatorDialog.dismiss();
        }
    }


}
