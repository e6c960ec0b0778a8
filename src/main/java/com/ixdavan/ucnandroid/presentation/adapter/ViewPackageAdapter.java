/*
 * Lists a customer's current package items in a ListView and lets the user remove them; each item
 * is a map of string fields. Each row shows ServiceName and SubscirberServiceAmount, with a delete
 * icon unless ServiceID is "0". Tapping the icon opens a confirmation dialog, and confirming sends
 * a GET request built from the customer id and service id through JsonParserUsingVolleyLibrary.
 * When the response's Status is true, the item is removed from the shared list and the list
 * redraws. getView also publishes the list to CurrentPackageConstantManager.currentPackageItem,
 * and getChannelList fetches a package's channel names into a two-column grid dialog.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.common.ApiConfig;
import com.ixdavan.ucnandroid.common.CurrentPackageConstantManager;
import com.ixdavan.ucnandroid.common.INetworkParseJson;
import com.ixdavan.ucnandroid.common.JsonParserUsingVolleyLibrary;
import com.ixdavan.ucnandroid.common.SubChannelList;
import com.ixdavan.ucnandroid.presentation.custom.AVLoadingIndicatorDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewPackageAdapter extends BaseAdapter {
    private Context context;
    /**
     * Mutated in place by getRemoveChannelList, so the caller's list and
     * CurrentPackageConstantManager's reference see removals too.
     */
    private ArrayList<HashMap<String, String>> currentPackItem;
    private JsonParserUsingVolleyLibrary jsonParserUsingVolleyLibrary;
    private SubChannelList subChannelList;
    /**
     * Shared scratch slot that both getView and the delete click handler overwrite with the map
     * they are reading.
     */
    private HashMap<String, String> item;
    /**
     * Sent as the customer part of the remove request URL.
     */
    String CustomerID;


    public ViewPackageAdapter(Context context, ArrayList<HashMap<String, String>> currentPackItem, String CustomerID) {
        this.context = context;
        this.currentPackItem = currentPackItem;
        this.CustomerID = CustomerID;

    }

    @Override
    public int getCount() {
        return currentPackItem.size();
    }

    @Override
    public Object getItem(int position) {
        return currentPackItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        MyViewHolder mViewHolder = null;
        // The ViewHolder travels in the view's tag so that recycled rows skip the findViewById
        // calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.current_package_list, null);
            mViewHolder = new MyViewHolder();
            mViewHolder.tvChannelName = (TextView) convertView.findViewById(R.id.tvchannelname);
            mViewHolder.tvamount = (TextView) convertView.findViewById(R.id.tv_amount);
            mViewHolder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
            mViewHolder.cbCheck = (CheckBox) convertView.findViewById(R.id.cb_check);
            mViewHolder.cb_layout = (LinearLayout) convertView.findViewById(R.id.cb_layout);
            convertView.setTag(mViewHolder);
        } else
            mViewHolder = (MyViewHolder) convertView.getTag();

        // Every map must hold ServiceID and PackageType. HashMap.get returns null for a missing
        // key, and the equals calls below would then throw NullPointerException.
        item = currentPackItem.get(position);
        String ServiceName = item.get("ServiceName");
        String SubscirberServiceAmount = item.get("SubscirberServiceAmount");
        String PackageType = item.get("PackageType");
        String ServiceID = item.get("ServiceID");

        mViewHolder.tvChannelName.setText(ServiceName);
        mViewHolder.tvamount.setText(SubscirberServiceAmount);
        // The checkbox container is hidden for every row.
        mViewHolder.cb_layout.setVisibility(View.GONE);

        // Rows whose ServiceID is "0" cannot be deleted. INVISIBLE rather than GONE keeps the
        // icon's space, so the amount column stays aligned.
        if (ServiceID.equals("0")) {

            mViewHolder.img_delete.setVisibility(View.INVISIBLE);
        } else {

            mViewHolder.img_delete.setVisibility(View.VISIBLE);
        }

        PackageType.equals("A");


        if (PackageType.equals("B")) {
            mViewHolder.cbCheck.setVisibility(View.INVISIBLE);
        } else {
            mViewHolder.cbCheck.setVisibility(View.INVISIBLE);
        }


        // A new listener is set on each bind, so a recycled view captures its current position
        // rather than the one it was first created for.
        mViewHolder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The map is read again at click time from position, and its ServiceID is passed
                // to the dialog.
                item = currentPackItem.get(position);
                String ServiceID = item.get("ServiceID");
                showDialog((Activity) context, ServiceID, CustomerID, position);
            }
        });


        // Publishes the live list reference, not a copy, on every bind.
        CurrentPackageConstantManager.currentPackageItem = currentPackItem;

        return convertView;
    }

    class MyViewHolder {
        CheckBox cbCheck;
        TextView tvChannelName;
        TextView tvamount;
        ImageView img_delete;
        LinearLayout cb_layout;
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap, so only the Yes and No buttons
     * close it. Yes dismisses it before starting the removal request.
     */
    public void showDialog(Activity activity, final String ServideId, final String CustomerID, final int pos) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog);
        Button btn_yes, btn_no;
        TextView tv_dialog, tv_hearder;
        btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
        tv_dialog = (TextView) dialog.findViewById(R.id.txt_dia);
        tv_hearder = (TextView) dialog.findViewById(R.id.txt_header);

        tv_hearder.setText("Delete Package/Channel");
        tv_dialog.setText("Are you sure,you want to delete this Packaage/Channel ?");

        btn_no = (Button) dialog.findViewById(R.id.btn_no);
        btn_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        btn_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();

                getRemoveChannelList(ServideId, CustomerID, pos);
            }
        });

        dialog.show();
    }

    /**
     * Shows a non-cancellable loading indicator, then requests the channel list for packageid.
     * When Status is the string "true" and Result is non-empty, it fills a two-column grid inside
     * a dialog and shows it. An empty Result shows a toast instead. Each path, including parse
     * errors and network errors, dismisses the loading indicator.
     */
    private void getChannelList(String packageid, String subscriberId) {

        final AVLoadingIndicatorDialog avLoadingIndicatorDialog = new AVLoadingIndicatorDialog(context);
        avLoadingIndicatorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        avLoadingIndicatorDialog.setCancelable(false);
        avLoadingIndicatorDialog.show();


        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.channel_dialog_box);
        final RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.channel_list);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.cancle);

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        try {

            // An empty JSON object is passed as the body; the parameters travel in the URL of the
            // GET request.
            JSONObject object = new JSONObject();

            jsonParserUsingVolleyLibrary = new JsonParserUsingVolleyLibrary(context, ApiConfig.getPackageChannelList + packageid);
            jsonParserUsingVolleyLibrary.Execute(object, JsonParserUsingVolleyLibrary.RequestMethod.GET, new INetworkParseJson() {
                @Override
                public void onJsonResult(String Json) {

                    try {

                        avLoadingIndicatorDialog.dismiss();

                        // The incoming Json string reuses the name object, which is a new local in
                        // this callback.
                        JSONObject object = new JSONObject(Json);
                        String status = object.getString("Status");

                        if (status.equals("true")) {

                            JSONArray jsonArray = object.getJSONArray("Result");
                            if (jsonArray.length() > 0) {
                                ArrayList<SubChannelList> tempArray = new ArrayList<SubChannelList>();

                                // Only ChannelName is read from each Result entry; getString
                                // throws if it is missing, and the catch below dismisses the
                                // indicator.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    subChannelList = new SubChannelList();
                                    JSONObject mObject = jsonArray.getJSONObject(i);
                                    String ChannelName = mObject.getString("ChannelName");
                                    subChannelList.setChannelName(ChannelName);
                                    tempArray.add(subChannelList);
                                }


                                SubChannelListAdapter mme = new SubChannelListAdapter(context, tempArray);
                                // The channel dialog appears only after the adapter is attached,
                                // so it never opens empty.
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
                                recyclerView.setAdapter(mme);
                                recyclerView.setNestedScrollingEnabled(false);
                                dialog.show();
                            } else {
                                Toast.makeText(context, "No Channel Available !", Toast.LENGTH_SHORT).show();
                            }


                        }

                    } catch (Exception e) {
                        avLoadingIndicatorDialog.dismiss();

                    }

                }

                @Override
                public void onJsonError(String error) {

                    avLoadingIndicatorDialog.dismiss();
                }
            });

        } catch (Exception ex) {

            avLoadingIndicatorDialog.dismiss();

        }

    }


    /**
     * Sends the remove request for one service of one customer and drops the item at pos once the
     * server confirms. For CustId "123" and ServiceId "45", the URL is RemoveSubscriberRequest
     * followed by "123&PackageServiceID=45".
     */
    private void getRemoveChannelList(String ServiceId, String CustId, final int pos) {

        final AVLoadingIndicatorDialog avLoadingIndicatorDialog = new AVLoadingIndicatorDialog(context);
        avLoadingIndicatorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        avLoadingIndicatorDialog.setCancelable(false);
        avLoadingIndicatorDialog.show();

        try {

            JSONObject object = new JSONObject();

            jsonParserUsingVolleyLibrary = new JsonParserUsingVolleyLibrary(context, ApiConfig.RemoveSubscriberRequest + CustId + "&PackageServiceID=" + ServiceId);
            jsonParserUsingVolleyLibrary.Execute(object, JsonParserUsingVolleyLibrary.RequestMethod.GET, new INetworkParseJson() {
                @Override
                public void onJsonResult(String Json) {

                    try {

                        avLoadingIndicatorDialog.dismiss();


                        JSONObject object = new JSONObject(Json);
                        // getBoolean throws when Status is missing; the catch below then only
                        // dismisses the indicator and the list stays unchanged.
                        boolean status = object.getBoolean("Status");


                        if (status) {

                            // Uses the position captured when the row was bound. Later items shift
                            // down by one, and notifyDataSetChanged redraws the rows so their
                            // listeners pick up the new positions.
                            currentPackItem.remove(pos);
                            notifyDataSetChanged();

                        }


                    } catch (Exception e) {
                        avLoadingIndicatorDialog.dismiss();
                    }

                }

                @Override
                public void onJsonError(String error) {

                    // On a network error the item is kept and the user gets no message beyond the
                    // indicator closing.
                    avLoadingIndicatorDialog.dismiss();
                }
            });

        } catch (Exception ex) {

            // A failure while building or sending the request is swallowed after the indicator is
            // closed.
            avLoadingIndicatorDialog.dismiss();

        }

    }


}
