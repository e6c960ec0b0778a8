/*
 * Drives an expandable list whose groups are UcnPackages entries and whose children are each
 * group's BroadcasterBouqutes packages, each shown with an add/remove button and a view-channels
 * button. Adding or removing a package flips its check flag. It also updates the shared selection
 * list GlobalSettings.addRemovePackgeModelArrayList, saves that list and a running total through
 * SharedPreferencesManager, and shows the total in BouquetAndAlaCarte.txt_packages_amount. It also
 * asks the server for the package's channel codes and adds them to, or removes them from,
 * GlobalSettings.addchannelListsArray. getChildView reads both shared lists to grey and disable
 * rows. notifyAllLists then redraws every such list on the screen, because one adapter's click
 * changes what the others must show.
 */
package com.ixdavan.ucnandroid.presentation.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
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

/**
 * Group positions index ucnPackagesArrayListone, and child positions index that group's
 * getChildren() list; every lookup in this adapter goes through those two indexes.
 */
public class SecondLevelAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * addChannels and subChannelList hold the entry being parsed in getAddChannelList and
     * getChannelList; a new object is assigned for each JSON element before it is filled and
     * added.
     */
    private SubChannelList addChannels,channelList,subChannelList;
    /**
     * Rebuilt on each getChannelList response and handed to SubChannelListAdapter for the channel
     * dialog.
     */
    private ArrayList<SubChannelList> subChannelListsArray;
    /**
     * Replaced in getGroupView and getChildView with the children of the group being drawn.
     */
    ArrayList<BroadcasterBouqutes> broadcasterBouqutesArrayList = new ArrayList<>();
    /**
     * Set once in the constructor. The click listeners change the check flags on its children in
     * place, so a rebind reads the state the last click left.
     */
    ArrayList<UcnPackages> ucnPackagesArrayListone;
    /**
     * Replaced by a new parser object for every request made by getChannelList or
     * getAddChannelList.
     */
    private JsonParserUsingVolleyLibrary jsonParserUsingVolleyLibrary;
    boolean clicked=false;
    /**
     * A fresh instance is made on every getChildView call. The add listener fills a fresh
     * instance on each add.
     */
    List<AddRemovePackgeModel> addPackgeModel = new ArrayList<AddRemovePackgeModel>();
    AddRemovePackgeModel addRemovePackgeModel = new AddRemovePackgeModel();
    String strText="";


    int lastExpandedGroupPosition;

    /**
     * The context is cast to Activity, so passing any other kind of Context throws
     * ClassCastException here. SharedPreferencesManager is initialised before any click listener
     * calls getInstance.
     */
    public SecondLevelAdapter(Context context, ArrayList<UcnPackages> ucnPackagesArrayList) {
        this.context=context;
        this.ucnPackagesArrayListone=ucnPackagesArrayList;
        SharedPreferencesManager.init((Activity)context);
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the boxed child position, not the package object; code that needs the package
        // reads ucnPackagesArrayListone directly.
        return childPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the position within the group, so children at the same position in different
        // groups share an id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Like getGroup, the group is represented only by its position.
        return groupPosition;
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int p1) {
        // Every child row is reported selectable, whatever its greyed state.
        return true;
    }



    /**
     * Builds one package row. Button text and colour come from the item's check flag. The two
     * loops at the end can then grey and disable the row, based on the global selection and
     * channel lists. A greying pass ends the first loop; in the second the last matching pass
     * wins, since each pass overwrites the same view properties.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertview, ViewGroup parent) {
        // A new holder is made on every call, and the views are looked up again below, so a
        // recycled row is bound through fresh references rather than through its stored tag.
        final MyViewHolder myViewHolder=new MyViewHolder();
       addRemovePackgeModel = new AddRemovePackgeModel();
        if (convertview == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the row's root layout parameters from the XML are not
            // applied by the inflater.
            convertview = mInflater.inflate(R.layout.row_broadcaster_bouqutes, null);
            convertview.setTag(myViewHolder);
        }

        myViewHolder.txt_alert_msg=(TextView)convertview.findViewById(R.id.txt_alert_msg);
        myViewHolder.txt_ServiceName=(TextView)convertview.findViewById(R.id.txt_ServiceName);
        myViewHolder.txt_BouquteAmount=(TextView)convertview.findViewById(R.id.txt_BouquteAmount);
        myViewHolder.txt_btn_add=(TextView)convertview.findViewById(R.id.txt_btn_add);
        myViewHolder.txt_view_channels=(TextView)convertview.findViewById(R.id.txt_view_channels);
        myViewHolder.rl_main=(RelativeLayout)convertview.findViewById(R.id.rl_main);

        // Both buttons are tagged with the service id of the row, taken from its own group.
        broadcasterBouqutesArrayList = ucnPackagesArrayListone.get(groupPosition).getChildren();
        myViewHolder.txt_btn_add.setTag(broadcasterBouqutesArrayList.get(childPosition).getServiceID());
        myViewHolder.txt_view_channels.setTag(broadcasterBouqutesArrayList.get(childPosition).getServiceID());
        System.out.println("Group position: " + groupPosition);
        System.out.println("Child position: " + childPosition);
        // Any exception during binding is printed, and the row is returned as far as it was bound,
        // for example when childPosition is past the end of the group's children.
        try {

            myViewHolder.txt_ServiceName.setText(broadcasterBouqutesArrayList.get(childPosition).getServiceName());
            // The text is the string resource, a space, then the double amount, so an amount of
            // 150 shows as the resource text followed by " 150.0".
            myViewHolder.txt_BouquteAmount.setText(context.getResources().getString(R.string.str_rupee)+" "+broadcasterBouqutesArrayList.get(childPosition).getBouquteAmount());

            final BroadcasterBouqutes item = ucnPackagesArrayListone.get(groupPosition).getChildren().get(childPosition);
            // The check flag decides the button text. Only the Remove state gets its colours here;
            // the Add colours are set inside the loops below.
            if(item.isCheck()) {
                myViewHolder.txt_btn_add.setText("Remove");
                myViewHolder.txt_btn_add.setBackgroundColor(Color.RED);
                myViewHolder.txt_btn_add.setTextColor(0xFFFFFFFF);


            } else {
                myViewHolder.txt_btn_add.setText("Add");


            }

            // The click reads the package again by the captured group and child positions, so it
            // sees the current list contents at click time.
            myViewHolder.txt_view_channels.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        BroadcasterBouqutes mBroadcasterBouqutes = ucnPackagesArrayListone.get(groupPosition).getChildren().get(childPosition);
                        String serviceId =String.valueOf(mBroadcasterBouqutes.getServiceID());
                        // "view" makes getChannelList build and show the channel dialog;
                        // childPosition is passed along with it.
                        getChannelList(serviceId,"view",childPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // The click toggles the package. On remove it restores the Add look, subtracts the
            // amount and drops its selection entries. On add it shows Remove, appends a selection
            // entry and adds the amount. Both paths ask getAddChannelList to update the channel
            // cache.
            myViewHolder.txt_btn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        BroadcasterBouqutes mBroadcasterBouqutes = ucnPackagesArrayListone.get(groupPosition).getChildren().get(childPosition);
                        if(mBroadcasterBouqutes.isCheck()){

                            mBroadcasterBouqutes.setCheck(false);
                            String serviceCode=mBroadcasterBouqutes.getServiceID()+"";
                            // false tells getAddChannelList to delete one cached channel entry per
                            // code this package returns.
                            getAddChannelList(serviceCode,false);
                            myViewHolder.txt_btn_add.setText("Add");
                            myViewHolder.txt_btn_add.setBackgroundColor(0xFF000000);
                            myViewHolder.txt_btn_add.setTextColor(0xFFFFFFFF);



                            // The total is read back through its string form, so the parsed double
                            // keeps the stored value's printed digits; a stored 0.1 becomes the
                            // double 0.1.
                            double singlePckgAmount=mBroadcasterBouqutes.getBouquteAmount();
                            double totalPackageAmount= Double.parseDouble(String.valueOf(SharedPreferencesManager.getInstance().getTotalPckgAmount()));
                            // BigDecimal.valueOf works on the decimal form of each double, so
                            // 250.5 minus 100.25 gives exactly 150.25.
                            totalPackageAmount=BigDecimal.valueOf(totalPackageAmount).subtract(BigDecimal.valueOf(singlePckgAmount)).doubleValue();

                            // The total is stored as a float, which holds about seven significant
                            // digits.
                            SharedPreferencesManager.getInstance().setTotalPckgAmount((float)totalPackageAmount);

                            // Writes straight to a static TextView on the activity, as "Amount: ",
                            // the string resource, a space and the double total.
                            BouquetAndAlaCarte.txt_packages_amount.setText("Amount: "+context.getResources().getString(R.string.str_rupee)+" "+totalPackageAmount);
                            if (GlobalSettings.addRemovePackgeModelArrayList.size()>0){
                                // The scan runs backward, so removing index i does not shift the
                                // indexes still to be visited. Every entry with this service id is
                                // removed, not just the first.
                                for (int i=GlobalSettings.addRemovePackgeModelArrayList.size()-1;i>=0;i--){
                                    if (GlobalSettings.addRemovePackgeModelArrayList.get(i).getServiceID()==(mBroadcasterBouqutes.getServiceID())){

                                        GlobalSettings.addRemovePackgeModelArrayList.remove(i);

                                        // Redraws only this adapter, once for each entry removed.
                                        notifyDataSetChanged();


                                    }

                                }
                                // Saved only when the selection list was non-empty before the
                                // scan.
                                SharedPreferencesManager.getInstance().saveSelectedPckgList(context,GlobalSettings.addRemovePackgeModelArrayList);

                            }

                        } else {
                            // The add path runs only when the flag was false, so one click adds
                            // one selection entry for the package.
                            mBroadcasterBouqutes.setCheck(true);
                            String serviceCode=mBroadcasterBouqutes.getServiceID()+"";
                            // true makes getAddChannelList append every channel code this package
                            // returns to the shared cache.
                            getAddChannelList(serviceCode,true);
                            myViewHolder.txt_btn_add.setText("Remove");
                            myViewHolder.txt_btn_add.setBackgroundColor(Color.RED);
                            myViewHolder.txt_btn_add.setTextColor(0xFFFFFFFF);
                            // A new model for each add keeps list entries from sharing one object.
                            addRemovePackgeModel = new AddRemovePackgeModel();
                            addRemovePackgeModel.setServiceName(mBroadcasterBouqutes.getServiceName());
                            addRemovePackgeModel.setServiceID(mBroadcasterBouqutes.getServiceID());
                            addRemovePackgeModel.setAmount(mBroadcasterBouqutes.getBouquteAmount());
                            addRemovePackgeModel.setBroacasterName(ucnPackagesArrayListone.get(groupPosition).getBroadcasterName());
                            // Entries from the two suggested-package groups are marked "Remove".
                            // The first loop in getChildView greys the other suggested rows only
                            // for marked entries.
                            if (ucnPackagesArrayListone.get(groupPosition).getBroadcasterName().equals("UCN Suggested Packages (SD)")||
                                    ucnPackagesArrayListone.get(groupPosition).getBroadcasterName().equals("UCN Suggested Packages (HD)")){
                                addRemovePackgeModel.setRemove("Remove");

                            }

                            GlobalSettings.addRemovePackgeModelArrayList.add(addRemovePackgeModel);
                            // The whole selection list is saved after each append, so the saved
                            // copy matches the in-memory list.
                            SharedPreferencesManager.getInstance().saveSelectedPckgList(context,GlobalSettings.addRemovePackgeModelArrayList);




                            double packageAmount= Double.parseDouble(String.valueOf(SharedPreferencesManager.getInstance().getTotalPckgAmount()));
                            // With a stored total of 0 the new total is just this package's
                            // amount. Otherwise it is summed exactly, for example 150.25 plus
                            // 99.75 gives 250.0.
                            if (packageAmount!=0){
                                double singlePackageAmount=mBroadcasterBouqutes.getBouquteAmount();
                                double totalPackageAmount=BigDecimal.valueOf(packageAmount).add(BigDecimal.valueOf(singlePackageAmount)).doubleValue();


                                SharedPreferencesManager.getInstance().setTotalPckgAmount((float)totalPackageAmount);


                                BouquetAndAlaCarte.txt_packages_amount.setText("Amount: "+context.getResources().getString(R.string.str_rupee)+" "+totalPackageAmount);}
                            else {
                                double singlePackageAmount=mBroadcasterBouqutes.getBouquteAmount();
                                double totalPackageAmount=singlePackageAmount;

                                SharedPreferencesManager.getInstance().setTotalPckgAmount((float)totalPackageAmount);


                                BouquetAndAlaCarte.txt_packages_amount.setText("Amount: "+context.getResources().getString(R.string.str_rupee)+" "+totalPackageAmount);}


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }




                }
            });

            item.isCheckPkg();

            // A tap on the row body only toggles the package's checkPkg flag; nothing is redrawn.
            myViewHolder.rl_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BroadcasterBouqutes mBroadcasterBouqutes = ucnPackagesArrayListone.get(groupPosition).getChildren().get(childPosition);
                    if (mBroadcasterBouqutes.isCheckPkg()){

                        mBroadcasterBouqutes.setCheckPkg(false);

                    }
                    else
                    {
                        mBroadcasterBouqutes.setCheckPkg(true);


                    }
                }
            });

            // A recycled row may come greyed: each bind starts from an enabled row.
            myViewHolder.rl_main.setBackground(context.getResources().getDrawable(R.drawable.square_shape_white));
            myViewHolder.txt_alert_msg.setVisibility(View.GONE);
            myViewHolder.txt_btn_add.setEnabled(true);
            myViewHolder.txt_btn_add.setClickable(true);
            myViewHolder.txt_view_channels.setEnabled(true);
            myViewHolder.txt_view_channels.setClickable(true);

            // Each selection entry is checked in turn, and each pass overwrites the row's look. An
            // entry from a non-suggested group enables the row, and so does any entry when this
            // row's group is not a suggested one. Otherwise, a marked entry for a different
            // service id greys the row and breaks; anything else enables it.
            for (int i=0;i<GlobalSettings.addRemovePackgeModelArrayList.size();i++){
                // The row's service id is read on every pass, though it does not change inside the
                // loop.
                int serviceId=item.getServiceID();
                if (!GlobalSettings.addRemovePackgeModelArrayList.get(i).getBroacasterName().equals("UCN Suggested Packages (SD)")&&
                        !GlobalSettings.addRemovePackgeModelArrayList.get(i).getBroacasterName().equals("UCN Suggested Packages (HD)")){
                    myViewHolder.rl_main.setBackground(context.getResources().getDrawable(R.drawable.square_shape_white));

                    myViewHolder.txt_btn_add.setFocusable(true);
                    myViewHolder.txt_btn_add.setFocusableInTouchMode(true);
                    myViewHolder.txt_alert_msg.setVisibility(View.GONE);
                    myViewHolder.txt_btn_add.setEnabled(true);
                    myViewHolder.txt_btn_add.setClickable(true);
                    myViewHolder.txt_view_channels.setFocusable(true);
                    myViewHolder.txt_view_channels.setFocusableInTouchMode(true);
                    myViewHolder.txt_view_channels.setEnabled(true);
                    myViewHolder.txt_view_channels.setClickable(true);
                    // The button colour follows its current text: red for Remove, black for Add.
                    if (myViewHolder.txt_btn_add.getText().toString().equals("Remove")){


                        myViewHolder.txt_btn_add.setBackgroundColor(Color.RED);
                        myViewHolder.txt_btn_add.setTextColor(0xFFFFFFFF);
                        myViewHolder.rl_main.setBackground(context.getResources().getDrawable(R.drawable.square_shape_white));

                    }else {
                        myViewHolder.txt_btn_add.setBackgroundColor(0xFF000000);
                        myViewHolder.txt_btn_add.setTextColor(0xFFFFFFFF);

                    }


                }else if (!ucnPackagesArrayListone.get(groupPosition).getBroadcasterName().equals("UCN Suggested Packages (SD)")&&
                        !ucnPackagesArrayListone.get(groupPosition).getBroadcasterName().equals("UCN Suggested Packages (HD)")){
                    // Rows outside the two suggested groups stay enabled, whatever suggested
                    // package is chosen.
                    myViewHolder.rl_main.setBackground(context.getResources().getDrawable(R.drawable.square_shape_white));

                    myViewHolder.txt_btn_add.setFocusable(true);
                    myViewHolder.txt_btn_add.setFocusableInTouchMode(true);
                    myViewHolder.txt_alert_msg.setVisibility(View.GONE);
                    myViewHolder.txt_btn_add.setEnabled(true);
                    myViewHolder.txt_btn_add.setClickable(true);
                    myViewHolder.txt_view_channels.setFocusable(true);
                    myViewHolder.txt_view_channels.setFocusableInTouchMode(true);
                    myViewHolder.txt_view_channels.setEnabled(true);
                    myViewHolder.txt_view_channels.setClickable(true);
                    if (myViewHolder.txt_btn_add.getText().toString().equals("Remove")){


                        myViewHolder.txt_btn_add.setBackgroundColor(Color.RED);
                        myViewHolder.txt_btn_add.setTextColor(0xFFFFFFFF);
                        myViewHolder.rl_main.setBackground(context.getResources().getDrawable(R.drawable.square_shape_white));

                    }else {
                        myViewHolder.txt_btn_add.setBackgroundColor(0xFF000000);
                        myViewHolder.txt_btn_add.setTextColor(0xFFFFFFFF);

                    }


                } else if (serviceId!=GlobalSettings.addRemovePackgeModelArrayList.get(i).getServiceID()&&
                        GlobalSettings.addRemovePackgeModelArrayList.get(i).getRemove().equals("Remove")){


                    // Example: a selected entry with service id 5 from a suggested group greys a
                    // suggested row with id 7, so only one suggested package can be chosen at a
                    // time. getRemove is reached only for entries whose broadcaster is a suggested
                    // group.
                    myViewHolder.rl_main.setBackground(context.getResources().getDrawable(R.drawable.square_shape_light_grey));
                    myViewHolder.txt_alert_msg.setVisibility(View.GONE);
                    myViewHolder.txt_btn_add.setFocusable(false);
                    myViewHolder.txt_btn_add.setFocusableInTouchMode(false);

                    myViewHolder.txt_btn_add.setEnabled(false);
                    myViewHolder.txt_btn_add.setClickable(false);
                    myViewHolder.txt_view_channels.setFocusable(false);
                    myViewHolder.txt_view_channels.setFocusableInTouchMode(false);

                    myViewHolder.txt_view_channels.setEnabled(false);
                    myViewHolder.txt_view_channels.setClickable(false);
                    // A row already chosen (its button reads Remove) gets its white background and
                    // enabled controls back, so it can still be removed.
                    if (myViewHolder.txt_btn_add.getText().toString().equals("Remove")){


                        myViewHolder.txt_btn_add.setBackgroundColor(Color.RED);
                        myViewHolder.rl_main.setBackground(context.getResources().getDrawable(R.drawable.square_shape_white));
                        myViewHolder.txt_alert_msg.setVisibility(View.GONE);
                        myViewHolder.txt_btn_add.setTextColor(0xFFFFFFFF);
                        myViewHolder.txt_btn_add.setFocusable(true);
                        myViewHolder.txt_btn_add.setFocusableInTouchMode(true);
                        myViewHolder.txt_btn_add.setEnabled(true);
                        myViewHolder.txt_btn_add.setClickable(true);
                        myViewHolder.txt_view_channels.setFocusable(true);
                        myViewHolder.txt_view_channels.setFocusableInTouchMode(true);
                        myViewHolder.txt_view_channels.setEnabled(true);
                        myViewHolder.txt_view_channels.setClickable(true);


                    }else {
                        myViewHolder.txt_btn_add.setBackgroundColor(0xFF000000);
                        myViewHolder.txt_btn_add.setTextColor(0xFFFFFFFF);

                    }


                    // Stopping here keeps the greyed state; without the break, a later entry could
                    // enable the row again.
                    break;



                }else {
                    // Reached for the row's own selection entry, or for an unmarked suggested
                    // entry; the row is enabled.
                    myViewHolder.rl_main.setBackground(context.getResources().getDrawable(R.drawable.square_shape_white));
                    myViewHolder.txt_alert_msg.setVisibility(View.GONE);
                    myViewHolder.txt_btn_add.setFocusable(true);
                    myViewHolder.txt_btn_add.setFocusableInTouchMode(true);
                    myViewHolder.txt_btn_add.setEnabled(true);
                    myViewHolder.txt_btn_add.setClickable(true);
                    myViewHolder.txt_view_channels.setFocusable(true);
                    myViewHolder.txt_view_channels.setFocusableInTouchMode(true);
                    myViewHolder.txt_view_channels.setEnabled(true);
                    myViewHolder.txt_view_channels.setClickable(true);






                    if (myViewHolder.txt_btn_add.getText().toString().equals("Remove")){


                        myViewHolder.txt_btn_add.setBackgroundColor(Color.RED);
                        myViewHolder.txt_btn_add.setTextColor(0xFFFFFFFF);
                        myViewHolder.rl_main.setBackground(context.getResources().getDrawable(R.drawable.square_shape_white));

                    }else {
                        myViewHolder.txt_btn_add.setBackgroundColor(0xFF000000);
                        myViewHolder.txt_btn_add.setTextColor(0xFFFFFFFF);

                    }




                }

            }


            // Runs after the first loop, so a match here overrides any enabling done there. A row
            // whose own service code appears among the cached channel codes is greyed, shows its
            // alert text, and has both buttons disabled.
            for (int i=0;i<GlobalSettings.addchannelListsArray.size();i++){

                // There is no break; further matches only repeat the same settings.
                if (item.getServiceCode().equals(GlobalSettings.addchannelListsArray.get(i).getChannelCode())){

                    myViewHolder.rl_main.setBackground(context.getResources().getDrawable(R.drawable.square_shape_light_grey));

                    myViewHolder.txt_alert_msg.setVisibility(View.VISIBLE);
                    myViewHolder.txt_btn_add.setFocusable(false);
                    myViewHolder.txt_btn_add.setFocusableInTouchMode(false);

                    myViewHolder.txt_btn_add.setEnabled(false);
                    myViewHolder.txt_btn_add.setClickable(false);
                    myViewHolder.txt_view_channels.setFocusable(false);
                    myViewHolder.txt_view_channels.setFocusableInTouchMode(false);

                    myViewHolder.txt_view_channels.setEnabled(false);
                    myViewHolder.txt_view_channels.setClickable(false);

                    // A chosen row gets its white background back, but both of its buttons stay
                    // disabled by the settings just above.
                    if (myViewHolder.txt_btn_add.getText().toString().equals("Remove")){


                        myViewHolder.txt_btn_add.setBackgroundColor(Color.RED);
                        myViewHolder.rl_main.setBackground(context.getResources().getDrawable(R.drawable.square_shape_white));
                        myViewHolder.txt_btn_add.setTextColor(0xFFFFFFFF);

                    }else {
                        myViewHolder.txt_btn_add.setBackgroundColor(0xFF000000);
                        myViewHolder.txt_btn_add.setTextColor(0xFFFFFFFF);

                    }



                }

            }
        } catch (IndexOutOfBoundsException e) {
            // Catches are tried in order, so the two specific ones come first; all three only
            // print, and the view is still returned.
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertview;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count comes from the group's children list, the same list getChildView indexes.
        return ucnPackagesArrayListone.get(groupPosition).getChildren().size();

    }

    @Override
    public int getGroupCount() {
        // One group for each entry in the list passed to the constructor.
        return ucnPackagesArrayListone.size();
    }
    /**
     * Holds the row views found for a single bind of a child row.
     */
    class MyViewHolder
    {
        TextView txt_ServiceName, txt_BouquteAmount,txt_btn_add,txt_view_channels,txt_alert_msg;
        RelativeLayout rl_main;


    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are positions, matching getGroup.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertview, ViewGroup parent) {

        // Reassigns the shared field to this group's children, as getChildView also does.
        broadcasterBouqutesArrayList = ucnPackagesArrayListone.get(groupPosition).getChildren();
        System.out.println("groupPosition = " + groupPosition);

        ViewHolder viewHolder;
        if (convertview == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertview = inflater.inflate(R.layout.row_header_group, null);
            convertview.setTag(viewHolder);
        } else {
            // A recycled header reuses its holder from the tag, but its views are still looked up
            // again below.
            viewHolder = (ViewHolder) convertview.getTag();
        }

        viewHolder.txt_heading = (TextView) convertview.findViewById(R.id.txt_heading);
        viewHolder.img_expand=(ImageView)convertview.findViewById(R.id.img_expand);

        try {
            // The arrow shows up when the group is expanded and down when collapsed.
            if (isExpanded) {
                viewHolder.img_expand.setImageResource(R.drawable.ic_base_packuparrow);

            } else {
                viewHolder.img_expand.setImageResource(R.drawable.ic_base_packdownarrow);
            }

            // Header text is the broadcaster name, a space and the package count in parentheses,
            // for example "News (4)" for a count of 4.
            viewHolder.txt_heading.setText(ucnPackagesArrayListone.get(groupPosition).getBroadcasterName()+" ("+ucnPackagesArrayListone.get(groupPosition).getPackageCount()+")");
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertview;
    }
    /**
     * Holds the header row views.
     */
    class ViewHolder
    {
        TextView txt_heading;
        ImageView img_expand;

    }
    /**
     * Shows a loading dialog and requests the package's channel list by GET at
     * ApiConfig.getPackageChannelList plus the service id. With call "view" it fills and shows a
     * channel dialog once the response has at least one channel. The loading dialog is dismissed
     * on success, on an error callback, on a parse exception and if Execute throws.
     */
    private void getChannelList(String serviceId, final String call, final int childPosition) {
        final AVLoadingIndicatorDialog avLoadingIndicatorDialog=new AVLoadingIndicatorDialog(context);
        avLoadingIndicatorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The loading dialog cannot be cancelled by the user; only the callbacks and catch blocks
        // below close it.
        avLoadingIndicatorDialog.setCancelable(false);
        avLoadingIndicatorDialog.show();
        RecyclerView channelRecycler = null;
        final TextView channelTitle;
        final Dialog channelDialog;
        // Only "view" builds the channel dialog. For any other value the dialog and title stay
        // null, and the callback's matching check skips showing them.
        if (call.equals("view")){

            channelDialog=new Dialog(context);
            channelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            channelDialog.setCancelable(false);
            // The channel dialog cannot be cancelled either; its close icon is the way to dismiss
            // it.
            channelDialog.setContentView(R.layout.channel_dialog_box);
            channelRecycler=(RecyclerView)channelDialog.findViewById(R.id.channel_list);
            ImageView cancle=(ImageView)channelDialog.findViewById(R.id.cancle);
            channelTitle=(TextView)channelDialog.findViewById(R.id.txt_channel);
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    channelDialog.dismiss();

                }
            });
        }else {
            channelDialog=null;
            channelTitle=null;

        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonParserUsingVolleyLibrary = new  JsonParserUsingVolleyLibrary(context,ApiConfig.getPackageChannelList+serviceId);
            // channelRecycler is assigned after its declaration, so it is not effectively final.
            // This final copy is what the anonymous callback is allowed to capture.
            final RecyclerView finalChannelRecycler = channelRecycler;
            jsonParserUsingVolleyLibrary.Execute(jsonObject, JsonParserUsingVolleyLibrary.RequestMethod.GET, new INetworkParseJson() {
                @Override
                public void onJsonResult(String data) {
                    try {

                        // Dismissed before parsing, so the loader closes even if parsing then
                        // fails; the catch below dismisses it too.
                        avLoadingIndicatorDialog.dismiss();
                        // Cleared for every response, so an empty or failed result shows no
                        // channels.
                        subChannelListsArray=new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(data);
                        String status = jsonObject.getString("Status");
                        // A status other than "true" leaves the list empty, shows no toast and no
                        // dialog.
                        if (status.equals("true")) {
                            JSONArray jsonResult = jsonObject.getJSONArray("Result");
                            if (jsonResult.length()>0) {

                                for (int i = 0; i < jsonResult.length(); i++) {


                                    // Only ChannelName is read from each element; a missing key
                                    // throws, and the catch closes the loader.
                                    subChannelList = new SubChannelList();

                                    JSONObject jsonNewsValue=jsonResult.getJSONObject(i);

                                    String channelName=jsonNewsValue.getString("ChannelName");


                                    subChannelList.setChannelName(channelName);

                                    subChannelListsArray.add(subChannelList);


                                }



                            } else {
                                // An empty Result with a true status shows a toast, and the dialog
                                // stays hidden because the list is empty.
                                Toast.makeText(context,"No Channel Available !",Toast.LENGTH_SHORT).show();
                            }


                        }
                        if (call.equals("view")){
                            if (subChannelListsArray.size()>0){
                                // Three channels give the title "Channel list(3 channels)".
                                channelTitle.setText("Channel list("+subChannelListsArray.size()+" channels)");

                                final SubChannelListAdapter subChannelAdapter=new SubChannelListAdapter(context,subChannelListsArray);
                                finalChannelRecycler.setHasFixedSize(true);
                                // A GridLayoutManager with a span count of 1 lays the channels out
                                // in a single column; it is held through its LinearLayoutManager
                                // supertype.
                                LinearLayoutManager linearLayoutManager=new GridLayoutManager(context,1);
                                finalChannelRecycler.setLayoutManager(linearLayoutManager);
                                finalChannelRecycler.setAdapter(subChannelAdapter);
                                // Turning off nested scrolling lets the list scroll inside the
                                // dialog without passing scrolls to a parent.
                                finalChannelRecycler.setNestedScrollingEnabled(false);
                                // The dialog appears only after its adapter is set, and only when
                                // at least one channel was parsed.
                                channelDialog.show();

                            }


                        }

                    } catch (Exception e) {
                        // Parse failures are not printed; the loader is closed and nothing is
                        // shown.
                        avLoadingIndicatorDialog.dismiss();

                    }

                }

                @Override
                public void onJsonError(String error) {
                    // An error response only closes the loader.
                    avLoadingIndicatorDialog.dismiss();


                }
            });
        } catch (Exception e) {
            // Reached if building or starting the request throws; the loader is closed so the
            // screen is not left blocked.
            avLoadingIndicatorDialog.dismiss();

        }


    }

    /**
     * Syncs GlobalSettings.addchannelListsArray with a package's channels. When isChecked is true,
     * each returned channel is appended. When it is false, one cached entry per returned
     * ChannelCode is removed. The list is shared by all rows, and getChildView uses it to disable
     * overlapping packages.
     */
    private void getAddChannelList(String serviceCode, final boolean isChecked) {
        // A new loading dialog is made for each call, and each callback dismisses only its own.
        final AVLoadingIndicatorDialog avLoadingIndicatorDialog=new AVLoadingIndicatorDialog(context);
        avLoadingIndicatorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        avLoadingIndicatorDialog.setCancelable(false);
        avLoadingIndicatorDialog.show();

        try {
            JSONObject jsonObject = new JSONObject();
            // The request is a GET at ApiConfig.GetPackageChannelCode with the service code
            // appended.
            jsonParserUsingVolleyLibrary = new  JsonParserUsingVolleyLibrary(context, ApiConfig.GetPackageChannelCode +serviceCode);
            jsonParserUsingVolleyLibrary.Execute(jsonObject, JsonParserUsingVolleyLibrary.RequestMethod.GET, new INetworkParseJson() {
                @Override
                public void onJsonResult(String data) {
                    try {

                        // Dismissed before parsing, so a parse failure still closes the loader.
                        avLoadingIndicatorDialog.dismiss();
                        JSONObject jsonObject = new JSONObject(data);
                        String status = jsonObject.getString("Status");
                        if (status.equals("true")) {
                            JSONArray jsonResult = jsonObject.getJSONArray("Result");
                            // The add path stores every returned channel. The remove path deletes
                            // matching cached entries, and only when the cache is non-empty.
                            if (isChecked==true){
                                if (jsonResult.length()>0) {


                                    for (int i = 0; i < jsonResult.length(); i++) {


                                        // Each key is optional: a missing key leaves that field of
                                        // the new entry unset instead of failing the whole
                                        // response.
                                        addChannels = new SubChannelList();

                                        JSONObject jsonNewsValue=jsonResult.getJSONObject(i);
                                        if (jsonNewsValue.has("ChannelName")) {
                                            String channelName=jsonNewsValue.getString("ChannelName");


                                            addChannels.setChannelName(channelName);
                                        }

                                        if (jsonNewsValue.has("ChannelCode")){
                                            String channelCode=jsonNewsValue.getString("ChannelCode");


                                            addChannels.setChannelCode(channelCode);}

                                        if (jsonNewsValue.has("ChannelImage")){
                                            String channelImage=jsonNewsValue.getString("ChannelImage");


                                            addChannels.setChannelImage(channelImage);}

                                        if (jsonNewsValue.has("ChannelServiceId")){
                                            int ChannelServiceId=jsonNewsValue.getInt("ChannelServiceId");


                                            addChannels.setChannelServiceId(ChannelServiceId);}

                                        if (jsonNewsValue.has("PackageChannelType")){
                                            String PackageChannelType=jsonNewsValue.getString("PackageChannelType");


                                            addChannels.setPackageChannelType(PackageChannelType);}

                                        // Entries are appended without a duplicate check, so a
                                        // channel shared by two chosen packages is cached twice,
                                        // once for each package.
                                        GlobalSettings.addchannelListsArray.add(addChannels);

                                    }
                                    // Redraws the lists so rows overlapping these channels are greyed.
                                    notifyAllLists();


                                } else {
                                    // An empty Result on add caches nothing and returns before any
                                    // redraw.
                                    Toast.makeText(context,
                                            "No Channel Available !", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }else {
                                // Example: a cache of [c1, c2, c1] and a response of [c1] leave
                                // [c2, c1], because each returned code removes only its first
                                // match.
                                if (GlobalSettings.addchannelListsArray.size()>0) {
                                    if (jsonResult.length() > 0) {
                                        for (int i = 0; i < jsonResult.length(); i++) {

                                            JSONObject jsonNewsValue = jsonResult.getJSONObject(i);
                                            if (jsonNewsValue.has("ChannelCode")) {
                                                String channelCode = jsonNewsValue.getString("ChannelCode");
                                                for (int j = 0; j<GlobalSettings.addchannelListsArray.size(); j++) {


                                                    // Entries are compared by ChannelCode only,
                                                    // whichever package added them.
                                                    if (GlobalSettings.addchannelListsArray.get(j).getChannelCode().equals(channelCode)){

                                                        // Removes this package's one entry for the code;
                                                        // another chosen package's entry for it stays.
                                                        GlobalSettings.addchannelListsArray.remove(j);

                                                        // Redraws the lists so rows that overlapped the
                                                        // removed channels become enabled again.
                                                        notifyAllLists();
                                                        // Stops after one removal for this code, so index j
                                                        // is never reused after the list has shifted.
                                                        break;

                                                    }

                                                }
                                            }
                                        }
                                    }
                                }

                            }


                        }

                    } catch (Exception e) {
                        // Parse failures are swallowed after closing the loader; the cache keeps
                        // whatever was changed before the failure.
                        avLoadingIndicatorDialog.dismiss();

                    }

                }

                @Override
                public void onJsonError(String error) {
                    // An error response leaves the cache unchanged.
                    avLoadingIndicatorDialog.dismiss();


                }
            });
        } catch (Exception e) {
            // Reached if building or starting the request throws; the cache is left unchanged.
            avLoadingIndicatorDialog.dismiss();

        }


    }


    /**
     * Redraws every package list of the screen: the selection and channel lists they grey rows
     * by are shared, and each list has its own adapter.
     */
    private void notifyAllLists() {
        // Walks only the views currently attached as direct children of
        // BouquetAndAlaCarte.rlv_ucn_packages. A list not attached now shows the shared state when
        // it is next bound.
        for (int i = 0; i < BouquetAndAlaCarte.rlv_ucn_packages.getChildCount(); i++) {
            View list = BouquetAndAlaCarte.rlv_ucn_packages.getChildAt(i);
            // Each ExpandableListView found must carry a SecondLevelAdapter; any other adapter
            // type makes the cast throw ClassCastException.
            if (list instanceof ExpandableListView) {
                ((SecondLevelAdapter) ((ExpandableListView) list).getExpandableListAdapter()).notifyDataSetChanged();
            }
        }
    }

}
