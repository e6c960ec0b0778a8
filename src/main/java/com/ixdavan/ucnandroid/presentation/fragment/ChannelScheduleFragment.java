/*
 * Shows one channel's programme schedule for one of seven days, fetched from the schedule API, and
 * scrolls to a requested start time. onCreateView reads the starting day index and time from the
 * arguments, fills the date tables once through initDateParam and calls loadNextSchedule. That
 * method's network callback parses the JSON into scheduleObj and passes it to setData, which fills
 * the list and the static channelInterface header. The date popup and both retry controls call
 * loadNextSchedule again with an entry of arrDate, and selectedDatePos ties the title, the retry
 * and the popup to the same day. The fragment registers on the event bus in onCreate and
 * unregisters in onDestroy; the subscribed handlers only log.
 */
package com.ixdavan.ucnandroid.presentation.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.ixdavan.ucnandroid.object.gson.ScheduleRootObject;
import com.ixdavan.ucnandroid.presentation.adapter.ChannelScheduleAdapter;
import com.ixdavan.ucnandroid.presentation.adapter.DateFilterAdapter;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.application.UCNCart;
import com.ixdavan.ucnandroid.presentation.callbacks.ChannelPageInterface;
import com.ixdavan.ucnandroid.presentation.callbacks.RecyclerItemClickListener;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;
import com.ixdavan.ucnandroid.presentation.custom.MySimpleDateFormater;
import com.squareup.otto.Subscribe;
import com.wang.avi.AVLoadingIndicatorView;

import java.net.URLEncoder;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ChannelScheduleFragment extends Fragment {
    /**
     * Static, so it is shared by every instance and set from outside this class; setData checks it
     * for null before each use.
     */
    public static ChannelPageInterface channelInterface;
    private RecyclerView listSummary,list_dates;
    private RestClient client;
    /**
     * Index into both arrDate and arrDate1, so it must stay between 0 and 6 once initDateParam has
     * filled them.
     */
    private int selectedDatePos = 0;
    private ProgressDialog progressDialog;
    /**
     * The last parsed response; setData and getSelectedProgramme read it after a successful load.
     */
    private ScheduleRootObject.RootObject scheduleObj;
    private LinearLayout retryButton;
    private ImageButton retryImage;
    private TextView retryTextMessage;
    private LinearLayout retryContainer;
    private RelativeLayout dateFilterLabel;
    // Request parameters for each selectable date
   ArrayList<String> arrDate=new ArrayList<>();
    // Display labels for each selectable date
   ArrayList<String> arrDate1=new ArrayList<>();
    TextView txtDateTitle;
    /**
     * Start time, in yyyyMMddHHmm form, of the programme the list should scroll to; it comes from
     * the fragment arguments.
     */
    private String selectedTimeStr;
    /**
     * Parses the request parameters in loadNextSchedule; initDateParam declares a local formatter
     * with the same name that hides this field.
     */
    private SimpleDateFormat dateFormat;
    private AVLoadingIndicatorView progressBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the @Subscribe handlers to receive events; it is paired with the unregister
        // call in onDestroy.
        BusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_channel_schedule, container, false);
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle that holds both keys.
        selectedDatePos = getArguments().getInt(getActivity().getString(R.string.channel_date_pos_param));
        selectedTimeStr = getArguments().getString(getActivity().getString(R.string.channel_time_str_param));
        listSummary = (RecyclerView) rootView.findViewById(R.id.listSummary);
        dateFilterLabel=(RelativeLayout) rootView.findViewById(R.id.dateFilterLabel);
        txtDateTitle=(TextView)rootView.findViewById(R.id.txtDateTitle);
        progressBar=(AVLoadingIndicatorView) rootView.findViewById(R.id.progressBar);
        dateFormat = new SimpleDateFormat("yyyyMMddHHmm");


        // Resets a shared static value on UCNApplication each time the view is built.
        UCNApplication.dateSelectedPOints=0;
        // The lists are fields of the fragment, so they are filled only once even if the view is
        // created again; without this check a second view would add seven more entries to each
        // list.
        if(arrDate.size()<=0 &&arrDate1.size()<=0){
        initDateParam();
        }
        dateFilterLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateFilterPopup();
            }
        });

        progressDialog = new ProgressDialog(getActivity());

        // Throws if the argument index is outside the seven entries filled by initDateParam.
        txtDateTitle.setText("Schedule for "+arrDate1.get(selectedDatePos));

        retryContainer = (LinearLayout) rootView.findViewById(R.id.retryContainer);
        retryButton = (LinearLayout) rootView.findViewById(R.id.retryImageButton);
        retryImage = (ImageButton) rootView.findViewById(R.id.retryImage);
        retryTextMessage=(TextView)rootView.findViewById(R.id.retryTextMessage);

        // The container and the image share the same retry behaviour: spin the icon, then after
        // one second hide the retry panel, show the spinner and request the currently selected day
        // again.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Animation aniFadeIn = AnimationUtils.loadAnimation(getActivity(),R.anim.rotate_image);
                retryImage.startAnimation(aniFadeIn);
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run(){
                        retryContainer.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        loadNextSchedule(arrDate.get(selectedDatePos));
                    }
                }, 1000);
            }
        });

        retryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Animation aniFadeIn = AnimationUtils.loadAnimation(getActivity(),R.anim.rotate_image);
                retryImage.startAnimation(aniFadeIn);
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run(){
                        retryContainer.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        loadNextSchedule(arrDate.get(selectedDatePos));
                    }
                }, 1000);
            }
        });


        // The first request uses the day passed in the arguments; the progress bar is expected to
        // be visible already from the layout.
        loadNextSchedule(arrDate.get(selectedDatePos));


        return rootView;
    }


    /**
     * Builds the schedule URL for fromDate through the end of that same day and sends a GET
     * request; the callback either hands the parsed result to setData or shows the retry panel
     * with the error message.
     */
    public void loadNextSchedule(String fromDate){

        String todate="";

        try {
            GregorianCalendar calendar = new GregorianCalendar();
            // fromDate must match yyyyMMddHHmm; if parsing fails, the stack trace is printed,
            // todate stays empty and the request is still sent with an empty ToDateTime.
            calendar.setTime(dateFormat.parse(fromDate));
            // Adding zero days leaves the parsed date unchanged.
            calendar.add(Calendar.DAY_OF_MONTH,0);
            Date date = calendar.getTime();
            // Digits are not pattern letters, so 2359 is copied as literal text; a fromDate ending
            // in 1300 gives a todate with the same yyyyMMdd that ends in 2359.
            String format = "yyyyMMdd2359";
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            todate=sdf.format(date);

        } catch (ParseException  e) {
            e.printStackTrace();
        }

String api="";
        try {
            // Only the channel name is URL-encoded (UTF-8); the user id and both timestamps are
            // appended as they are.
            api=UCNApplication.ucnapiList.getUrl(getResources().getString(R.string.scheduleAPI))+"&userid="+ UCNCart.getmInstance().getUserId()+"&ChannelName="+URLEncoder.encode(UCNApplication.channelName,"utf-8")+"&FromDateTime="+fromDate+"&ToDateTime="+todate;
            client = new RestClient(api, 0,getActivity(),false,"request processing",true);
            client.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse object)
                {progressBar.setVisibility(View.GONE);
                    retryContainer.setVisibility(View.GONE);
                    // A non-empty body is treated as success; an empty or null body shows the
                    // retry panel with the response's exception message.
                    if (object.getResult() != null && object.getResult().length() > 0)
                    {
                        Gson gson = new Gson();
                        scheduleObj = gson.fromJson(object.getResult(), ScheduleRootObject.RootObject.class);
                        if (scheduleObj != null) {
                            // A response whose Schedule is null is ignored silently: no list, no
                            // retry panel and no dialog.
                            if (scheduleObj.Schedule!= null) {
                                setData();
                            }
                        } else {
                            UCNApplication.showNetworkDailog(getActivity(),"No data found");
                        }
                    }
                    else
                    {
                        retryContainer.setVisibility(View.VISIBLE);
                        retryTextMessage.setText(object.getException().getMessage());
                    }
                }
            });
        }  catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
        }

    }

    /**
     * Only the first channel in the response is shown. channelInterface is static and is cleared
     * when the page that set it is destroyed; an answer arriving after that fills no header.
     */
    private void setData()
    {
        if (channelInterface != null)
            channelInterface.loadChannel(scheduleObj);
        LinearLayoutManager llmGroupList = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                false);
        listSummary.setLayoutManager(llmGroupList);

        // Computed before the adapter is created; the scroll below is wrapped in a try so that a
        // failure there does not stop the list from showing.
        final int selectTimePos = getSelectedProgramme();
         ChannelScheduleAdapter channelScheduleAdapter = new ChannelScheduleAdapter(getActivity(),
                scheduleObj.Schedule.channel.get(0).programme,scheduleObj.Schedule.channel.get(0).channelid);
        listSummary.setAdapter(channelScheduleAdapter);
        try{
            ((LinearLayoutManager)listSummary.getLayoutManager()).scrollToPosition(selectTimePos);}
            catch (Exception x){
                x.printStackTrace();
        }
    }


    /**
     * Converts selectedTimeStr from yyyyMMddHHmm to yyyy-MM-dd'T'HH:mm:ss and compares it,
     * ignoring case, with each programme's start in the first channel. For example, a value ending
     * in 1300 becomes one ending in T13:00:00. The loop does not break, so the last match wins,
     * and 0 is returned when selectedTimeStr is null or nothing matches.
     */
    private int getSelectedProgramme(){
        String converted=UCNApplication.getSimpleDateString(selectedTimeStr,"yyyyMMddHHmm","yyyy-MM-dd'T'HH:mm:ss");
        int selTimePos = 0;
        if (selectedTimeStr != null) {
            for (int i = 0; i < scheduleObj.Schedule.channel.get(0).programme.size(); i++) {
                if (scheduleObj.Schedule.channel.get(0).programme.get(i).start.equalsIgnoreCase(converted)) {

                    selTimePos = i;
                }
            }
        }
        return selTimePos;
    }


    // Fills the labels and request parameters for today and the following six days
    public void initDateParam()
    {
        GregorianCalendar calendar = new GregorianCalendar();
        // Only today's parameter keeps the current hour, with minutes forced to 00; at 14:37 it
        // ends in 1400, so today's listing starts from the current hour. Every later day ends in
        // 0000 and starts at midnight.
        Format f = new MySimpleDateFormater("yyyyMMddHH00");
        Format f1=new MySimpleDateFormater("yyyyMMdd0000");
        Date date = calendar.getTime();
        // A local formatter for the labels from the third day on; the first two labels are the
        // fixed words Today and Tomorrow.
        MySimpleDateFormater dateFormat = new MySimpleDateFormater("EE, dd MMM");
        String today=f.format(date);
        // The same calendar is moved forward one day before each capture, so the seven entries are
        // consecutive days starting from today.
        calendar.add(Calendar.DAY_OF_MONTH,1);
        String tomorrow=f1.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_MONTH,1);

        Date dayAfterTmr = calendar.getTime();
        String dayAfterTmrDisp = dateFormat.format(dayAfterTmr);
        String dayAfterTmrParam=f1.format(dayAfterTmr);
        calendar.add(Calendar.DAY_OF_MONTH,1);

        dayAfterTmr = calendar.getTime();
        String dayAfterTmr1Disp = dateFormat.format(dayAfterTmr);
        String dayAfterTmr1Param=f1.format(dayAfterTmr);

        calendar.add(Calendar.DAY_OF_MONTH,1);

        dayAfterTmr = calendar.getTime();
        String dayAfterTmr2Disp = dateFormat.format(dayAfterTmr);
        String dayAfterTmr2Param=f1.format(dayAfterTmr);

        calendar.add(Calendar.DAY_OF_MONTH,1);

        dayAfterTmr = calendar.getTime();
        String dayAfterTmr3Disp = dateFormat.format(dayAfterTmr);
        String dayAfterTmr3Param=f1.format(dayAfterTmr);

        calendar.add(Calendar.DAY_OF_MONTH,1);

        dayAfterTmr = calendar.getTime();
        String dayAfterTmr4Disp = dateFormat.format(dayAfterTmr);
        String dayAfterTmr4Param=f1.format(dayAfterTmr);


        // Both lists are filled in the same order, so one index gives a day's label in arrDate1
        // and its request parameter in arrDate.
        arrDate1.add("Today");
        arrDate1.add("Tomorrow");
        arrDate1.add(dayAfterTmrDisp);
        arrDate1.add(dayAfterTmr1Disp);
        arrDate1.add(dayAfterTmr2Disp);
        arrDate1.add(dayAfterTmr3Disp);
        arrDate1.add(dayAfterTmr4Disp);

        arrDate.add(today);
        arrDate.add(tomorrow);
        arrDate.add(dayAfterTmrParam);
        arrDate.add(dayAfterTmr1Param);
        arrDate.add(dayAfterTmr2Param);
        arrDate.add(dayAfterTmr3Param);
        arrDate.add(dayAfterTmr4Param);

    }


    /**
     * Opens a title-less, wrap-content dialog listing the arrDate1 labels; choosing a row reloads
     * that day, updates selectedDatePos and the title, and closes the dialog.
     */
    public void showDateFilterPopup()
    {
        final Dialog dialog_date_filter = new Dialog(getActivity());
        dialog_date_filter.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_date_filter.setContentView(R.layout.popup_channel_date_filter);
        dialog_date_filter.getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog_date_filter.getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        LinearLayoutManager llmGroupList = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                false);
        list_dates=(RecyclerView)dialog_date_filter.findViewById(R.id.list_dates);
        TextView dialogTitle=(TextView) dialog_date_filter.findViewById(R.id.dialog_title);
        dialogTitle.setVisibility(View.VISIBLE);
        list_dates.setLayoutManager(llmGroupList);
        // The same listener is given to both the touch listener and the adapter.
        final RecyclerItemClickListener.OnItemClickListener onItemClickListener = new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Without a network, an error dialog is shown and the popup stays open, so the
                // user can choose again.
                boolean isAvailable = NetworkAvailabilityCheck.isNetWorkAvailable(getActivity());
                if (isAvailable) {
                    if (arrDate.get(position) != null) {
                    // The load starts before selectedDatePos changes, but the callback does not
                    // read it, so the new index is in place for any later retry.
                    loadNextSchedule(arrDate.get(position));
                        selectedDatePos=position;
                        txtDateTitle.setText("Schedule for "+arrDate1.get(position));
                        dialog_date_filter.dismiss();
                    }
                    dialog_date_filter.dismiss();
                } else {
                    UCNApplication.showNetworkDailog(getActivity(),getActivity().getResources().getString(R.string.network_error));
                }
            }
        };

        list_dates.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), onItemClickListener));
        // The adapter is given the current selectedDatePos along with the labels and the listener.
        DateFilterAdapter dateFilterAdapter = new DateFilterAdapter(getActivity(),arrDate1,onItemClickListener,selectedDatePos);
        list_dates.setAdapter(dateFilterAdapter);
        dateFilterAdapter.notifyDataSetChanged();
        dialog_date_filter.show();
        // The window animation style is applied after show(), by writing the changed attributes
        // back to the window.
        WindowManager.LayoutParams wmLayoutParams = dialog_date_filter.getWindow().getAttributes();
        wmLayoutParams.windowAnimations = R.style.DialogAnimation;
        dialog_date_filter.getWindow().setAttributes(wmLayoutParams);
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Matches the registration in onCreate, so the bus stops delivering events to this
        // fragment once it is destroyed.
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onBandwidthQualityChanged(ConnectionQualityChanged connectionQualityChanged)
    {
        // Reacts only to POOR quality, and only writes a log line when no network is available and
        // logging is enabled; nothing in the UI changes.
        if (connectionQualityChanged.getBandwidthState() == ConnectionQuality.POOR)
        {
            boolean isNetworkAvailable = NetworkAvailabilityCheck.isNetWorkAvailable(getActivity());
            if (!isNetworkAvailable)
            {
                if(UCNApplication.enableLog())
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onBandwidthQualityChanged: Network not available ");
            }
        }
    }

    @Subscribe
    public void onConnectivityStateChanged(ConnectionStateChanged connectionStateChanged)
    {
        // Both branches only write a log line, and only when logging is enabled; a restored
        // connection does not reload the schedule.
        if (!connectionStateChanged.isNetworkUp())
        {
            if(UCNApplication.enableLog())
            Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network not available ");
        }
        else
        {
            if(UCNApplication.enableLog())
            Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network available ");
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reports a hit named after this class's simple name each time the fragment resumes.
        UCNApplication.getInstance().sendHit(getClass().getSimpleName());
    }



}
