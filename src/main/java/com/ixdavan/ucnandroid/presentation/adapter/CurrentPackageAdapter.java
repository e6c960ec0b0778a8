/*
 * Backs a ListView of a subscriber's current package items, each a map of strings, showing the
 * service name and amount. The "PackageType" value decides which controls a row shows: "A" hides
 * the view link and "B" hides the checkbox. The tick state lives in the row's "is_checked" entry
 * ("YES" or "NO"). Every change writes the map and then calls notifyDataSetChanged, so getView
 * redraws the checkbox from the map. Ticking after the fifth day of the month asks for
 * confirmation first. The view link fetches that service's channels with a GET request and lists
 * them in a two-column grid inside a dialog.
 */
package com.ixdavan.ucnandroid.presentation.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.common.ApiConfig;
import com.ixdavan.ucnandroid.common.CurrentPackageConstantManager;
import com.ixdavan.ucnandroid.common.INetworkParseJson;
import com.ixdavan.ucnandroid.common.JsonParserUsingVolleyLibrary;
import com.ixdavan.ucnandroid.common.SubChannelList;
import com.ixdavan.ucnandroid.presentation.activity.BouquetAndAlaCarte;
import com.ixdavan.ucnandroid.presentation.custom.AVLoadingIndicatorDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;


public class CurrentPackageAdapter extends BaseAdapter
{
    /**
     * A new parser is created on every getChannelList call, so only the latest request is held
     * here.
     */
    private JsonParserUsingVolleyLibrary jsonParserUsingVolleyLibrary;
    /**
     * Rows must carry "PackageType" and "is_checked", because getView calls equals on both.
     * "ServiceName", "SubscirberServiceAmount" and "ServiceID" are also read.
     */
    private ArrayList<HashMap<String, String>> currentPackItem;
    private BouquetAndAlaCarte bouquetAndAlaCarte;
    /**
     * Shared by all rows and overwritten by each getView and view-link click, so it only ever
     * holds the row touched last.
     */
    private HashMap<String, String> item;
    /**
     * Reassigned for each result element while the channel list is being built.
     */
    private SubChannelList subChannelList;

    public CurrentPackageAdapter(BouquetAndAlaCarte bouquetAndAlaCarte, ArrayList<HashMap<String, String>> currentPackItem)
    {
        this.bouquetAndAlaCarte = bouquetAndAlaCarte;
        this.currentPackItem = currentPackItem;
    }

    @Override
    public int getCount()
    {
        return currentPackItem.size();
    }

    @Override
    public Object getItem(int position)
    {
        return currentPackItem.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are positions, so they are not stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final MyViewHolder holder;

        LayoutInflater inflater = bouquetAndAlaCarte.getLayoutInflater();

        // A new row is inflated only when there is no view to recycle. A reused view brings back
        // its holder from the tag instead of looking up its children again.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.current_package_list, null);

            holder = new MyViewHolder();
            holder.tvChannelName = (TextView) convertView.findViewById(R.id.tvchannelname);
            holder.tvamount = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.tv_view = (TextView) convertView.findViewById(R.id.tv_view);
            holder.cbCheck = (CheckBox) convertView.findViewById(R.id.cb_check);
            convertView.setTag(holder);

        }
        else
        {
            holder = (MyViewHolder) convertView.getTag();
        }


        /** Setting the data from arraylist **/
        item = currentPackItem.get(position);


        String tvChannelName = item.get("ServiceName");
        String tvAmount = item.get("SubscirberServiceAmount");
        String packetType = item.get("PackageType");

        holder.tvChannelName.setText(tvChannelName);
        holder.tvamount.setText(tvAmount);

        /**hide editable bouquet as its just for viewing**/
        if (packetType.equals("A"))
        {
            holder.tv_view.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.tv_view.setVisibility(View.VISIBLE);
        }


        /**hide checkbox bouquet as it should not be selected**/
        if (packetType.equals("B"))
        {
            holder.cbCheck.setVisibility(View.INVISIBLE);

        }
        else
        {

            holder.cbCheck.setVisibility(View.VISIBLE);
        }

        /** If user want to view channel list of specific bouquet **/
        holder.tv_view.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Read again at click time because the shared item field may point to a different
                // row by now.
                item = currentPackItem.get(position);
                String serviceId = item.get("ServiceID");

                Toast.makeText(bouquetAndAlaCarte, serviceId, Toast.LENGTH_SHORT).show();

                getChannelList(serviceId);
            }
        });


        // Restored from the map on every bind, since a recycled CheckBox still holds the previous
        // row's tick.
        if (currentPackItem.get(position).get("is_checked").equals("YES"))
        {
            holder.cbCheck.setChecked(true);

        }
        else
        {
            holder.cbCheck.setChecked(false);

        }




        holder.cbCheck.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // The CheckBox has already toggled by the time onClick runs, so isChecked is the
                // new state the user asked for.
                if (holder.cbCheck.isChecked())
                {
                    //creating SimpleDateFormat object with specified format.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

                    // creating Calendar object
                    Calendar calendar = Calendar.getInstance();

                    // Read from the device calendar in the default time zone.
                    int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

                    Toast.makeText(bouquetAndAlaCarte, dayOfMonth + "", Toast.LENGTH_SHORT).show();

                    // On days 1 to 5 the tick is stored at once. From day 6 on a dialog opens
                    // first, so day 5 takes the else branch and day 6 shows the dialog.
                    if (dayOfMonth > 5)
                    {
                        // While the dialog is open the box looks ticked but the map still holds
                        // the old value. The outcome depends on which button is pressed.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(bouquetAndAlaCarte);

                        builder.setMessage("Are you sure, You want to remove channel or bouquet it take whole month charge !");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        Toast.makeText(bouquetAndAlaCarte, "You clicked yes button", Toast.LENGTH_LONG).show();

                                        // Yes is the only path in the dialog that stores "YES".
                                        currentPackItem.get(position).put("is_checked", "YES");

                                        notifyDataSetChanged();
                                    }
                                }
                        );

                        builder.setNegativeButton("No", new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // No leaves the map unchanged, so the redraw resets the
                                        // checkbox to the stored "NO" and visually undoes the
                                        // tick.
                                        notifyDataSetChanged();
                                    }
                                }
                        );
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                    else
                    {
                        currentPackItem.get(position).put("is_checked", "YES");
                        notifyDataSetChanged();
                    }

                }
                else
                {
                    // Unticking is stored at once on any day of the month, without a dialog.
                    currentPackItem.get(position).put("is_checked", "NO");
                    notifyDataSetChanged();
                }
            }
        });

        // Publishes the same list reference to the shared manager on every getView, so the manager
        // sees the current ticks.
        CurrentPackageConstantManager.currentPackageItem = currentPackItem;

        return convertView;
    }

    /**get all the channels of bouquets<if bouquet click on (view) >**/
    private void getChannelList(final String serviceID)
    {
        // This loading dialog cannot be cancelled by the user. That is why every result, error and
        // exception path below dismisses it.
        final AVLoadingIndicatorDialog dialog = new AVLoadingIndicatorDialog(bouquetAndAlaCarte);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();


        // The channel dialog is built before the request but shown only once a non-empty result
        // arrives.
        final Dialog dialogs = new Dialog(bouquetAndAlaCarte);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.setCancelable(false);
        dialogs.setContentView(R.layout.channel_dialog_box);

        final RecyclerView channel_list = (RecyclerView) dialogs.findViewById(R.id.channel_list);

        ImageView cancle = (ImageView) dialogs.findViewById(R.id.cancle);
        cancle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialogs.dismiss();
            }
        });

        try
        {
            // The GET request is sent with an empty JSON body. The service id is appended straight
            // onto the base URL.
            JSONObject jsonObject = new JSONObject();
            jsonParserUsingVolleyLibrary = new JsonParserUsingVolleyLibrary(bouquetAndAlaCarte,
                    ApiConfig.getPackageChannelList+serviceID);
            jsonParserUsingVolleyLibrary.Execute(jsonObject, JsonParserUsingVolleyLibrary.RequestMethod.GET, new INetworkParseJson()
            {
                @Override
                public void onJsonResult(String result)
                {
                    try
                    {
                        // Dismissed first so the spinner closes for every parsed outcome,
                        // including a Status other than "true", which shows nothing at all.
                        dialog.dismiss();

                        JSONObject responseObject = new JSONObject(result);


                        // Status is compared as the string "true", so a JSON boolean true also
                        // matches through getString.
                        if (responseObject.getString("Status").equals("true"))
                        {
                            JSONArray resultArray = responseObject.getJSONArray("Result");
                            // An empty "Result" array shows a toast instead of the dialog.
                            if (resultArray.length() > 0)
                            {

                                ArrayList<SubChannelList> subChannelListArrayList = new ArrayList<>();

                                for (int i = 0; i < resultArray.length(); i++)
                                {
                                    subChannelList = new SubChannelList();

                                    JSONObject jsonObject1 = resultArray.getJSONObject(i);

                                    // getString throws if "ChannelName" is missing, and the catch
                                    // below then drops the whole list.
                                    String channel_name = jsonObject1.getString("ChannelName");

                                    subChannelList.setChannelName(channel_name);

                                    subChannelListArrayList.add(subChannelList);
                                }

                                SubChannelListAdapter subChannelListAdapter = new SubChannelListAdapter(bouquetAndAlaCarte,
                                        subChannelListArrayList);
                                channel_list.setHasFixedSize(true);

                                // Two columns, so channels fill the grid row by row in pairs.
                                channel_list.setLayoutManager(new GridLayoutManager(bouquetAndAlaCarte, 2));
                                channel_list.setAdapter(subChannelListAdapter);
                                channel_list.setNestedScrollingEnabled(false);

                                dialogs.show();



                            } else
                            {
                                Toast.makeText(bouquetAndAlaCarte, "No Channel Available !", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                    catch (Exception ex)
                    {
                        // Any parse failure only closes the spinner, and the user gets no message.
                        dialog.dismiss();
                    }
                }


                @Override
                public void onJsonError(String result)
                {
                    dialog.dismiss();
                }


            });
        }
        catch (Exception ex)
        {
            // Catches failures while the request is being set up, so the spinner does not stay
            // open.
            dialog.dismiss();
        }
    }


    class MyViewHolder
    {
        TextView tvChannelName, tvamount, tv_view;
        CheckBox cbCheck;
    }

}
