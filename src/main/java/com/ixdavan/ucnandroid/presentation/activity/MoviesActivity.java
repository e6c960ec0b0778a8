/*
 * Shows a two-column grid of top-rated movies for a chosen date window and sub-genre, with dialogs
 * to change either filter and a retry panel when a request fails. Startup builds the shared date
 * lists and sets a default window from the current hour to the end of the sixth day ahead. It then
 * requests the sub-genre list and, only when that succeeds, the movies for the window and genre.
 * The filter dialogs rewrite the window or genre fields and request movies again, while retry
 * restarts from the sub-genre request. Bus registration in onCreate is paired with unregistration
 * in onDestroy, and bus events about connectivity drive logging and optional snackbars.
 */
package com.ixdavan.ucnandroid.presentation.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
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
import com.ixdavan.ucnandroid.object.gson.MoviesRootObject;
import com.ixdavan.ucnandroid.object.gson.SubGenreRootObject;
import com.ixdavan.ucnandroid.presentation.adapter.DateFilterAdapter;
import com.ixdavan.ucnandroid.presentation.adapter.MoviesAdapter;
import com.ixdavan.ucnandroid.presentation.adapter.MoviesGenreFilterAdapter;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.callbacks.RecyclerItemClickListener;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;
import com.ixdavan.ucnandroid.presentation.custom.MySimpleDateFormater;
import com.miguelcatalan.searchview.SearchView;
import com.squareup.otto.Subscribe;

import java.net.URLEncoder;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

public class MoviesActivity extends AppCompatActivity {
/**
 * Log tag used by the error logs in both request methods.
 */
private  String TAG="MOVIES";

    private SearchView searchView;
    /**
     * Filled by initDateParam and shared by every instance because it is static; entry i is the
     * request start for the label at entry i of dateDisp, and entries 0 ("All") and 1 ("Today")
     * both hold the current-hour stamp.
     */
    public static ArrayList<String> dateParam = new ArrayList<>();
    /**
     * Eight labels, "All", "Today", "Tomorrow" and five formatted days, given to DateFilterAdapter
     * so a dialog row's position is also its index into dateParam.
     */
    public static ArrayList<String> dateDisp = new ArrayList<>();
    private  RecyclerView moviesRecyclerView;
    private  MoviesAdapter moviesAdapter;
    private LinearLayout noDataContainer;
    /**
     * Start and end of the request window as formatted strings, sent to both the sub-genre and the
     * movies requests and rewritten by the date dialog.
     */
    private String FilterStartDate;
    private  String FilterEndDate;
    /**
     * Sent as the subgenre parameter of the movies request; replaced by the genre dialog's choice.
     */
    private  String selectedGenreName;
    private  GridLayoutManager _sGridLayoutManager;
    /**
     * Rebuilt from the current time on each date pick, so a picked window is measured from the
     * moment of the pick.
     */
    GregorianCalendar calendar;
    private Date endDate;
    private Format formatter;
    private Snackbar snackbar;
    private LinearLayout retryContainer,retryButton;
    private ImageButton  retryImage;
    private TextView retryTextMessage;
    /**
     * Row positions handed to the dialog adapters as the selected row; the date position 0 is the
     * "All" entry.
     */
    private  int selectedGenrePos=0;
    private  int selectedDatePosNew=0;
    /**
     * Stays null until the sub-genre request succeeds; the genre dialog reads
     * programmesubgenrelist.programmesubgenre from it directly, which is why the menu checks it
     * first.
     */
    private SubGenreRootObject subGenreRootObject;
    /**
     * Replaced by every request, so it only ever holds the latest client.
     */
    private RestClient client;
    //loader
    private FrameLayout progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movies);
        // Lets the @Subscribe methods below receive bus events; onDestroy must unregister to
        // match.
        BusProvider.getInstance().register(this);
        // initialise views
        initview();
    }

    /**
     * initialise the views
     */

    private void initview() {
        Toolbar toolbarView = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbarView);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.movies_title));
        // The toolbar's up arrow finishes this activity instead of navigating to a parent.
        toolbarView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             finish();
            }
        });
        // The search view is only read for its screen position when the search action opens
        // SearchManagerActivity.
        searchView = (SearchView) findViewById(R.id.main_search_view);
        searchView.setCollapsible(false);
        noDataContainer= (LinearLayout) findViewById(R.id.noDataContainer) ;
        moviesRecyclerView = (RecyclerView) findViewById(R.id.movies_recycler_view);
        progressDialog = (FrameLayout) findViewById(R.id.customProgressDialog);
        _sGridLayoutManager = new GridLayoutManager(this, 2);
        moviesRecyclerView.setLayoutManager(_sGridLayoutManager);
        // This call also starts the first network request, so every view it touches must already
        // be looked up above.
        initDateGenreFloatMenu();

    }

    /**
     * initialise the category and date param for filters
     */
    public void initDateGenreFloatMenu() {
        // initialise the date params
        initDateParam();
         calendar = new GregorianCalendar();
         // Six days ahead; with yyyyMMdd2359 the digits are not pattern letters and are copied
         // literally, so the end is that day's date followed by 2359.
         calendar.add(GregorianCalendar.DAY_OF_MONTH, 6);
         endDate = calendar.getTime();
         formatter = new SimpleDateFormat("yyyyMMdd2359");
        // Relies on initDateParam having filled dateParam just above; with index 0 the default
        // window equals the one the "All" date filter produces.
        FilterStartDate = dateParam.get(0); // get today's date at the current hour
        FilterEndDate = formatter.format(endDate); // get last day in time 23:59
        // getGenreList moves the genre position to this genre's row.
        selectedGenreName = "drama"; // default genre passing as drama


        retryContainer= (LinearLayout) findViewById(R.id.retryContainer);
        retryButton= (LinearLayout) findViewById(R.id.retryImageButton);
        retryTextMessage= (TextView) findViewById(R.id.retryTextMessage);
        retryImage= (ImageButton) findViewById(R.id.retryImage);
        // Spins the retry image, then after 1000 ms hides the retry panel, shows the loader and
        // restarts from the sub-genre request, so subGenreRootObject is refreshed along with the
        // movies.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryImage.startAnimation(AnimationUtils.loadAnimation(MoviesActivity.this, R.anim.rotate_image));
                // The Handler is created on the main thread, so run executes there, where the
                // views may be changed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryContainer.setVisibility(View.GONE);
                        progressDialog.setVisibility(View.VISIBLE);
                        getGenreList();
                    }
                },1000);
            }
        });
        // Same behaviour as the retry button, so tapping either the image or its container
        // retries.
        retryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryImage.startAnimation(AnimationUtils.loadAnimation(MoviesActivity.this, R.anim.rotate_image));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryContainer.setVisibility(View.GONE);
                        progressDialog.setVisibility(View.VISIBLE);
                        getGenreList();
                    }
                },1000);
            }
        });
        // get genre list for movie
        getGenreList();

    }

    /**
     * Get the movies list
     */
    private void getMoviesList() {
      try {
          // Appends start, end, sub-genre and a fixed userid of 0 to the URL looked up for the
          // top-rated programmes key; the genre name is URL-encoded.
          String url = UCNApplication.ucnapiList.getUrl(getResources().getString(R.string.TopRatedProgrammesAPI))
                  + "&fromdatetime=" + FilterStartDate + "&enddatetime="
                  + FilterEndDate + "&subgenre=" + URLEncoder.encode(selectedGenreName, "UTF-8") + "&userid=0";
          Log.v("getMoviesList",url);
          // A new client per request; Execute hands the response to onCompletion below.
          client = new RestClient(url, 0, MoviesActivity.this, false, getString(R.string.please_wait), true);
          client.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
              @Override
              public void onCompletion(ASNetworkResponse networkResponse) {
                  // hide retry, progress and empty views
                  retryContainer.setVisibility(View.GONE);
                  // Every completion first hides all three state views, then makes exactly one of
                  // the grid, the empty panel or the retry panel visible.
                  progressDialog.setVisibility(View.GONE);
                  noDataContainer.setVisibility(View.GONE);
                  // Checking for the value in response
                  if (networkResponse.getResult() != null && networkResponse.getResult().length() > 0) {
                      Gson gson = new Gson();
                      // A null or empty body skips parsing and goes to the retry branch with the
                      // exception's message.
                      MoviesRootObject moviesRootObject = gson.fromJson(networkResponse.getResult(), MoviesRootObject.class);
                      // if movies list is not null then add this to adapter
                      if (moviesRootObject != null && moviesRootObject.topratedprogrammes != null) {
                          moviesRecyclerView.setVisibility(View.VISIBLE);
                          moviesAdapter = new MoviesAdapter(MoviesActivity.this, moviesRootObject.topratedprogrammes.programme);
                          moviesRecyclerView.setAdapter(moviesAdapter);
                      } else {
                          /* else show empty screen */
                          moviesRecyclerView.setVisibility(View.GONE);
                          noDataContainer.setVisibility(View.VISIBLE);
                      }
                  } else {
                      /* show retry button on error*/
                      retryContainer.setVisibility(View.VISIBLE);
                      // The retry panel shows the message of the exception carried by the
                      // response.
                      retryTextMessage.setText(networkResponse.getException().getMessage()); // setting retry container.

                  }
              }
          });
      }catch (Exception e){
          // Any exception while building the URL or starting the request shows the retry panel and
          // hides the loader, so the user can start again.
          retryContainer.setVisibility(View.VISIBLE);
          progressDialog.setVisibility(View.GONE);
          noDataContainer.setVisibility(View.GONE);
          if (UCNApplication.enableLog())
              Log.e(TAG, " while API calling :- " + e.getMessage());
      }

    }

    /**
     * get the genre list for movies
     */
    private void getGenreList() {
        try {
            // First step of the request chain; the sub-genres are asked for over the same window
            // as the movies.
            String url = UCNApplication.ucnapiList.getUrl(getResources().getString(R.string.ProgrammeSubgenresAPI))
                    + "&fromdate=" + FilterStartDate + "&todate=" + FilterEndDate;
            // Initialising the constructor for API calling.
            client = new RestClient(url, 0, MoviesActivity.this,false,getString(R.string.please_wait),true);
            // Calling get method of REST Client
            client.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse networkResponse) {
                    // hide the retry view
                    retryContainer.setVisibility(View.GONE);
                    // Checking for the value in response.
                    if (networkResponse.getResult() != null && networkResponse.getResult().length() > 0) {
                        Gson gson = new Gson();
                        // Parse the sub-genre list.
                       subGenreRootObject= gson.fromJson(networkResponse.getResult(), SubGenreRootObject.class);
                       for (int i = 0; subGenreRootObject.programmesubgenrelist != null && subGenreRootObject.programmesubgenrelist.programmesubgenre != null
                               && i < subGenreRootObject.programmesubgenrelist.programmesubgenre.size(); i++) {
                           if (selectedGenreName.equalsIgnoreCase(subGenreRootObject.programmesubgenrelist.programmesubgenre.get(i).subgenre)) {
                               selectedGenrePos = i;
                           }
                       }
                        // get movies list
                       getMoviesList();
                    } else {

                        // On an empty or null body the loader is hidden and the retry panel shows
                        // the exception's message instead of requesting movies.
                        progressDialog.setVisibility(View.GONE);
                        retryContainer.setVisibility(View.VISIBLE);
                        retryTextMessage.setText(networkResponse.getException().getMessage());// setting message in retry container.
                    }
                }
            });
        } catch (Exception e) {
            // This catch only logs and leaves the views as they are.
            if (UCNApplication.enableLog())
                Log.e(TAG, " while API calling :- " + e.getMessage());
        }


        }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_movies, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.movies_action_data_filter:
                // Opens the genre dialog only after the sub-genre list has arrived; before that
                // the action does nothing.
                if(subGenreRootObject!=null&&subGenreRootObject.programmesubgenrelist!=null)
                showGenreFilterPopup(selectedGenrePos);
                break;
            case R.id.movies_action_calender:
                // Always available, since the date lists are built during startup.
                showDateFilterPopup(selectedDatePosNew);
                break;
            case R.id.movies_action_search:
                // Closes the keyboard, then passes the right edge of the search view as the start
                // point for SearchManagerActivity.
                UCNApplication.getInstance().closeSoftKeyboard(this);
                int[] viewLocation = new int[2];
                searchView.getLocationOnScreen(viewLocation);

                // x position is adjusted to be the right edge of the search view
                viewLocation[0] += searchView.getWidth();
                SearchManagerActivity.startSearchFromLocation(viewLocation,MoviesActivity.this);
                // Zero animations replace the default activity transition.
                overridePendingTransition(0, 0);
                break;
        }

        // Every item, handled or not, still goes on to the superclass.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Function to show the genre filter list
     *
     * @param selectedPos for the selected position of genre
     */
    public void showGenreFilterPopup(int selectedPos) {
        // Untitled wrap-content dialog reusing the date filter layout, with its title text
        // replaced for genres.
        final Dialog filterPopUp = new Dialog(this);
        filterPopUp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterPopUp.setContentView(R.layout.popup_channel_date_filter);
        filterPopUp.getWindow().getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
        filterPopUp.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;

        //set up recycler view
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        // set dialog title as Select Genre
        TextView dialogTitleTV = (TextView) filterPopUp.findViewById(R.id.dialog_title);
        dialogTitleTV.setText("Select Genre :");

        RecyclerView dateListRV = (RecyclerView) filterPopUp.findViewById(R.id.list_dates);
        dateListRV.setLayoutManager(linearLayoutManager);

        // action for click on each filter
        RecyclerItemClickListener.OnItemClickListener onItemClickForListener = new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            // When offline the dialog stays open and a network error dialog appears instead.
            if (NetworkAvailabilityCheck.isNetWorkAvailable(MoviesActivity.this)) {
                filterPopUp.dismiss();
                // storing position
                selectedGenrePos=position;
                // get genre name
                selectedGenreName=subGenreRootObject.programmesubgenrelist.programmesubgenre.get(position).subgenre;
                // get selected genre's movie list
                getMoviesList();

            }else {
                // network error dailog
                UCNApplication.showNetworkDailog(MoviesActivity.this, getResources().getString(R.string.network_error));
            }





            }
        };

        // The same listener is attached as a touch listener and also handed to the adapter.
        dateListRV.addOnItemTouchListener(new RecyclerItemClickListener(MoviesActivity.this,onItemClickForListener));

        // setting adapter
        dateListRV.setAdapter(new MoviesGenreFilterAdapter(MoviesActivity.this, subGenreRootObject.programmesubgenrelist.programmesubgenre, onItemClickForListener,selectedPos));

        filterPopUp.show();
        // The animation style is applied to the window after show.
        WindowManager.LayoutParams wlp = filterPopUp.getWindow().getAttributes();
        wlp.windowAnimations = R.style.DialogAnimation;
        filterPopUp.getWindow().setAttributes(wlp);
    }

    /**
     * method to set up the pop up list for date filter and corresponding click listeners.
     *
     * @param selectedPos pos of selected item in list .
     */
    public void showDateFilterPopup(int selectedPos) {

        final Dialog filterPopUp = new Dialog(this);

        filterPopUp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterPopUp.setContentView(R.layout.popup_channel_date_filter);
        filterPopUp.getWindow().getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
        filterPopUp.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;

        //set up recycler view
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MoviesActivity.this, LinearLayoutManager.VERTICAL, false);
        RecyclerView dateListRV = (RecyclerView) filterPopUp.findViewById(R.id.list_dates);
        dateListRV.setLayoutManager(linearLayoutManager);
        // click listener for each item in date list
        RecyclerItemClickListener.OnItemClickListener onItemClickForListener = new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

         // When offline a network error dialog appears and the filters are left unchanged.
         if (NetworkAvailabilityCheck.isNetWorkAvailable(MoviesActivity.this)) {

             if (dateParam.get(position) != null) {
                 filterPopUp.cancel();
                 // get date time object
                 calendar = new GregorianCalendar();
                 formatter = new SimpleDateFormat("yyyyMMdd2359");
                 selectedDatePosNew = position;
                 // Matches the label text rather than position 0 to pick the week-long case.
                 if (dateDisp.get(position).equals("All")) {
                     // add 6 days to current day
                     calendar.add(GregorianCalendar.DAY_OF_MONTH, 6);
                     // get the time of calendar
                     endDate = calendar.getTime();
                     // The start is the current-hour stamp made when initDateParam ran, not the
                     // time of this pick.
                     FilterStartDate = dateParam.get(0);

                     FilterEndDate = formatter.format(endDate);
                 } else {
                     // add position-1 day to today's date
                     calendar.add(GregorianCalendar.DAY_OF_MONTH, position - 1);
                     endDate = calendar.getTime();
                     FilterStartDate = dateParam.get(position);
                     // formated time
                     FilterEndDate = formatter.format(endDate);

                 }
                 // get movies list
                 getMoviesList();
             }
             filterPopUp.cancel();

         }else{
             UCNApplication.showNetworkDailog(MoviesActivity.this,getResources().getString(R.string.network_error));
         }

            }
        };
        dateListRV.addOnItemTouchListener(new RecyclerItemClickListener(MoviesActivity.this, onItemClickForListener));
        // The labels list is the one whose indexes dateParam mirrors.
        dateListRV.setAdapter(new DateFilterAdapter(MoviesActivity.this, dateDisp, onItemClickForListener, selectedPos));

        filterPopUp.show();
        WindowManager.LayoutParams wlp = filterPopUp.getWindow().getAttributes();
        wlp.windowAnimations = R.style.DialogAnimation;
        filterPopUp.getWindow().setAttributes(wlp);
    }
    /**
     * init the date params and display labels for the filters
     */

    public static void initDateParam() {

        // Reads and writes only the static lists, so it runs before any instance field exists.
        Format formatter;
        String todayParam, tomorrowParam, day3Param, day4Param, day5Param, day6Param, day7Param;
        String todayDisp, tomorrowDisp, day3Disp, day4Disp, day5Disp, day6Disp, day7Disp;
        // Advanced one day per step below; each day is formatted twice, once as a label and once
        // as a request stamp.
        GregorianCalendar calendar = new GregorianCalendar();
        // get param for today at the current hour with zero min
        Format formatterHour = new MySimpleDateFormater("yyyyMMddHH00");
        // get param for the following days at midnight
        Format formatterNew = new MySimpleDateFormater("yyyyMMdd0000");

        Date today = calendar.getTime();

        // Label pattern for the days after tomorrow.
        formatter = new MySimpleDateFormater("EE, dd MMM");
        todayDisp = formatter.format(today);
        System.out.println("displayToday----:" + todayDisp);
        todayParam = formatterHour.format(today);
        System.out.println("parameter today----:" + todayParam);
        // Moves the calendar to the next day; each later step advances it by one more day.
        calendar.add(GregorianCalendar.DAY_OF_MONTH, 1);
        Date tomorrow = calendar.getTime();

        tomorrowDisp = formatter.format(tomorrow);
        System.out.println("displayTomorrow-----" + tomorrowDisp);
        tomorrowParam = formatterNew.format(tomorrow);
        System.out.println("parameter Tomorrow----:" + tomorrowParam);

        calendar.add(GregorianCalendar.DAY_OF_MONTH, 1);
        Date dayTrd = calendar.getTime();
        day3Disp = formatter.format(dayTrd);
        day3Param = formatterNew.format(dayTrd);
        calendar.add(GregorianCalendar.DAY_OF_MONTH, 1);
        Date dayAfterTom = calendar.getTime();

        day4Disp = formatter.format(dayAfterTom);
        day4Param = formatterNew.format(dayAfterTom);
        calendar.add(GregorianCalendar.DAY_OF_MONTH, 1);
        Date dayFifth = calendar.getTime();

        day5Disp = formatter.format(dayFifth);
        day5Param = formatterNew.format(dayFifth);
        calendar.add(GregorianCalendar.DAY_OF_MONTH, 1);
        Date daySiX = calendar.getTime();

        day6Disp = formatter.format(daySiX);
        day6Param = formatterNew.format(daySiX);
        calendar.add(GregorianCalendar.DAY_OF_MONTH, 1);
        Date dayseventh = calendar.getTime();

        day7Disp = formatter.format(dayseventh);
        System.out.println("displayFive 5---" + day7Disp);
        day7Param = formatterNew.format(dayseventh);
        System.out.println("date new parameter 5---" + day7Param);


        CharSequence[] items = {"Today", "Tomorrow", day3Disp, day4Disp, day5Disp, day6Disp, day7Disp};
        // Both lists are cleared before refilling, so repeated calls keep exactly eight entries
        // each.
        dateDisp.clear();
        // "All" takes index 0, shifting every day label by one; that is why the date dialog adds
        // position - 1 days.
        dateDisp.add("All");
        dateDisp.add("Today");
        dateDisp.add("Tomorrow");
        dateDisp.add(day3Disp);
        dateDisp.add(day4Disp);
        dateDisp.add(day5Disp);
        dateDisp.add(day6Disp);
        dateDisp.add(day7Disp);
        dateParam.clear();
        // todayParam is added twice so indexes 0 ("All") and 1 ("Today") line up with dateDisp.
        dateParam.add(todayParam);
        dateParam.add(todayParam);
        dateParam.add(tomorrowParam);
        dateParam.add(day3Param);
        dateParam.add(day4Param);
        dateParam.add(day5Param);
        dateParam.add(day6Param);
        dateParam.add(day7Param);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the bus stops delivering events to this
        // activity.
        BusProvider.getInstance().unregister(this);
    }
    /**
     * lets us know when network bandwidth changed
     * @param evt bandwidth quality event
     */
    @Subscribe
    public void onBandwidthQualityChanged(ConnectionQualityChanged evt) {

        // Only POOR is handled, and only by logging when no network is available; other states are
        // ignored.
        switch(evt.getBandwidthState())
        {
            case POOR:
                // no network connection
                if(!NetworkAvailabilityCheck.isNetWorkAvailable(this)){
                    if (UCNApplication.enableLog())
                    Log.i(UCNApplication.CONNECTIVITY_TAG, "onBandwidthQualityChanged: Network not available ");
                }
              break;

        }
    }
    /**
     * lets us know when network connection is up or down
     * @param evt connection state event
     */
    @Subscribe
    public void onConnectivityStateChanged(ConnectionStateChanged evt) {

        // Handle changes in connectivity
        if (MoviesActivity.this.getCurrentFocus() != null) {
        // A Snackbar needs an anchor view, so the enclosing check on the focused view skips the
        // whole handler when nothing has focus.
        if (!evt.isNetworkUp()) {

                if (UCNApplication.enableLog())
                    Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network not available ");

                // The snackbar is built only when showConnectionStatus is set, and shown below
                // under the same flag.
                if(UCNApplication.showConnectionStatus){
                    snackbar = Snackbar.make(MoviesActivity.this.getCurrentFocus(), R.string.network_down, Snackbar.LENGTH_LONG);
                    if(snackbar.getView() != null) {
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    }
                }
          }
        else{
                if (UCNApplication.enableLog())
                    Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network available ");
                if(UCNApplication.showConnectionStatus){
                    snackbar = Snackbar.make(MoviesActivity.this.getCurrentFocus(), R.string.network_up, Snackbar.LENGTH_LONG);
                    if(snackbar.getView() != null) {
                        snackbar.getView().setBackgroundColor(getResources().getColor(android.R.color.holo_green_light));
                    }
                }
          }

        // The same flag guarded both branches, so the snackbar shown here is the one just built.
        if(UCNApplication.showConnectionStatus){
            snackbar.show();
        }
    }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a hit named with the class's simple name each time the activity resumes.
        UCNApplication.getInstance().sendHit(this.getClass().getSimpleName());
    }
}
