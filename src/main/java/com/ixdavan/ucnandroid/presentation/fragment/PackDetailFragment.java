/*
 * Fetches the channel list of one pack version from a REST endpoint and shows it in an expandable
 * list, with a progress overlay and a retry panel. newInstance puts the pack version id into the
 * arguments, and onCreateView reads it back, wires the views and starts the first load.
 * loadPackDetailList builds the URL and runs a GET; its completion callback hides the overlay and
 * either installs a PackDetailAdapter or shows a message in the retry panel. Tapping retry spins
 * the icon and reloads after one second. The fragment stays on the event bus from onCreate to
 * onDestroy, and its connectivity handlers only log.
 */
package com.ixdavan.ucnandroid.presentation.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.network.connectionclass.ConnectionQuality;
import com.google.gson.Gson;
import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.data.network.ASNetworkResponse;
import com.ixdavan.ucnandroid.data.network.RestClient;
import com.ixdavan.ucnandroid.data.network.callback.INetworkWrapperHandler;
import com.ixdavan.ucnandroid.data.network.connectitivtymanager.NetworkAvailabilityCheck;
import com.ixdavan.ucnandroid.object.busevents.ConnectionQualityChanged;
import com.ixdavan.ucnandroid.object.busevents.ConnectionStateChanged;
import com.ixdavan.ucnandroid.object.gson.PackDetailRootObject;
import com.ixdavan.ucnandroid.presentation.adapter.PackDetailAdapter;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.application.UCNCart;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;
import com.squareup.otto.Subscribe;

public class PackDetailFragment extends Fragment {
    ExpandableListView packDetailList;
    /**
     * Argument key that newInstance writes and onCreateView reads.
     */
    private static String PACK_VER_ID="packVersionId";
    /**
     * sel_pack_version_id is put into the request URL on every load, and TAG labels the error log
     * in loadPackDetailList.
     */
    private String sel_pack_version_id,TAG="PACK DETAIL FRAGMENT";
    private RestClient client;
    private LinearLayout retryButton;
    private TextView retryTextMessage;
    private ImageButton retryImage;
    private LinearLayout retryContainer;
    private FrameLayout progressDialog;

    public PackDetailFragment() {

    }

    @SuppressWarnings("unused")
    public static PackDetailFragment newInstance(String packVersionId) {
        PackDetailFragment fragment = new PackDetailFragment();
        Bundle args = new Bundle();
        args.putString(PACK_VER_ID,packVersionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy keeps the subscriptions alive
        // across view re-creation, not just while a view exists.
        BusProvider.getInstance().register(this);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view =inflater.inflate(R.layout.fragment_pack_detail, container, false);
            // Requires creation through newInstance, because without arguments getArguments()
            // returns null and this line throws.
            sel_pack_version_id=getArguments().getString(PACK_VER_ID);

        packDetailList=(ExpandableListView) view.findViewById(R.id.pack_detail_expandableList);
        progressDialog=(FrameLayout)view.findViewById(R.id.customProgressDialog);
        retryContainer=(LinearLayout)view.findViewById(R.id.retryContainer);
        retryButton=(LinearLayout)view.findViewById(R.id.retryImageButton);
        retryImage=(ImageButton)view.findViewById(R.id.retryImage);
        retryTextMessage=(TextView)view.findViewById(R.id.retryTextMessage);

        // The rotation starts at once, and after 1000 ms the retry panel gives way to the progress
        // overlay and the list is fetched again, so the spin plays before the panel is swapped.
        retryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                retryImage.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_image));
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        retryContainer.setVisibility(View.GONE);
                        progressDialog.setVisibility(View.VISIBLE);
                        loadPackDetailList();
                    }
                }, 1000);

            }
        });
        // The icon has the same handler as its container, so a tap on either one retries.
        retryImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                retryImage.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_image));
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        retryContainer.setVisibility(View.GONE);
                        progressDialog.setVisibility(View.VISIBLE);
                        loadPackDetailList();
                    }
                }, 1000);

            }
        });

            // This runs on every view creation, so coming back from the back stack fetches the
            // list again.
            loadPackDetailList();

            return view;
        }

    private void loadPackDetailList() {
        try{
            String url= "";
            // Every literal "PackVersionId" in the API template is replaced by the id, and userid
            // falls back to 0 when no basic detail is cached. For example, a template ending
            // "?pv=PackVersionId" with id "42" and userid 7 gives "?pv=42&userid=7".
            url=UCNApplication.ucnapiList.getUrl(getResources().getString(R.string.packOrAddOnChannelsAPI)).replace("PackVersionId",sel_pack_version_id)
                    +"&userid="+((UCNCart.getmInstance().getBasicdetail() !=null) ? UCNCart.getmInstance().getBasicdetail().userid:0);
            TextUtils.isEmpty(UCNApplication.LoginValues);
            Integer reqCode=-1;
            client = new RestClient(url, reqCode, getActivity(),false, getString(R.string.please_wait),true);
            client.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse result) {
                    // The callback can arrive after the fragment has detached, so it returns
                    // before touching views or resources when there is no activity.
                    if (getActivity() == null) {
                        return;
                    }
                    progressDialog.setVisibility(View.GONE);
                    retryContainer.setVisibility(View.GONE);
                    // Only a non-empty body is parsed, and a null or empty body falls to the else
                    // branch, which depends on the response carrying an exception.
                    if(result.getResult()!=null && result.getResult().length()>0){
                        Gson gson = new Gson();
                        // Gson gives null for a body such as the JSON literal null, and that case
                        // gets the same no-channels message as a missing channel object.
                        PackDetailRootObject res = gson.fromJson(result.getResult(), PackDetailRootObject.class);
                        if(res!=null){
                            if(res.getpackoraddonpackchannels!=null){
                                // The retry panel was hidden above, so on success only the list
                                // remains visible.
                                packDetailList.setAdapter(new PackDetailAdapter(getActivity(), res.getpackoraddonpackchannels.genrelist));
                            }
                            else {
                                retryContainer.setVisibility(View.VISIBLE);
                                retryTextMessage.setText(getActivity().getString(R.string.no_channels_available));
                            }
                        }else {
                            retryContainer.setVisibility(View.VISIBLE);
                            retryTextMessage.setText(getActivity().getString(R.string.no_channels_available));
                        }
                    }
                    else {
                        retryContainer.setVisibility(View.VISIBLE);
                        retryTextMessage.setText(result.getException().getMessage());
                    }


                }
            });
        }catch (Exception e){
           // If building the request fails, the spinner is hidden and the retry panel is
           // shown.
           progressDialog.setVisibility(View.GONE);
           retryContainer.setVisibility(View.VISIBLE);
           retryTextMessage.setText(e.getMessage());
            if (UCNApplication.enableLog())
            Log.e(TAG, " while API calling :- " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so a destroyed fragment receives no bus
        // events.
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onBandwidthQualityChanged(ConnectionQualityChanged event) {
        // Logs only when bandwidth is rated POOR and the network is also reported unavailable.
        if(event.getBandwidthState()== ConnectionQuality.POOR){
            if (!NetworkAvailabilityCheck.isNetWorkAvailable(getActivity())) {

                if (UCNApplication.enableLog())
                    Log.i(UCNApplication.CONNECTIVITY_TAG,"onBandwidthQualityChanged: Network not available ");

            }
        }
    }

    @Subscribe
    public void onConnectivityStateChanged(ConnectionStateChanged event) {
        // Each branch only logs the new state when logging is enabled.
        if(!event.isNetworkUp()){
            if (UCNApplication.enableLog())
                Log.i(UCNApplication.CONNECTIVITY_TAG,"onConnectivityStateChanged: Network not available ");

            if(UCNApplication.showConnectionStatus){
            }
        }
        else{
            if (UCNApplication.enableLog())
                Log.i(UCNApplication.CONNECTIVITY_TAG,"onConnectivityStateChanged: Network available ");

            if(UCNApplication.showConnectionStatus){
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Sends the simple class name, "PackDetailFragment", through sendHit on every resume.
        UCNApplication.getInstance().sendHit(getClass().getSimpleName());
    }

}
