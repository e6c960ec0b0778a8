/*
 * Builds a screen that posts a schedule request through RestClient, parses the JSON reply into
 * ScheduleAllRootObject with Gson, and fills a ListView with the first programme name of each
 * channel. The list and rootOBJsAll are only touched inside the completion callback, so the list
 * stays empty until a parsable reply arrives.
 */
package com.ixdavan.ucnandroid.presentation.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.data.network.ASNetworkResponse;
import com.ixdavan.ucnandroid.data.network.RestClient;
import com.ixdavan.ucnandroid.data.network.UCNAPIList;
import com.ixdavan.ucnandroid.data.network.callback.INetworkWrapperHandler;
import com.ixdavan.ucnandroid.object.gson.ScheduleAllRootObject;
import com.ixdavan.ucnandroid.object.gson.Tvguidegenreroot;

public class SampleGenreActivity extends Activity {

    public Tvguidegenreroot genreobj;
    /**
     * Holds the last parsed schedule reply. It is set and read only in the completion callback to
     * build the rows.
     */
    public ScheduleAllRootObject rootOBJsAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sample);

        final ListView genreList=(ListView)findViewById(R.id.sample_listview);
        new ProgressDialog(this);

        final UCNAPIList ucnapiList=new UCNAPIList();

        try {
            RestClient cliant= new RestClient(ucnapiList.getUrl("postschedule"), 1800, this, true, "request processing", true);
            // Every request parameter, including the time window and the channel list, is sent as
            // a header on the POST; no body is built here.
            cliant.addHeader("apikey", "YOUR_API_KEY");
            cliant.addHeader("userid", "YOUR_USER_ID");
            cliant.addHeader("responseformat", "json");
            cliant.addHeader("responselanguage", "english");
            cliant.addHeader("context", "headendid=3022;applicationname=androidapp;utcoffsetinmin=180;outdatetimeformat=yyyyMMddHHmm");
            cliant.addHeader("fromdatetime", "201605271800");
            cliant.addHeader("todatetime", "201605271900");
            cliant.addHeader("channellist", "ME 1st Forex TV,ME 2M Monde,WOA AB Moteurs,WOA AB1,WOA AB3,ME Abu Alfida TV,ME Abu Dhabi Drama,WOA Abu Dhabi Sports 1,WOA Abu Dhabi Sports 2,ME Abu Dhabi TV");

            cliant.Execute(RestClient.RequestMethod.POST, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse r) {
                    Gson gson=new Gson();
                    // Gson returns null for a null or empty result, and the check below then
                    // leaves the list untouched.
                    try {
                        rootOBJsAll =gson.fromJson(r.getResult(), ScheduleAllRootObject.class);
                    } catch (JsonParseException e) {
                        rootOBJsAll = null;
                    }

                    if (rootOBJsAll !=null){

                        // There is one row per channel, and values[i] is the name of programme 0
                        // of channel i, or empty if the channel has no programme. For example,
                        // 10 channels give 10 rows.
                        String[] values=new String[rootOBJsAll.scheduleforchannellist.channel.size()];
                        if(rootOBJsAll !=null) {
                            for (int i = 0; i < rootOBJsAll.scheduleforchannellist.channel.size(); i++) {
                                values[i] = rootOBJsAll.scheduleforchannellist.channel.get(i).programme != null && !rootOBJsAll.scheduleforchannellist.channel.get(i).programme.isEmpty() ? rootOBJsAll.scheduleforchannellist.channel.get(i).programme.get(0).programmename : "";
                            }
                        }

                        // The adapter takes the activity, not the anonymous handler, because
                        // ArrayAdapter needs a Context.
                        ArrayAdapter arrayAdapter=new ArrayAdapter(SampleGenreActivity.this,android.R.layout.simple_list_item_1,values);
                        genreList.setAdapter(arrayAdapter);

                    }
                }
            });
        }
        catch (Exception e){
            // An exception from building or sending the request is only printed, and the screen
            // keeps an empty list.
            e.printStackTrace();
        }


    }
}
