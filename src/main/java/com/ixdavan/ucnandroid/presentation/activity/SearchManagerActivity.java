/*
 * Hosts the app's search screen: a reveal animation, a search box with autocomplete suggestions,
 * recent-search chips, and two horizontal rows of top-rated TV shows and movies. onCreate finds
 * the views, plays the reveal, loads history, and builds the search view, then computes the date
 * window and requests both top-rated rows. Picking a suggestion or submitting text either opens a
 * detail screen or runs a search request. The result replaces the home content with one of three
 * panels: results, "no data", or retry. Event-bus subscriptions rebuild suggestions and history
 * when the application reports changes, and show connectivity Snackbars.
 */
package com.ixdavan.ucnandroid.presentation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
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
import com.ixdavan.ucnandroid.object.busevents.SearchHistoryChanged;
import com.ixdavan.ucnandroid.object.busevents.SearchResultAvailable;
import com.ixdavan.ucnandroid.object.gson.AutocompleteSearchResultsRootObject;
import com.ixdavan.ucnandroid.object.gson.MoviesRootObject;
import com.ixdavan.ucnandroid.object.gson.ProgrammeAndChannelList;
import com.ixdavan.ucnandroid.object.gson.SearchProgramme;
import com.ixdavan.ucnandroid.object.gson.SearchRoot;
import com.ixdavan.ucnandroid.presentation.adapter.SearchHistoryAdapter;
import com.ixdavan.ucnandroid.presentation.adapter.SearchResultsAdapter;
import com.ixdavan.ucnandroid.presentation.adapter.TopRatedProgramsAdapter;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.application.UCNCart;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;
import com.ixdavan.ucnandroid.presentation.custom.MySimpleDateFormater;
import com.ixdavan.ucnandroid.presentation.custom.RevealBackgroundView;
import com.miguelcatalan.searchview.SearchView;
import com.miguelcatalan.searchview.builder.SearchViewBuilder;
import com.miguelcatalan.searchview.helper.OnSearchActionPerformed;
import com.squareup.otto.Subscribe;

import java.net.URLEncoder;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Stack;

public class SearchManagerActivity extends AppCompatActivity implements RevealBackgroundView.OnStateChangeListener {
    /**
     * Criteria value sent as the searchcriteria query parameter for a typed query.
     */
    public static String SEARCH_CRITERIA_FREE_TEXT = "freetextsearch";
    /**
     * Criteria value used when an actor suggestion is picked, so the server searches by cast
     * instead of free text.
     */
    public static String SEARCH_CRITERIA_CAST = "searchcast";
    /**
     * Compared case-insensitively against a suggestion's rtype in onSuggestionClicked to choose
     * programme detail, channel detail or a cast search.
     */
    public static String SEARCH_TYPE_TV_PROGRAMME = "0", SEARCH_TYPE_TV_CHANNEL = "1", SEARCH_TYPE_TV_ACTOR = "2";
    private static final String TAG = "SearchManagerActivity";
    public static final String ARG_REVEAL_START_LOCATION = "reveal_start_location";
    /**
     * Last text passed to loadSearchResults, kept so the retry buttons can repeat the request
     * without the user retyping it.
     */
    private String freetext;
    /**
     * Criteria passed with freetext to loadSearchResults, so the retry buttons repeat the same
     * kind of search.
     */
    private String lastSearchCriteria = SEARCH_CRITERIA_FREE_TEXT;
    /**
     * Static and shared by every instance; filled by initDateParam with eight API timestamps kept
     * index-aligned with dateDisp, where entries 0 and 1 are both today.
     */
    public static ArrayList<String> dateParam = new ArrayList<>();
    /**
     * Static labels matching dateParam one-to-one: "All", "Today", "Tomorrow", then five formatted
     * day names.
     */
    public static ArrayList<String> dateDisp = new ArrayList<>();
    private SearchView searchView;
    private RevealBackgroundView vRevealBackground;
    private RelativeLayout rootView;
    private LinearLayout noDataFoundMsgContainer;
    private LinearLayout retryButton;
    private ImageButton retryImage;
    private LinearLayout retryContainer;
    private TextView retryTextMessage;
    private SearchViewBuilder mSearchViewBuilder;
    private RelativeLayout layoutRecentSearches;
    private TextView txtRecentSearches;
    /**
     * Replaced wholesale on each loadSearchHistory call by the stack held in UCNApplication; it is
     * not edited in place here.
     */
    private Stack<String> searchHistory = new Stack<>();
    private SearchHistoryAdapter searchHistoryAdapter;
    private Button clearAllHistory;
    private RecyclerView searchHistoryList;
    private TextView txtTrendingTvShows, txtTrendingMovies;
    private RecyclerView topRatedMovies;
    private RecyclerView topRatedTvShows;
    private RecyclerView freeSearchResults;
    private NestedScrollView rootScrollView;
    private Snackbar snackbar;


    private Date endDate;
    /**
     * Start and end of the top-rated request window as strings, set in initDateFloatMenu; both
     * top-rated requests read them, so that method must run first.
     */
    private String FilterStartDate, FilterEndDate;
    private Format formatter;
    private GregorianCalendar calendar;
    private int selectedGenrePos = 0;
    /**
     * Sent as the subgenre parameter; initDateFloatMenu sets it to the empty string, so both
     * top-rated requests go out with an empty subgenre.
     */
    private String selectedGenreName;
    /**
     * Defaults to "0" and is replaced in loadSearchHistory when UCNCart holds basic details;
     * because onCreate calls loadSearchHistory before getTrendingTvShowList, the top-rated URLs
     * carry the real id when one exists.
     */
    String userId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_manager);
        // Registered before any view work so the @Subscribe handlers can receive events while the
        // screen exists; onDestroy undoes this.
        BusProvider.getInstance().register(this);
        //Get Layout objects
        searchView = (SearchView) findViewById(R.id.search_view);
        vRevealBackground = (RevealBackgroundView) findViewById(R.id.vRevealBackground);
        rootView = (RelativeLayout) findViewById(R.id.rootView);
        noDataFoundMsgContainer = (LinearLayout) findViewById(R.id.noDataContainer);
        layoutRecentSearches = (RelativeLayout) findViewById(R.id.layoutRecentSearches);
        txtRecentSearches = (TextView) findViewById(R.id.txtRecentSearches);
        clearAllHistory = (Button) findViewById(R.id.btnClearAll);
        txtTrendingTvShows = (TextView) findViewById(R.id.txtTrendingTvShows);
        txtTrendingMovies = (TextView) findViewById(R.id.txtTrendingMovies);
        // Both trending headers start hidden; each request's callback shows its header only after
        // data arrives, so an empty or failed row never shows a bare title.
        txtTrendingMovies.setVisibility(View.GONE);
        txtTrendingTvShows.setVisibility(View.GONE);
        searchHistoryList = (RecyclerView) findViewById(R.id.lstSearchHistory);
        freeSearchResults = (RecyclerView) findViewById(R.id.lstFreeSearchResults);
        topRatedMovies = (RecyclerView) findViewById(R.id.lstTopRatedMovies);
        topRatedTvShows = (RecyclerView) findViewById(R.id.lstTopRatedTvShow);
        rootScrollView = (NestedScrollView) findViewById(R.id.root_nested_scroll_view);
        topRatedMovies.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        topRatedTvShows.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Recent searches lay out as a three-column vertical staggered grid, so chips of uneven
        // width pack into rows.
        searchHistoryList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        freeSearchResults.setLayoutManager(new LinearLayoutManager(this));
        retryContainer = (LinearLayout) findViewById(R.id.retryContainer);
        retryButton = (LinearLayout) findViewById(R.id.retryImageButton);
        retryImage = (ImageButton) findViewById(R.id.retryImage);
        retryTextMessage = (TextView) findViewById(R.id.retryTextMessage);
        //Initialize the default settings
        setupRevealBackground(savedInstanceState);
        loadSearchHistory();
        bindDataToSearchView();
        // Any scroll state change on the results list hides the soft keyboard so it does not cover
        // results while the user browses.
        freeSearchResults.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (searchView != null) {
                    searchView.hideKeyboard(searchView);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        // Same keyboard-hiding behaviour for the history grid.
        searchHistoryList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (searchView != null) {
                    searchView.hideKeyboard(searchView);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        // Acts only when the grid already has an adapter, which loadSearchHistory sets only for a
        // non-empty history. The adapter is detached first so the grid stops showing the old
        // stack. After the stored history is cleared, loadSearchHistory finds it empty and hides
        // the recent-searches section.
        clearAllHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchHistoryList != null && searchHistoryList.getAdapter() != null) {
                    searchHistoryList.setAdapter(null);
                    UCNApplication.getInstance().clearSearchHistory();
                    loadSearchHistory();
                }
            }
        });
        //For displaying the search cards
        initDateFloatMenu();
        getTrendingTvShowList();
        // Starts the rotation animation, then waits 1000 ms before hiding the retry panel and
        // re-sending the last query, so the spin is visible before the request starts.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation animation = AnimationUtils.loadAnimation(SearchManagerActivity.this, R.anim.rotate_image);
                retryImage.startAnimation(animation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryContainer.setVisibility(View.GONE);
                        loadSearchResults(freetext, lastSearchCriteria);
                    }
                }, 1000);
            }
        });
        // Same retry behaviour for a tap landing on the image itself rather than its container.
        retryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation animation = AnimationUtils.loadAnimation(SearchManagerActivity.this, R.anim.rotate_image);
                retryImage.startAnimation(animation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryContainer.setVisibility(View.GONE);
                        loadSearchResults(freetext, lastSearchCriteria);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Binds data to search view
     */
    private void bindDataToSearchView() {
        // Builds the search view with both autocomplete lists: the strings for display and the
        // matching objects handed back on click. This is called again from searchResultAvailable
        // to rebuild the suggestions when new autocomplete data is announced.
        searchView.setCollapsible(false);
        mSearchViewBuilder = SearchViewBuilder.with(this).attachSearchView(searchView)
                .cursorDrawable(R.drawable.cursor_color_gray)
                .supportVoiceSearch(false)
                .bindData(getList(), getObjectList())
                .attachSearchViewCallbackListener(new OnSearchActionPerformed() {
                    @Override
                    public void onSuggestionClicked(Object mObject) {
                        // The typename is added to history whatever rtype the suggestion has, then
                        // rtype picks the action. Channel (its name) and programme (its id) go to the
                        // detail screens through static UCNApplication fields rather than intent
                        // extras, so those fields must be set before startActivity. An rtype
                        // matching none of the three constants is only recorded in history.
                        if (mObject != null && mObject instanceof ProgrammeAndChannelList) {
                            UCNApplication.getInstance().addQueryToSearchHistory(((ProgrammeAndChannelList) mObject).typename);
                            if (((ProgrammeAndChannelList) mObject).rtype.equalsIgnoreCase(SEARCH_TYPE_TV_CHANNEL)) {
                                UCNApplication.channelCoverURL = "";
                                UCNApplication.channelName = ((ProgrammeAndChannelList) mObject).typename;
                                Intent i = new Intent(SearchManagerActivity.this, ChannelDetailActivity.class);
                                startActivity(i);
                            } else if (((ProgrammeAndChannelList) mObject).rtype.equalsIgnoreCase(SEARCH_TYPE_TV_PROGRAMME)) {
                                Intent i = new Intent(SearchManagerActivity.this, ProgramDetailActivity.class);
                                UCNApplication.invokedFromSearch = true;
                                UCNApplication.programID = ((ProgrammeAndChannelList) mObject).typeid;
                                // Channel, schedule, cover and start time are reset so the detail
                                // screen, opened from search with only a programme id, does not
                                // reuse values left by an earlier navigation.
                                UCNApplication.channelId = "0";
                                UCNApplication.scheduleId = "0";
                                UCNApplication.programCoverUrl = "";
                                UCNApplication.startTime = "";
                                startActivity(i);
                            } else if (((ProgrammeAndChannelList) mObject).rtype.equalsIgnoreCase(SEARCH_TYPE_TV_ACTOR)) {
                                loadSearchResults(((ProgrammeAndChannelList) mObject).typename, SEARCH_CRITERIA_CAST);

                            }
                        }
                    }

                    @Override
                    public void onFreeTextSubmitted(String text) {
                        // Suggestions and the keyboard are dismissed first. Non-empty text is
                        // saved to history and the chips are reloaded. The request is posted 100
                        // ms later, so the UI updates are applied before the search starts; the
                        // text is copied to a final local so the Runnable can use it.
                        final String mFreeText = text;
                        searchView.dismissSuggestions();
                        searchView.hideKeyboard(searchView);
                        if (!TextUtils.isEmpty(text)) {
                            UCNApplication.getInstance().addQueryToSearchHistory(text);
                            loadSearchHistory();
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadSearchResults(mFreeText, SEARCH_CRITERIA_FREE_TEXT);
                            }
                        }, 100);
                    }

                    @Override
                    public void searchViewHidden() {
                        // Hiding the search view closes the whole screen, since nothing else here
                        // is usable without it.
                        finish();
                    }

                    @Override
                    public void searchViewShown() {

                    }

                    @Override
                    public void onFreeTextChanged(String text) {
                        // A null or empty query returns to the home state: history reloaded,
                        // results and "no data" hidden, and the scroll view with history and
                        // trending rows shown again. Non-empty text changes do nothing here.
                        if (text == null) {
                            loadSearchHistory();
                            freeSearchResults.setVisibility(View.GONE);
                            rootScrollView.setVisibility(View.VISIBLE);
                            noDataFoundMsgContainer.setVisibility(View.GONE);
                        } else if (TextUtils.isEmpty(text)) {
                            loadSearchHistory();
                            freeSearchResults.setVisibility(View.GONE);
                            rootScrollView.setVisibility(View.VISIBLE);
                            noDataFoundMsgContainer.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onSuggestionListScrolled() {
                        if (searchView != null) {
                            searchView.hideKeyboard(searchView);
                        }
                    }
                }).cursorDrawable(R.drawable.custom_cursor)
                .build();
        // The builder is adjusted again after the first build() to add the custom suggestion view
        // holder and turn off collapsing; build() is then called a second time so these settings
        // apply.
        mSearchViewBuilder.withAutoCompleteSuggestionViewHolder(SuggestionViewHolder.class)
                .supportCollapsible(false)
                .build();
        // Show the suggestion list.
        searchView.showSuggestions();
    }

    /**
     * Loads Search History List
     */
    public void loadSearchHistory() {
        // userId is refreshed here as well, since this method runs early in onCreate and whenever
        // history changes.
        if (UCNCart.getmInstance().getBasicdetail() != null) {
            userId = UCNCart.getmInstance().getBasicdetail().userid;
        }
        searchHistory = UCNApplication.getInstance().getSearchHistory();
        // A new adapter is created on every call instead of notifying the old one, so the grid
        // always reflects the latest stack; a null or empty stack hides the whole section.
        if (searchHistory != null && !searchHistory.isEmpty()) {
            layoutRecentSearches.setVisibility(View.VISIBLE);
            searchHistoryAdapter = new SearchHistoryAdapter(searchHistory, SearchManagerActivity.this);
            searchHistoryList.setAdapter(searchHistoryAdapter);
        } else {
            layoutRecentSearches.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Consumes the search menu item so the framework does nothing further with it; this
        // screen's search box is always shown.
        if (item.getItemId() == R.id.main_action_search) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        menu.findItem(R.id.main_action_search);
        return true;
    }

    /**
     * Returns list of autocomplete suggestions
     *
     * @return list of suggestions
     */
    public ArrayList<String> getList() {
        // Copies each suggestion's typename in list order, so index i here names the object at
        // index i of getObjectList when both read the same application data. Returns an empty
        // list, never null, when no data is loaded.
        ArrayList<String> mList = new ArrayList<>();
        AutocompleteSearchResultsRootObject rootObject = UCNApplication.getInstance().getAutoCompleteRootObject();
        if (rootObject != null && rootObject.AutocompleteProgrammesAndChannels != null) {

            List<ProgrammeAndChannelList> list = rootObject.AutocompleteProgrammesAndChannels.ProgrammeAndChannelList;
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    mList.add(list.get(i).typename);
                }
                return mList;
            } else {
                return mList;
            }
        }
        return mList;

    }

    /**
     * Returns list of autocomplete object suggestions
     *
     * @return list of suggestions
     */
    public ArrayList<ProgrammeAndChannelList> getObjectList() {
        // Returns a copy of the application's suggestion objects, or an empty list when there is
        // no root object, no container, or no entries.
        ArrayList<ProgrammeAndChannelList> mList = new ArrayList<>();

        AutocompleteSearchResultsRootObject rootObject = UCNApplication.getInstance().getAutoCompleteRootObject();
        if (rootObject == null) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    UCNApplication.getInstance().initAutoComplete(SearchManagerActivity.this);
                }
            };
            thread.start();
        } else {
            if (rootObject.AutocompleteProgrammesAndChannels != null) {
                List<ProgrammeAndChannelList> list = rootObject.AutocompleteProgrammesAndChannels.ProgrammeAndChannelList;
                if (list != null && list.size() > 0) {
                    mList = new ArrayList<>(list);
                    return mList;
                } else {
                    return mList;
                }

            }
        }
        return mList;

    }

    /**
     * On Resume of Search Screen
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The search view is reshown on every resume, including return from a detail screen, and
        // the keyboard is kept down; sendHit is given the class's simple name.
        searchView.showSearch(false);
        searchView.hideKeyboard(searchView);
        UCNApplication.getInstance().sendHit(getClass().getSimpleName());
    }

    /**
     * Static Method to invoke this activity
     */
    public static void startSearchFromLocation(int[] revealLocation, Activity startingActivity) {
        Intent intent = new Intent(startingActivity, SearchManagerActivity.class);
        intent.putExtra(ARG_REVEAL_START_LOCATION, revealLocation);
        startingActivity.startActivity(intent);
    }

    /**
     * Setup the background of search activity
     */
    private void setupRevealBackground(Bundle savedInstanceState) {
        // From API 23 the colour lookup goes through the theme-aware overload; older versions use
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            vRevealBackground.setFillPaintColor(getResources().getColor(R.color.fade_white, this.getTheme()));
        } else {
            vRevealBackground.setFillPaintColor(getResources().getColor(R.color.fade_white));
        }

        vRevealBackground.setOnStateChangeListener(this);
        // Only a fresh launch animates. The pre-draw listener waits until layout has given the
        // view its size, removes itself so the reveal starts once, and returns true so the frame
        // still draws. On recreation the view jumps to its finished frame, so the reveal is not
        // replayed.
        if (savedInstanceState == null) {
            final int[] startingLocation = getIntent().getIntArrayExtra(ARG_REVEAL_START_LOCATION);
            vRevealBackground.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            vRevealBackground.getViewTreeObserver().removeOnPreDrawListener(this);
                            vRevealBackground.startFromLocation(startingLocation);
                            return true;
                        }
                    });
        } else {
            vRevealBackground.setToFinishedFrame();
        }
    }

    @Override
    public void onStateChange(int state) {
        // State 2: reveal animation finished
        if (2 == state) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            // Any state other than finished keeps the content invisible, so results never show
            // over a half-drawn background.
            rootView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Invoked when Search Result is available
     */
    @Subscribe
    public void searchResultAvailable(SearchResultAvailable searchResultAvailable) {
        // Events can arrive while the activity is closing, so the rebuild is skipped then to avoid
        // touching views that are going away.
        if (!isFinishing()) {
            bindDataToSearchView();
        }
    }

    /**
     * Invoked when Search History is changed
     */
    @Subscribe
    public void searchHistoryChnaged(SearchHistoryChanged searchHistory) {
        if (!isFinishing()) {
            loadSearchHistory();
        }
    }

    /**
     * Makes Network call to handle Search
     *
     * @param text           free text to be searched
     * @param searchCriteria title of the criteria to search
     */
    public void loadSearchResults(final String text, final String searchCriteria) {
        try {
            // The URL is the configured search endpoint plus searchvalue, userid and
            // searchcriteria parameters, with the text URL-encoded. freetext is stored only
            // after the URL is built, so a throw while building keeps the previous value for
            // retry.
            String URL = UCNApplication.ucnapiList.getUrl(getResources().getString(R.string.FreeTextSearchAPI)) +
                    "&searchvalue=" + URLEncoder.encode(text, "UTF-8") + "&userid=" + UCNCart.getmInstance().getUserId() + "&searchcriteria=" + searchCriteria;
            freetext = text;
            lastSearchCriteria = searchCriteria;
            RestClient restClient = new RestClient(URL, 0, this, true, null, false);
            restClient.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse response) {
                    // Each response leaves exactly one of four panels visible: the results list,
                    // the "no data" message, the retry panel, or the home scroll view. The first
                    // three are set here or in showNoData.
                    retryContainer.setVisibility(View.GONE);
                    if (response.getResult() != null && response.getResult().length() > 0) {

                        final String tempResult = response.getResult();
                        if (!TextUtils.isEmpty(tempResult)) {
                            Gson gson = new Gson();
                            SearchRoot searchRoot = gson.fromJson(tempResult, SearchRoot.class);
                            if (searchRoot != null && searchRoot.Search != null) {
                                List<SearchProgramme> programme = searchRoot.Search.Programme;
                                // Only a parsed root with at least one programme shows results. A
                                // missing Search node, a null or empty programme list, or blank
                                // text all go to showNoData.
                                if (programme != null && programme.size() > 0) {
                                    SearchResultsAdapter searchResultsAdapter = new SearchResultsAdapter(programme, SearchManagerActivity.this);
                                    searchView.dismissSuggestions();
                                    searchView.hideKeyboard(searchView);

                                    freeSearchResults.setAdapter(searchResultsAdapter);
                                    freeSearchResults.setVisibility(View.VISIBLE);
                                    rootScrollView.setVisibility(View.GONE);
                                    noDataFoundMsgContainer.setVisibility(View.GONE);
                                } else {
                                    showNoData();
                                }
                            } else {
                                showNoData();
                            }
                        } else {
                            showNoData();
                        }
                    } else {
                        // A missing or empty result counts as a network failure: every content
                        // panel is hidden and the retry panel shows the exception's message.
                        freeSearchResults.setVisibility(View.GONE);
                        rootScrollView.setVisibility(View.GONE);
                        noDataFoundMsgContainer.setVisibility(View.GONE);
                        retryContainer.setVisibility(View.VISIBLE);
                        retryTextMessage.setText(response.getException().getMessage());
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building or sending the request is printed, and the
            // application's autocomplete data is set to null.
            UCNApplication.getInstance().setAutoCompleteData(null);
        }

    }

    /**
     * Puts the screen into the "no data" state and hides the search UI, so the message is not
     * covered by suggestions or the keyboard.
     */
    private void showNoData() {
        searchView.dismissSuggestions();
        searchView.hideKeyboard(searchView);
        freeSearchResults.setVisibility(View.GONE);
        rootScrollView.setVisibility(View.GONE);
        retryContainer.setVisibility(View.GONE);
        noDataFoundMsgContainer.setVisibility(View.VISIBLE);
    }

    /**
     * This method is used to set search query from outside
     *
     * @param query Query to set
     */
    public void setSearchQuery(String query) {
        if (searchView != null) {
            // Fills the box without submitting; the 100 ms delay lets the view process the new
            // query before suggestions and keyboard are dismissed, since setting text can reopen
            // them.
            searchView.setQuery(query, null, false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchView.dismissSuggestions();
                    searchView.hideKeyboard(searchView);
                }
            }, 100);
        }
    }

    /**
     * Initialize Date floating menu
     */
    public void initDateFloatMenu() {
        // Fills the static date lists, then sets the window from the current hour today to 23:59
        // two days ahead. The pattern's trailing "2359" is copied as literal text. For example, at
        // hour 14 on day D, FilterStartDate is D's yyyyMMdd plus "1400", and FilterEndDate is
        // D+2's yyyyMMdd plus "2359".
        SearchManagerActivity.initDateParam();
        calendar = new GregorianCalendar();
        calendar.add(Calendar.DATE, 2);
        endDate = calendar.getTime();
        formatter = new SimpleDateFormat("yyyyMMdd2359");
        FilterStartDate = SearchManagerActivity.dateParam.get(0);
        FilterEndDate = formatter.format(endDate);
        selectedGenreName = "";
    }

    private void getMoviesList() {
        try {
            // Same window, subgenre and userId parameters as the TV request, but aimed at the
            // top-rated programmes endpoint. The result fills the movie row.
            String URL = UCNApplication.ucnapiList.getUrl(getResources().getString(R.string.TopRatedProgrammesAPI)) +
                    "&fromdatetime=" + FilterStartDate + "&enddatetime=" + FilterEndDate + "&subgenre=" + selectedGenreName + "&userid=" + userId;
            RestClient tvScheduleRestClient = new RestClient(URL, 0, this,
                    false, getString(R.string.please_wait), true);
            tvScheduleRestClient.Execute(RestClient.RequestMethod.GET,
                    new INetworkWrapperHandler() {
                        @Override
                        public void onCompletion(ASNetworkResponse response) {
                            // The header shows whenever topratedprogrammes parses, even if its
                            // programme list is empty. A blank response, an unparsed body or an
                            // exception hides it.
                            if (response.getResult() != null
                                    && response.getResult().length() > 0) {
                                final String tempResult = response.getResult();
                                Gson gson = new Gson();
                                MoviesRootObject mListData = gson.fromJson(tempResult, MoviesRootObject.class);
                                if (mListData != null && mListData.topratedprogrammes != null) {
                                    txtTrendingMovies.setVisibility(View.VISIBLE);
                                    topRatedMovies.setAdapter(new TopRatedProgramsAdapter(SearchManagerActivity.this, mListData.topratedprogrammes.programme));
                                } else {
                                    txtTrendingMovies.setVisibility(View.GONE);
                                }

                            } else {
                                txtTrendingMovies.setVisibility(View.GONE);
                            }
                        }
                    });
        } catch (Exception e) {
            txtTrendingMovies.setVisibility(View.GONE);
            if (UCNApplication.enableLog()) {
                Log.e(TAG, " while API calling :- " + e.getMessage());
            }
        }
    }

    /**
     * Obtain list of trending tv show
     */
    private void getTrendingTvShowList() {
        try {
            // The TV-show request is sent first, then getMoviesList sends its own. Neither waits
            // for the other, so the two rows fill in whichever order the responses arrive.
            String URL = UCNApplication.ucnapiList.getUrl(getResources().getString(R.string.TopRatedTvShowsAPI)) +
                    "&fromdatetime=" + FilterStartDate + "&enddatetime=" + FilterEndDate + "&subgenre=" + selectedGenreName + "&userid=" + userId;
            RestClient tvScheduleRestClient = new RestClient(URL, 0, this,
                    false, getString(R.string.please_wait), true);
            tvScheduleRestClient.Execute(RestClient.RequestMethod.GET,
                    new INetworkWrapperHandler() {
                        @Override
                        public void onCompletion(ASNetworkResponse response) {
                            if (response.getResult() != null
                                    && response.getResult().length() > 0) {
                                final String tempResult = response.getResult();
                                Gson gson = new Gson();
                                MoviesRootObject mListData = gson.fromJson(tempResult, MoviesRootObject.class);
                                if (mListData != null && mListData.topratedprogrammes != null) {
                                    txtTrendingTvShows.setVisibility(View.VISIBLE);
                                    topRatedTvShows.setAdapter(new TopRatedProgramsAdapter(SearchManagerActivity.this, mListData.topratedprogrammes.programme));
                                } else {
                                    txtTrendingTvShows.setVisibility(View.GONE);
                                }
                            } else {
                                txtTrendingTvShows.setVisibility(View.GONE);
                            }
                        }
                    });

            // Called method to get movies list API
            getMoviesList();
        } catch (Exception e) {
            if (UCNApplication.enableLog()) {
                Log.e(TAG, " while API calling :- " + e.getMessage());
            }
            txtTrendingTvShows.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The keyboard is closed before the default back handling finishes the activity, so it
        // does not stay on screen.
        UCNApplication.getInstance().closeSoftKeyboard(SearchManagerActivity.this);
        super.onBackPressed();
    }

    /**
     * Create Date parameter for filter
     */
    public static void initDateParam() {

        // Calendar
        GregorianCalendar todayCal = new GregorianCalendar();
        // Date format
        Format formatterToday = new MySimpleDateFormater("yyyyMMddHH00");
        Format formatter = new MySimpleDateFormater("yyyyMMdd0000");
        // Get today's date
        Date today = todayCal.getTime();
        // Short weekday, day and short month label shown to the user; the same formatter labels
        // each following day.
        MySimpleDateFormater displayToday = new MySimpleDateFormater("EE, dd MMM");
        String displayTodays = displayToday.format(today);
        System.out.println("displayToday----:" + displayTodays);
        String paramToday = formatterToday.format(today);
        System.out.println("parameter today----:" + paramToday);

        // Move calendar +1 day
        todayCal.add(Calendar.DATE, 1);
        Date tomorrow = todayCal.getTime();
        String displayTomorrow = displayToday.format(tomorrow);
        System.out.println("displayTomorrow-----" + displayTomorrow);
        String paramTomorrow = formatter.format(tomorrow);
        System.out.println("parameter Tomorrow----:" + paramTomorrow);

        // Move calendar +1 day
        todayCal.add(Calendar.DATE, 1);
        Date two = todayCal.getTime();
        String displayTwo = displayToday.format(two);
        String paramTwo = formatter.format(two);

        // Move calendar +1 day
        todayCal.add(Calendar.DATE, 1);
        Date three = todayCal.getTime();
        String displayThree = displayToday.format(three);
        String paramThree = formatter.format(three);

        // Move calendar +1 day
        todayCal.add(Calendar.DATE, 1);
        Date four = todayCal.getTime();
        String displayFour = displayToday.format(four);
        String paramFour = formatter.format(four);

        // Move calendar +1 day
        todayCal.add(Calendar.DATE, 1);
        Date five = todayCal.getTime();
        String displayFive = displayToday.format(five);
        String paramFive = formatter.format(five);

        // Move calendar +1 day
        todayCal.add(Calendar.DATE, 1);
        Date six = todayCal.getTime();
        String displaySix = displayToday.format(six);
        System.out.println("displayFive 5---" + displaySix);
        String paramSix = formatter.format(six);
        System.out.println("date new parameter 5---" + paramSix);

        // Display date ArrayList for date filter
        CharSequence dateCharArray[] = {"Today", "Tomorrow", displayTwo,
                displayThree, displayFour, displayFive, displaySix};
        // Both static lists are cleared before filling, so repeated calls replace the eight
        // entries instead of adding more.
        dateDisp.clear();
        dateDisp.add("All");
        dateDisp.add("Today");
        dateDisp.add("Tomorrow");
        dateDisp.add(displayTwo);
        dateDisp.add(displayThree);
        dateDisp.add(displayFour);
        dateDisp.add(displayFive);
        dateDisp.add(displaySix);

        // Parameter date ArrayList for date filter
        dateParam.clear();
        dateParam.add(paramToday);
        dateParam.add(paramToday);
        dateParam.add(paramTomorrow);
        dateParam.add(paramTwo);
        dateParam.add(paramThree);
        dateParam.add(paramFour);
        dateParam.add(paramFive);
        dateParam.add(paramSix);
    }

    /**
     * Invoked when Bandwidth is changed in the device.
     */
    @Subscribe
    public void onBandwidthQualityChanged(ConnectionQualityChanged event) {
        // Only a POOR bandwidth reading with no available network leads to anything, and that is
        // only a log line when logging is enabled.
        if (event.getBandwidthState() == ConnectionQuality.POOR) {
            if (!NetworkAvailabilityCheck.isNetWorkAvailable(this)) {
                if (UCNApplication.enableLog()) {
                    Log.i(UCNApplication.CONNECTIVITY_TAG, "onBandwidthQualityChanged: Network not available ");
                }
            }
        }
    }

    /**
     * Invoked when Connectivity state is changed.
     */
    @Subscribe
    public void onConnectivityStateChanged(ConnectionStateChanged event) {

        // Snackbar.make needs a view to attach to, so nothing happens when no view has focus.
        // Otherwise a network-down or network-up message is built with the primary or light green
        // background.
        if (getCurrentFocus() != null) {
            if (!event.isNetworkUp()) {
                if (UCNApplication.enableLog()) {
                    Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network not available ");
                }
                if (UCNApplication.showConnectionStatus) {
                    snackbar = Snackbar.make(getCurrentFocus(), R.string.network_down, Snackbar.LENGTH_LONG);
                    if (snackbar.getView() != null) {
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    }
                }
            } else {
                if (UCNApplication.enableLog()) {
                    Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network available ");
                }
                if (UCNApplication.showConnectionStatus) {
                    snackbar = Snackbar.make(getCurrentFocus(), R.string.network_up, Snackbar.LENGTH_LONG);
                    if (snackbar.getView() != null) {
                        snackbar.getView().setBackgroundColor(getResources().getColor(android.R.color.holo_green_light));
                    }
                }
            }
            // The snackbar field is reused across events; a message is shown only when
            // showConnectionStatus is set.
            if (UCNApplication.showConnectionStatus && snackbar != null) {
                snackbar.show();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The unregister call is wrapped so an exception from the bus during teardown is
            // printed instead of reaching onDestroy's caller.
            BusProvider.getInstance().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
