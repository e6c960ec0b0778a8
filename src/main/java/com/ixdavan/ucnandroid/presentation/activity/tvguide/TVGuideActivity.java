/*
 * Supplies a generic TV guide helper base class with its data: genre names, a seven-day date
 * filter, the channels of a genre, and one hour of programme schedule for those channels. Each
 * loader reports back through an INotifiableManager by passing a Bundle under fixed string keys,
 * or shows the inherited retry view. Channel loading for a genre stores the channel CSV in
 * TvGuideUtils, and the later schedule POST reads that CSV back, so a genre must load before
 * schedules make sense. Date choices rebuild the hourly slot map handed to the base class, and a
 * tapped channel opens ChannelDetailActivity with a shared-element transition. A few static
 * helpers fetch and gunzip a raw HTTP POST stream.
 */
package com.ixdavan.ucnandroid.presentation.activity.tvguide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;
import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.data.network.ASNetworkResponse;
import com.ixdavan.ucnandroid.data.network.RestClient;
import com.ixdavan.ucnandroid.data.network.callback.INetworkWrapperHandler;
import com.ixdavan.ucnandroid.data.network.connectitivtymanager.NetworkAvailabilityCheck;
import com.ixdavan.ucnandroid.object.gson.Channel;
import com.ixdavan.ucnandroid.object.gson.Channelgenre;
import com.ixdavan.ucnandroid.object.gson.RootObjectChannelDetails;
import com.ixdavan.ucnandroid.object.gson.ScheduleAllRootObject;
import com.ixdavan.ucnandroid.object.gson.Tvguidegenreroot;
import com.ixdavan.ucnandroid.presentation.activity.ChannelDetailActivity;
import com.ixdavan.ucnandroid.presentation.activity.SearchManagerActivity;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.application.UCNCart;
import com.miguelcatalan.searchview.SearchView;
import com.talnora.generictvguidecomponent.library.adaptable.FilterType;
import com.talnora.generictvguidecomponent.library.adaptable.listener.INotifiableManager;
import com.talnora.generictvguidecomponent.library.views.TvGuideActivityHelper;
import com.talnora.generictvguidecomponent.library.views.TvGuideUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The type Tv guide activity.
 */
public class TVGuideActivity extends TvGuideActivityHelper{

    /**
     * Set by initDateSpinner to today's date at the current hour, in the yyyyMMddHH00 form.
     */
    private transient String parameterToday;
    /**
     * Replaced on every request, so it only ever refers to the most recent call.
     */
    private transient RestClient client;
    private transient SearchView searchView;
    private transient MenuItem item;

    /**
     * Index of the chosen date filter, forwarded to ChannelDetailActivity when a channel is
     * tapped; it starts at 0, the first entry (today).
     */
    private int selectedDate;
    /**
     * Kept from loadChannelData so that a later genre choice in filterSelected can reload channels
     * through the same manager; it stays null until one of the loadChannelData overloads runs.
     */
    private INotifiableManager notifiableManager;

    /**
     * The Time string.
     */
    private transient HashMap<String, Date> timeString;

    /**
     * Hour slots from the current time to midnight are built and handed to the base class,
     * together with the view holder class and toolbar ids, before super.onCreate runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.initPreRequisite(this, TVGuideViewHolder.class, getTimeString(new GregorianCalendar(Locale.getDefault())), R.layout.toolbar, R.id.toolbar);

        super.onCreate(savedInstanceState);

    }

    /**
     * Each resume reports the screen by class name, reinstalls the toolbar as the action bar, and
     * makes its up arrow finish this activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UCNApplication.getInstance().sendHit(this.getClass().getSimpleName());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Expects date to be a Date and filterValue a String; any other type fails the casts with a
     * ClassCastException. The start is formatted as yyyyMMddHHmm and sent with a timeout of -1.
     */
    @Override
    public void loadChannelNowNextData(INotifiableManager notifiableManager, Object filterValue, Object date) {

        Calendar calTime = Calendar.getInstance();
        calTime.setTime((Date) date);
        int startTime = calTime.get(Calendar.HOUR_OF_DAY);

        Calendar calTime1 = Calendar.getInstance();
        int currentTime = calTime1.get(Calendar.HOUR_OF_DAY);
        getScheduleProgramsForChannelList(getFormattedDate(calTime), notifiableManager, (String) filterValue, -1);
    }

    /**
     * Formats the date as a yyyyMMddHHmm string.
     */
    private String getFormattedDate(Calendar date){
        // Calendar.MONTH counts from zero, hence the +1; each field is left-padded to two digits.
        String month = date.get(Calendar.MONTH) +1 > 9 ?""+(date.get(Calendar.MONTH)+1) : "0"+(date.get(Calendar.MONTH)+1);
        String day = date.get(Calendar.DAY_OF_MONTH) > 9 ? date.get(Calendar.DAY_OF_MONTH)+"" : "0"+date.get(Calendar.DAY_OF_MONTH);
        String hour = date.get(Calendar.HOUR_OF_DAY) > 9 ? date.get(Calendar.HOUR_OF_DAY)+""  : "0"+date.get(Calendar.HOUR_OF_DAY);
        String min = date.get(Calendar.MINUTE) >9 ? date.get(Calendar.MINUTE)+"" : "0"+date.get(Calendar.MINUTE);

        // For month index 2, day 5 and 09:07, the result is the four-digit year followed by
        // 03050907.
        return date.get(Calendar.YEAR)+""+(month)+""+(day)+""+(hour)+""+(min);
    }
    /**
     * Fetches genre names only when the device reports a network; without one it shows the retry
     * view with a network message and does not notify the manager.
     */
    @Override
    public void loadGenreFilters(final INotifiableManager notifiableManager) {

        // Final so that both the asynchronous callback and the catch block can fill the same
        // bundle.
        final Bundle bundle = new Bundle();

        try {

            if (NetworkAvailabilityCheck.isNetWorkAvailable(this)) {
                // If there is an internet connection, make the API call
                // to get the channel genres
                client = new RestClient(UCNApplication.ucnapiList.getUrl(getResources().getString(R.string.channelGenreforTVGuideAPI)),
                        -1,
                        this, false, "request processing", true);

                client.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {

                    @Override
                    public void onCompletion(ASNetworkResponse response) {
                        // A null or empty body skips parsing and shows the retry view with the
                        // response exception's message; the manager is not notified on this path.
                        if (response.getResult() != null && response.getResult().length() > 0) {
                            Tvguidegenreroot tvguidegenreroot = new Gson().fromJson(response.getResult(), Tvguidegenreroot.class);

                            ArrayList<String> genreList = new ArrayList<>();
                            // Only each genre's HybridCategoryName is kept, in server order,
                            // duplicates included.
                            for (Channelgenre channelgenre : tvguidegenreroot.getchannelgenre.channelgenre) {
                                genreList.add(channelgenre.HybridCategoryName);
                            }


                            bundle.putSerializable("key_genre_filter_arraylist", genreList);

                            notifiableManager.didReceiveSuccessResponse(bundle);

                        } else {

                            progressDialog.setVisibility(View.GONE);
                            retryContainer.setVisibility(View.VISIBLE);
                            retryTextMessage.setText(response.getException().getMessage());

                        }
                    }
                });

            } else {
                progressDialog.setVisibility(View.GONE);
                retryContainer.setVisibility(View.VISIBLE);
                retryTextMessage.setText(R.string.network_unavailable);
            }
        } catch (Exception e) {
            // A failure while setting up the request both shows the service-unavailable retry view
            // and reports the message under key_error.
            progressDialog.setVisibility(View.GONE);
            retryContainer.setVisibility(View.VISIBLE);
            retryTextMessage.setText(R.string.service_unavailable);
            bundle.putString("key_error", e.getMessage());
            notifiableManager.didReceiveError(bundle);
        }

    }

    /**
     * Sends two parallel seven-entry lists: labels and the Dates they stand for, in the same
     * order, so a filter position indexes both.
     */
    @Override
    public void loadDateFilters(INotifiableManager notifiableManager) {

        Bundle bundle = new Bundle();

        try {
            bundle.putStringArrayList("key_date_filter_arraylist", initDateSpinner());
            bundle.putSerializable("key_date_array", initDateValues());

            notifiableManager.didReceiveSuccessResponse(bundle);

        } catch (Exception e) {
            bundle.putString("key_error", e.getMessage());
            notifiableManager.didReceiveError(bundle);
        }
    }

    /**
     * Only remembers the manager; no channels are fetched until a genre arrives through the other
     * overload.
     */
    @Override
    public void loadChannelData(INotifiableManager notifiableManager) {
        this.notifiableManager = notifiableManager;
    }

    /**
     * Only a String genre triggers a fetch; the instanceof test also rejects null, so the null
     * check is redundant rather than required.
     */
    @Override
    public void loadChannelData(INotifiableManager notifiableManager, Object selectedGenre) {
        this.notifiableManager = notifiableManager;
        if(selectedGenre != null && selectedGenre instanceof String)
            getChannelsListsForGenre((String) selectedGenre, notifiableManager);
    }



    /**
     * Builds the URL by replacing the RequestedChannelGenre placeholder with the trimmed,
     * URL-encoded genre and appending the user id. URLEncoder turns spaces into '+' and '&' into
     * %26, so " News & Sports " becomes News+%26+Sports.
     */
    private void getChannelsListsForGenre(String channelGenre, final INotifiableManager notifiableManager) {

        try {

            client = new RestClient(UCNApplication.ucnapiList.getUrl(getResources().getString(R.string.scheduleChannelForChannelGenreAPI)).replace("RequestedChannelGenre", (URLEncoder.encode(channelGenre.trim(), "utf-8")))
                    +"&userid="+UCNCart.getmInstance().getUserId(), -1, this, false, "request processing", true);

            client.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse response) {
                    // Progress and retry views are hidden first; the branch below then shows
                    // either the channel list or the retry view.
                    progressDialog.setVisibility(View.GONE);
                    retryContainer.setVisibility(View.GONE);

                    final RootObjectChannelDetails channelRoot = new Gson().fromJson(response.getResult(), RootObjectChannelDetails.class);
                    // Each of these levels is checked for null. Any missing level shows the
                    // service-unavailable retry view instead of a channel list.
                    if (channelRoot != null && channelRoot.scheduledchannelsbychannelgenreforheadend != null && channelRoot.scheduledchannelsbychannelgenreforheadend.channellist != null
                            && channelRoot.scheduledchannelsbychannelgenreforheadend.channeldetails != null) {
                        mRecyclerView.setVisibility(View.VISIBLE);

                        // Stored globally so that getScheduleProgramsForChannelList can send the
                        // same channels in its channellist header.
                        TvGuideUtils.setChannelcsv(channelRoot.scheduledchannelsbychannelgenreforheadend.channellist.channelcsv);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("key_channel_list_for_activity", (Serializable) channelRoot.scheduledchannelsbychannelgenreforheadend.channeldetails.channels);


                        notifiableManager.didReceiveSuccessResponse(bundle);

                    } else {
                        mRecyclerView.setVisibility(View.GONE);
                        retryContainer.setVisibility(View.VISIBLE);
                        retryTextMessage.setText(getString(R.string.service_unavailable));
                    }
                }
            });
        } catch (Exception e) {
            // Reached, for example, when channelGenre is null (trim throws) or UTF-8 encoding
            // fails; the retry view is not shown here, only an error is reported.
            progressDialog.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("key_error", e.getMessage());
            notifiableManager.didReceiveError(bundle);
        }

    }


    /**
     * Genre choices clear fragments and reload channels. Either date choice records the position
     * and rebuilds the hour slots from the chosen Date before reloadData. The combined case does
     * not refetch genres itself.
     */
    @Override
    public void filterSelected(Object selectedFilterValue,int position, FilterType filterType) {

        switch (filterType){

            case FILTER_GENRE :
               // Passes the stored manager, which is null if neither loadChannelData overload has
               // run yet.
               clearfragments();
                loadChannelData(notifiableManager, selectedFilterValue);
                break;

            case FILTER_DATE:
            this.selectedDate = position;
                // For today the Date carries the current time, so slots start at the current hour;
                // later days are midnight Dates, giving all 24 slots.
                super.initPreRequisite(this, TVGuideViewHolder.class,
                        getTimeString(convertDateToCalendar((Date) selectedFilterValue)), R.layout.toolbar, R.id.toolbar);
                reloadData();
                break;

            case FILTER_DATE_AND_GENRE:
                this.selectedDate = position;
                super.initPreRequisite(this, TVGuideViewHolder.class, getTimeString(convertDateToCalendar((Date) selectedFilterValue)), R.layout.toolbar, R.id.toolbar);
                reloadData();
                break;
        }
    }

    /**
     * Gets calendar from the date object
     * @param date the date
     * @return the calendar set to the date
     */
    public static Calendar convertDateToCalendar(Date date){
    // Uses the default time zone and locale, matching the other calendars in this class.
    Calendar tempCalendar = Calendar.getInstance();
        tempCalendar.setTime(date);
        return tempCalendar;
    }

    /**
     * object must be a Channel; any other type throws on the cast, already in the logging line
     * when logging is enabled.
     */
    @Override
    public void onRecyclerViewItemClicked(View view, Object object, int position) {
        if (UCNApplication.enableLog())
            Log.i(TAG, "Recycler view item clicked..." + ((Channel) object).channeldisplayname);


        // Name and cover URL go into static UCNApplication fields rather than intent extras;
        // channelname falls back to channeldisplayname, and logofileurl falls back to channellogo.
        Channel channeldata= (Channel) object;
        if (channeldata.channelname == null)
            UCNApplication.channelName = channeldata.channeldisplayname;
        else
            UCNApplication.channelName = channeldata.channelname;


        Intent intent = new Intent(TVGuideActivity.this, ChannelDetailActivity.class);

        intent.putExtra(getString(R.string.channel_date_pos_param), selectedDate);

        // Only the first programme's start time is passed on, and only when the list is not null or empty.
        if(channeldata.programme != null && !channeldata.programme.isEmpty())
            intent.putExtra(getString(R.string.channel_time_str_param), channeldata.programme.get(0).starttime);
        String transitionName = getString(R.string.transition_channel_logo);


        if (channeldata.logofileurl == null)
            UCNApplication.channelCoverURL = channeldata.channellogo;
        else
            UCNApplication.channelCoverURL = channeldata.logofileurl;

        // The tapped row must contain channel_logo_imageview; that view is paired with the
        // transition name for the shared-element animation.
        ActivityOptionsCompat options = ActivityOptionsCompat.
                makeSceneTransitionAnimation(this,
                        Pair.create(view.findViewById(R.id.channel_logo_imageview), transitionName));    // The transitionName of the view we’re transitioning to
        ActivityCompat.startActivity(this, intent, options.toBundle());

    }

    /**
     * Gets time string.
     *
     * @param calendar the calendar
     * @return the time string
     */
    public HashMap<String, Date> getTimeString(Calendar calendar) {

        // Returns an ordered map from labels such as "9:00 PM" to slot start Dates, from the
        // calendar's hour through 23. It also rewrites the field and changes the caller's
        // calendar. At 21:40 there are three entries: 9:00 PM at 21:40, 10:00 PM at 22:00 and
        // 11:00 PM at 23:00.
        int amorpm = calendar.get(Calendar.AM_PM);
        timeString = new LinkedHashMap<String, Date>();

        int hour, time;
        String am;
        String dispTime;

        hour = calendar.get(Calendar.HOUR_OF_DAY);

        time = calculateTime(calendar);

        // Once switched to PM the suffix never goes back, which holds because hours only rise
        // within the loop.
        am = "AM";
        for (int i = 0; i <time; i++) {

            int scHour = hour;

            // Hours 0 and 12 both show as 12:00, told apart by AM/PM, so the 24 possible labels
            // are distinct and no key is overwritten.
            if (scHour == 0) {
                dispTime = 12 + ":" + "00 ";
            } else if (scHour % 12 == 0) {
                dispTime = 12 + ":" + "00 ";
            } else
                dispTime = (scHour % 12) + ":00 ";

            if (scHour >= 12)
                am = "PM";
            dispTime = dispTime + am;

            if (UCNApplication.enableLog())
                Log.i(TAG, "getTimeString: " + calendar.getTime());
            // getTime returns a new Date each call, so every entry keeps its own instant despite
            // the calendar being reused.
            timeString.put(dispTime, calendar.getTime());
            hour = hour + 1;
            // On the last pass the hour becomes 24. The default lenient calendar rolls that over
            // to the next day, but the value is no longer read. Only the first slot keeps its
            // minutes: the later ones start on the hour.
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, 0);

        }
        return timeString;
    }

    /**
     * Counts the slots left in the day, current hour included: 24 at midnight, 1 at 23:00.
     */
    private int calculateTime(Calendar cal){
        int timehr=cal.get(Calendar.HOUR_OF_DAY);
        return (24-timehr);
    }

    /**
     * This is to init elements of date drop down.
     */
    protected ArrayList<String> initDateSpinner() {

        // Returns seven labels: localized today and tomorrow, then five days shown as abbreviated
        // weekday, day and month. The label order matches the Date order of initDateValues.
        Calendar cal = new GregorianCalendar();
        Date today = cal.getTime();

        // In SimpleDateFormat digits are literal, so HH00 keeps the hour and writes literal zeros
        // for the minutes.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMddHH00");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd0000");

        parameterToday = sdfDate.format(today);

        System.out.println("parameter today----:" + parameterToday);

        // Adding to DAY_OF_MONTH rolls over month and year ends, so the seven days stay
        // consecutive.
        cal.add(Calendar.DAY_OF_MONTH, 1);
        Date tomorrow = cal.getTime();
        String sttTom = sdf.format(tomorrow);

        System.out.println("parameter Tomorrow----:" + sttTom);

        cal.add(Calendar.DAY_OF_MONTH, 1);
        Date daythree = cal.getTime();
        String displayThree = genDateFormatDisp(daythree);
        String newStrParamThree = sdf.format(daythree);

        cal.add(Calendar.DAY_OF_MONTH, 1);
        Date dayfour = cal.getTime();
        String displayFour = genDateFormatDisp(dayfour);
        String newStrParamFour = sdf.format(dayfour);

        cal.add(Calendar.DAY_OF_MONTH, 1);
        Date dayfive = cal.getTime();
        String displayFive = genDateFormatDisp(dayfive);
        String newStrParamFive = sdf.format(dayfive);

        cal.add(Calendar.DAY_OF_MONTH, 1);
        Date daysix = cal.getTime();
        String displaySix = genDateFormatDisp(daysix);
        String newStrParamSix = sdf.format(daysix);

        cal.add(Calendar.DAY_OF_MONTH, 1);
        Date dayseven = cal.getTime();
        String displaySeven = genDateFormatDisp(dayseven);
        System.out.println("displayFive 5---" + displaySeven);

        String newStrParamSeven = sdf.format(dayseven);

        System.out.println("date new parameter 5---" + newStrParamSeven);

        final CharSequence[] dateDisplayArray = { "Today", "Tomorrow", displayThree,
                displayFour, displayFive, displaySix, displaySeven };

        ArrayList<String> dateDisplayArray1 = new ArrayList();

        dateDisplayArray1.add(getResources().getString(R.string.today));
        dateDisplayArray1.add(getResources().getString(R.string.tomorrow));
        dateDisplayArray1.add(displayThree);
        dateDisplayArray1.add(displayFour);
        dateDisplayArray1.add(displayFive);
        dateDisplayArray1.add(displaySix);
        dateDisplayArray1.add(displaySeven);

        ArrayList<String> dateValueArray1 = new ArrayList();

        dateValueArray1.add(parameterToday);
        dateValueArray1.add(sttTom);
        dateValueArray1.add(newStrParamThree);
        dateValueArray1.add(newStrParamFour);
        dateValueArray1.add(newStrParamFive);
        dateValueArray1.add(newStrParamSix);
        dateValueArray1.add(newStrParamSeven);

        return dateDisplayArray1;

    }

    /**
     * Returns seven Dates: today at the current time, then six consecutive days at midnight.
     * filterSelected turns the chosen one into hour slots.
     */
    protected ArrayList<Date> initDateValues() {

        Calendar cal = new GregorianCalendar();
        Date today = cal.getTime();

        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMddHH00");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd0000");

        String strToday = sdfDate.format(today);

        System.out.println("parameter today----:" + strToday);

        cal.add(Calendar.DAY_OF_MONTH, 1);

        // Zeroing hour, minute and second here also fixes days three to seven at midnight, since
        // adding days keeps the time of day; milliseconds are left as they were.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        Date tomorrow = cal.getTime();
        String sttTom = sdf.format(tomorrow);

        System.out.println("parameter Tomorrow----:" + sttTom);

        cal.add(Calendar.DAY_OF_MONTH, 1);
        Date daythree = cal.getTime();
        String displayThree = genDateFormatDisp(daythree);
        String newStrParamThree = sdf.format(daythree);

        cal.add(Calendar.DAY_OF_MONTH, 1);
        Date dayfour = cal.getTime();
        String displayFour = genDateFormatDisp(dayfour);
        String newStrParamFour = sdf.format(dayfour);

        cal.add(Calendar.DAY_OF_MONTH, 1);
        Date dayfive = cal.getTime();
        String displayFive = genDateFormatDisp(dayfive);
        String newStrParamFive = sdf.format(dayfive);

        cal.add(Calendar.DAY_OF_MONTH, 1);
        Date daysix = cal.getTime();
        String displaySix = genDateFormatDisp(daysix);
        String newStrParamSix = sdf.format(daysix);

        cal.add(Calendar.DAY_OF_MONTH, 1);
        Date dayseven = cal.getTime();
        String displaySeven = genDateFormatDisp(dayseven);
        System.out.println("displayFive 5---" + displaySeven);

        String newStrParamSeven = sdf.format(dayseven);

        System.out.println("date new parameter 5---" + newStrParamSeven);

        final CharSequence[] dateDisplayArray = { "Today", "Tomorrow", displayThree,
                displayFour, displayFive, displaySix, displaySeven };

        ArrayList<Date> dateDisplayArray1 = new ArrayList();

        dateDisplayArray1.add(today);
        dateDisplayArray1.add(tomorrow);
        dateDisplayArray1.add(daythree);
        dateDisplayArray1.add(dayfour);
        dateDisplayArray1.add(dayfive);
        dateDisplayArray1.add(daysix);
        dateDisplayArray1.add(dayseven);

        return dateDisplayArray1;

    }

    /**
     * Uses the default locale, so weekday and month abbreviations follow the device language.
     */
    private String genDateFormatDisp(Date Date1) {
        return new SimpleDateFormat("EE, dd MMM").format(Date1);
    }


    /**
     * POSTs a one-hour schedule query for the channels stored by getChannelsListsForGenre, with
     * all parameters sent as headers. fromData must be in yyyyMMddHHmm form, which matches
     * getFormattedDate and the output format requested in the context header.
     */
    private void getScheduleProgramsForChannelList(String fromData, final INotifiableManager notifiableManager, String channelList, int timeout) {

        if(UCNApplication.enableLog())
            Log.i("postScheduleGrid","Before");


        final Bundle bundle = new Bundle();

        try {

            client = new RestClient(UCNApplication.ucnapiList.getUrl(getResources().getString(R.string.postScheduleForChannelListAPI)), timeout, this, false, "request processing", true);

            client.addHeader("apikey", "YOUR_API_KEY");
            client.addHeader("userid", UCNCart.getmInstance().getUserId());
            client.addHeader("responseformat", "json");
            client.addHeader("responselanguage", "english");

            client.addHeader("context",
                    "headendid=699;sortfield=channeldisplayname;applicationname=ucn;channelimagedimension=132x99;outdatetimeformat=yyyyMMddHHmm");
            client.addHeader("fromdatetime", fromData);

            // The end of the window is the second element; if fromData fails to parse, the list is
            // empty, get(1) throws, and the catch below reports an error.
            client.addHeader("todatetime",
                    getCurrentToFromDate(fromData).get(1));
            client.addHeader("channellist",
                    TvGuideUtils.getChannelcsv());
            client.Execute(
                    RestClient.RequestMethod.POST,
                    new INetworkWrapperHandler() {
                        @Override
                        public void onCompletion(ASNetworkResponse response) {

                            ScheduleAllRootObject scheduleAllRootObject = new Gson().fromJson(
                                    response.getResult(),
                                    ScheduleAllRootObject.class);

                            if(UCNApplication.enableLog())
                            Log.i("postScheduleGrid","After" );

                            // RestClient answers an empty or non-JSON body with a null result,
                            // and notifiableManager is then told of an error.
                            if (scheduleAllRootObject != null && scheduleAllRootObject.scheduleforchannellist != null) {
                                // Channels go under key_channel_list; on a null parse the error
                                // bundle carries no key_error entry.
                                bundle.putSerializable("key_channel_list", (Serializable) scheduleAllRootObject.scheduleforchannellist.channel);
                                notifiableManager.didReceiveSuccessResponse(bundle);
                            } else {
                                notifiableManager.didReceiveError(bundle);
                            }

                        }
                    });
        } catch (Exception e) {
            bundle.putString("key_error", e.getMessage());
            notifiableManager.didReceiveError(bundle);

            e.printStackTrace();

            if(UCNApplication.enableLog())
            Log.i("postScheduleGrid","Error");
        }

    }
    /**
     * Returns [start, start + 1 hour], both truncated to the hour. A value ending 0907 gives ones
     * ending 0900 and 1000, and one ending 2330 gives 2300 and the next day's 0000. A parse
     * failure returns an empty list.
     */
    public  ArrayList<String> getCurrentToFromDate(String fromDate){
        ArrayList<String> datesFromToHoulry = new ArrayList();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");

        try {
            java.util.Date mUTCDateFrom = formatter.parse(fromDate);

            SimpleDateFormat formatterTemp = new SimpleDateFormat(
                    "yyyyMMddHH00", Locale.US);

            datesFromToHoulry.add(formatterTemp.format(mUTCDateFrom));

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mUTCDateFrom);
            calendar.add(Calendar.HOUR, 1);

            java.util.Date mFromDateToHourly = calendar.getTime();

            formatterTemp = new SimpleDateFormat("yyyyMMddHH00", Locale.US);

            datesFromToHoulry.add(formatterTemp.format(mFromDateToHourly));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return datesFromToHoulry;

    }

    /**
     * Retrieve post stream.
     *
     * @param httppost the httppost
     * @return the input stream
     */
    public static InputStream retrievePostStream(HttpPost httppost) {
        // Works apart from RestClient: any status other than 200 shuts the connection manager down
        // and returns null, an IOException aborts the request and returns null, and a 200 body is
        // passed through uncompressInputStream.
        final DefaultHttpClient httpClient = new DefaultHttpClient();
        try {

            final HttpResponse resp = httpClient.execute(httppost);

            if (resp.getStatusLine().getStatusCode() != 200) {
                httpClient.getConnectionManager().shutdown();
                return null;
            }
            InputStream content = resp.getEntity().getContent();
            content = uncompressInputStream(content);

            return content;

        } catch (IOException e) {
            httppost.abort();
            return null;
        }
    }

    /**
     * Gets string.
     *
     * @param is the is
     * @return the string
     * @throws IOException the io exception
     */
    public static String getString(final InputStream is) throws IOException {
        // Decodes the stream as UTF-8 one char at a time until end of stream; the stream is not
        // closed here.
        final StringBuilder sb = new StringBuilder();

        final InputStreamReader reader = new InputStreamReader(is, "UTF-8");
        int cp;
        while ((cp = reader.read()) != -1) {
            sb.append((char) cp);
        }
        return sb.toString();
    }

    /**
     * Uncompress input stream input stream.
     *
     * @param inputStream the input stream
     * @return the input stream
     * @throws IOException the io exception
     */
    private static InputStream uncompressInputStream(InputStream inputStream) throws IOException {
        // Tries to read the stream as gzip text. If the GZIPInputStream cannot be built, the error
        // is only printed and the original stream is returned; a failure after that is rethrown as
        // IOException.
        final String encoding = "UTF-8";
        GZIPInputStream gzipInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;

        StringBuilder builder = new StringBuilder();

        try {
            gzipInputStream = new GZIPInputStream(inputStream);
            inputStreamReader = new InputStreamReader(gzipInputStream, encoding);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            // readLine drops line terminators and a newline is re-added after every line, so CRLF
            // becomes LF and the result always ends in a newline when not empty.
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line + "\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (gzipInputStream != null) throw new IOException(e);
        } finally {
            try {
                if (gzipInputStream != null) gzipInputStream.close();
                if (inputStreamReader != null) inputStreamReader.close();
                if (bufferedReader != null) bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (gzipInputStream != null) {
            // The decoded text is held in memory and re-encoded as UTF-8 bytes for the caller.
            return (InputStream) new ByteArrayInputStream(builder.toString().getBytes("UTF-8"));
        }
        return inputStream;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        item = menu.findItem(R.id.main_action_search);

        // The search view is looked up in the base class's view, not in the menu;
        // onOptionsItemSelected relies on it having been found.
        searchView = (SearchView) view.findViewById(R.id.search_view);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.main_action_search){

            UCNApplication.getInstance().closeSoftKeyboard(TVGuideActivity.this);

            // The search view's right edge on screen becomes the point SearchManagerActivity
            // starts from, and overridePendingTransition(0, 0) suppresses the default window
            // animation.
            final int[] location = new int[2];
            searchView.getLocationOnScreen(location);
            location[0] += searchView.getWidth();
            SearchManagerActivity.startSearchFromLocation(location, TVGuideActivity.this);
            overridePendingTransition(0, 0);
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * The page callbacks below have no behaviour in this activity.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageTransform(float position, View page) {

    }
}
