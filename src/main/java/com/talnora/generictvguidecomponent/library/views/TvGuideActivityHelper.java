/*
 * Abstract activity base that builds a TV guide screen from a controller given through
 * initPreRequisite before onCreate runs: a toolbar, a filter header, a base RecyclerView of
 * channels and a ViewPager with one ChannelListFragment per entry of the time map. onCreate wires
 * the views and listeners, then initData asks the controller for date and genre filters. The genre
 * success callback triggers initDataset, which loads channel data for the selected genre and
 * rebuilds both the base list adapter and the pager pages. Controller responses arrive through
 * INotifiableManager callbacks that post their UI work with runOnUiThread. The base list's scroll
 * position is copied to the current page and its neighbours, pager drag state toggles channel
 * logos on those pages, and the filter dialog updates the shared selected indices and reports
 * changes to the controller's FilterSelectedListener.
 */
package com.talnora.generictvguidecomponent.library.views;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnora.generictvguidecomponent.R;
import com.talnora.generictvguidecomponent.library.adaptable.FilterType;
import com.talnora.generictvguidecomponent.library.adaptable.listener.DataListener;
import com.talnora.generictvguidecomponent.library.adaptable.listener.FilterSelectedListener;
import com.talnora.generictvguidecomponent.library.adaptable.listener.INotifiableManager;
import com.talnora.generictvguidecomponent.library.adaptable.listener.OnPageChangedListener;
import com.talnora.generictvguidecomponent.library.adaptable.listener.RecyclerItemClickListener;
import com.talnora.generictvguidecomponent.library.adaptable.listener.RecyclerViewItemClicked;
import com.talnora.generictvguidecomponent.library.adaptable.listener.TvGuideController;
import com.talnora.generictvguidecomponent.library.adapters.DataAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public abstract class TvGuideActivityHelper  extends TvGuideController {

        public static final String TAG = TvGuideActivityHelper.class.getSimpleName();

        private static final int DATASET_COUNT = 60;
        /**
         * Index into dateFilters, and into the parallel dateArrayList, of the chosen date; it
         * starts at the first entry and only the filter dialog result changes it.
         */
        private int selectedDateIndex=0;
        /**
         * Index into genreFilters of the chosen genre; besides the header text, initDataset uses
         * it to pick the genre passed to loadChannelData.
         */
        private int selectedGenreIndex=0;

        /**
         * Bundle keys under which the controller's success responses carry their payloads; this
         * class reads the date label, genre, date value and channel list keys.
         */
        public static final String KEY_DATE_FILTER_ARRAYLIST = "key_date_filter_arraylist";
        public static final String KEY_TV_GUIDE_CONTROLLER = "key_tv_guide_controller";
        protected static final String KEY_ERROR = "key_error";
        public static final String KEY_GENRE_FILTER_ARRAYLIST = "key_genre_filter_arraylist";
        public static final String KEY_DATE_VALUE_ASSOCIATED_WITH_SPINNER = "key_date_array";
        protected static final String KEY_CHANNEL_LIST_FOR_ACTIVITY = "key_channel_list_for_activity";
        protected transient RelativeLayout filterHeaderRL;
        protected  transient TextView selectedFilterText;
        protected transient ImageButton retryImage;

        /**
         * Map from page title to Date given by initPreRequisite; each entry becomes one pager page
         * whose title is the key and whose fragment receives the Date value.
         */
        private HashMap<String,Date> timeStrings;
        protected ArrayList<String> genreFilters;
        protected ArrayList<String> dateFilters;
        /**
         * Date values in the same order as dateFilters, so selectedDateIndex picks both the label
         * shown in the header and the Date sent when the date filter changes.
         */
        protected ArrayList<Date> dateArrayList;
        protected FilterSelectedListener filterSelectedListener;
        protected  OnPageChangedListener onPageChangedListener;
        /**
         * Static, so every instance of this activity class shares it; onDestroy clears it only
         * while it still holds this instance's view.
         */
        public static transient RecyclerView mRecyclerView;
        protected transient ViewPager viewPager;
        /**
         * The pager adapter keeps this same list object, so clearing it here also drops the
         * adapter's page count to zero until a new adapter is set.
         */
        protected transient ArrayList<ChannelListFragment> fragments;
        protected DataAdapter adapterHelper;
        protected TvGuideController tvGuideController=null;
        protected DataListener dataListener;
        protected RecyclerItemClickListener recyclerViewItemClicked;
        protected RecyclerItemClickListener mListener;
        /**
         * Must be set through initPreRequisite before onCreate; it is used as the view holder for
         * the base list and for every page fragment.
         */
        protected Class viewHolderClass=null;
        protected transient LinearLayoutManager mLayoutManager;
        protected transient Toolbar toolbar;
        protected ArrayList mDataset;
        protected transient FrameLayout progressDialog;
        protected transient View view;
        /**
         * Layout resource and view id of the toolbar, both given through initPreRequisite and used
         * in onCreate to inflate and find it.
         */
        private int toolbarLayout;
        private int toolbarID;
        protected transient LinearLayout retryContainer;
        protected transient LinearLayout retryButton;
        protected transient TextView retryTextMessage;

        /**
         * initPreRequisite must have run before this, because both checks fire before
         * super.onCreate and the toolbar inflation reads toolbarLayout and toolbarID set there.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {

            if(null==viewHolderClass){
                throw new IllegalStateException("ViewHolder class found null please call super.initPreRequisite(actvityInstance, viewHolderClass); Also make sure your activity is extended by TvGuideActivityHelper");
            }

            if(null==tvGuideController){
                throw new IllegalStateException("TvGuideController insyance found null please call super.initPreRequisite(actvityInstance, viewHolderClass); Also make sure your activity is extended by TvGuideActivityHelper");
            }

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_tv_guide);

            view = this.getLayoutInflater().inflate(toolbarLayout, null);
            toolbar = (Toolbar) view.findViewById(toolbarID);
            progressDialog=(FrameLayout)findViewById(R.id.customProgressDialog);

            toolbar.setTitle("TV Guide");
            int toolBarTextColor = Color.rgb(255, 255, 255);
            toolbar.setTitleTextColor(toolBarTextColor);
            AppBarLayout appBar = (AppBarLayout) findViewById(R.id.appBar);
            // The inflated toolbar view replaces any children the activity layout gave the app
            // bar; setSupportActionBar then makes that toolbar the action bar.
            appBar.removeAllViews();
            appBar.addView(view);
            setSupportActionBar(toolbar);

            // The controller is cast to each listener interface, so it must implement
            // FilterSelectedListener, OnPageChangedListener, RecyclerItemClickListener and
            // DataListener, or these casts throw ClassCastException during onCreate.
            filterSelectedListener = (FilterSelectedListener) tvGuideController;
            onPageChangedListener = (OnPageChangedListener) tvGuideController;
            mListener = (RecyclerItemClickListener) tvGuideController;
            dataListener = (DataListener) tvGuideController;
            recyclerViewItemClicked = (RecyclerItemClickListener) tvGuideController;

            fragments = new ArrayList<>();
            viewPager=(ViewPager)findViewById(R.id.pager);
            filterHeaderRL = (RelativeLayout) findViewById(R.id.filter_header);
            selectedFilterText = (TextView) findViewById(R.id.selected_filter_textview);
            mRecyclerView =(RecyclerView) findViewById(R.id.baseList);

            // Keeps one page on each side of the current one alive, so the neighbours at pos-1 and
            // pos+1 that scroll syncing and logo toggling reach are normally attached.
            viewPager.setOffscreenPageLimit(1);
            // set up the RecyclerView
            mLayoutManager = new LinearLayoutManager(this){
                @Override
                public boolean canScrollVertically() {
                    return true;
                }
            };
            mRecyclerView.setLayoutManager( mLayoutManager);

            // Item touches on the base list are turned into click callbacks on the controller's
            // RecyclerItemClickListener.
            RecyclerViewItemClicked recyclerViewItemClickedListener=new RecyclerViewItemClicked(this.getBaseContext(), mListener );

            mRecyclerView.addOnItemTouchListener(recyclerViewItemClickedListener);
            // Every scroll of the base list is forwarded to the nearby pages so their rows follow
            // the channel rows.
            mRecyclerView.addOnScrollListener(recyclerScrollListener);

            retryContainer=(LinearLayout)findViewById(R.id.retryContainer);
            retryButton=(LinearLayout) findViewById(R.id.retryImageButton);
            retryTextMessage=(TextView)findViewById(R.id.retryTextMessage);
            retryImage=(ImageButton)findViewById(R.id.retryImage);
            // Retry spins the icon, then after a 1000 ms delay hides the retry panel, shows the
            // progress overlay and calls initData, which reloads the filters and, through the
            // genre callback, the channel data. The Handler is created in onClick on the UI
            // thread, so the delayed run executes there as well.
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Animation rotateAnim = AnimationUtils.loadAnimation(TvGuideActivityHelper.this, R.anim.rotate_image);
                    retryImage.startAnimation(rotateAnim);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            retryContainer.setVisibility(View.GONE);
                            progressDialog.setVisibility(View.VISIBLE);
                            initData();
                        }
                    }, (1000));

                }
            });

            // Tapping the icon itself does the same as tapping the surrounding button.
            retryImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Animation rotateAnim = AnimationUtils.loadAnimation(TvGuideActivityHelper.this, R.anim.rotate_image);
                    retryImage.startAnimation(rotateAnim);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            retryContainer.setVisibility(View.GONE);
                            progressDialog.setVisibility(View.VISIBLE);
                            initData();
                        }
                    }, (1000));

                }
            });
            // First load; later loads come only from the two retry handlers.
            initData();
        }

        /**
         * Both filter lists are reset to empty before the two loads start, so a date response that
         * arrives before the genre response finds genreFilters empty and leaves the header alone.
         * The header click listener is set again on each call, replacing the previous one.
         */
        private void initData() {
            genreFilters = new ArrayList<>();
            dateFilters = new ArrayList<>();

            tvGuideController.loadDateFilters(new INotifiableManager() {
                @Override
                public void didReceiveSuccessResponse (final Bundle bundle){
                    TvGuideActivityHelper.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A response without the key yields null here, which skips the header
                            // update below.
                            dateFilters = bundle.getStringArrayList(KEY_DATE_FILTER_ARRAYLIST);
                            dateArrayList=(ArrayList<Date>)bundle.getSerializable(KEY_DATE_VALUE_ASSOCIATED_WITH_SPINNER);
                            if (dateFilters != null) {
                                // With genres ["All","News"], dates ["Today","Tomorrow"] and both
                                // indices 0 the header reads "All, Today"; if genres have not
                                // arrived yet, genreFilters is still the empty list from initData
                                // and nothing is written.
                                if (genreFilters != null && selectedGenreIndex < genreFilters.size() && selectedDateIndex < dateFilters.size()) {
                                    selectedFilterText.setText(genreFilters.get(selectedGenreIndex)+", "+dateFilters.get(selectedDateIndex));
                                }
                            }
                        }
                    });

                }

                @Override
                public void didReceiveError (Bundle bundle){
                    TvGuideActivityHelper.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On a failed filter load the header text is blanked and made
                            // unclickable, so the filter dialog cannot be opened.
                            selectedFilterText.setText("");
                            filterHeaderRL.setClickable(false);
                        }
                    });
                }
            });

            tvGuideController.loadGenreFilters(new INotifiableManager() {
                @Override
                public void didReceiveSuccessResponse(final Bundle bundle) {

                    TvGuideActivityHelper.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            genreFilters = bundle.getStringArrayList(KEY_GENRE_FILTER_ARRAYLIST);
                            if (genreFilters != null) {
                                // The date part is shown only when dateFilters already holds an
                                // entry at selectedDateIndex. If the date response arrives later,
                                // the date callback fills in the full text.
                                String dateText = (dateFilters != null && selectedDateIndex < dateFilters.size()) ? ", "+dateFilters.get(selectedDateIndex) : "";
                                selectedFilterText.setText(genreFilters.get(selectedGenreIndex)+dateText);
                                filterHeaderRL.setClickable(true);
                                // Channel data is requested only after genres exist, because
                                // initDataset passes the selected genre to loadChannelData.
                                initDataset();
                            }
                        }
                    });
                }

                @Override
                public void didReceiveError(Bundle bundle) {
                    TvGuideActivityHelper.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            selectedFilterText.setText("");
                            filterHeaderRL.setClickable(false);
                        }
                    });
                }
            });
            filterHeaderRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The dialog opens only when both lists are non-empty. These fields are
                    // non-null only while the last load succeeded: a success response with no list
                    // sets them to null, and the dialog then stays closed.
                    if((genreFilters != null && dateFilters != null)&&(genreFilters.size() >0 )&&(dateFilters.size()>0)){


                        // The dialog opens with the current date and genre indices as its starting
                        // selection.
                        CustomFilterDialog cdd = new CustomFilterDialog(TvGuideActivityHelper.this,genreFilters,dateFilters,selectedDateIndex,selectedGenreIndex);
                        cdd.setDialogResult(new CustomFilterDialog.OnMyDialogResult(){
                            // The change is classified by comparing old and new indices: old (date
                            // 0, genre 1) and new (date 0, genre 2) gives FILTER_GENRE, a new date
                            // with the same genre gives FILTER_DATE, and no change leaves NONE,
                            // which matches no case in the switch, so the listener is not called.
                            public void finish(int dateIndexNew, int genreIndexNew){


                                Log.i(TAG,"date : "+dateIndexNew+"\ngenre : "+genreIndexNew);

                                FilterType type=FilterType.NONE;
                                if(selectedDateIndex==dateIndexNew&&selectedGenreIndex==genreIndexNew){

                                }else if(selectedDateIndex==dateIndexNew){
                                    //update genre
                                    type=FilterType.FILTER_GENRE;
                                }else if(selectedGenreIndex==genreIndexNew){
                                    //update date
                                    type=FilterType.FILTER_DATE;
                                }else{
                                    type=FilterType.FILTER_DATE_AND_GENRE;
                                }

                                // The indices are stored before the switch, so the listener calls
                                // below read the new selection.
                                selectedDateIndex=dateIndexNew;
                                selectedGenreIndex=genreIndexNew;
                                selectedFilterText.setText(genreFilters.get(selectedGenreIndex)+", "+dateFilters.get(selectedDateIndex));


                                switch (type){

                                    case FILTER_DATE:
                                        if((dateFilters.size()>0)){
                                            // A date change passes the Date value from
                                            // dateArrayList rather than the label, together with
                                            // its index.
                                            filterSelectedListener.filterSelected(dateArrayList.get(selectedDateIndex), selectedDateIndex, FilterType.FILTER_DATE);
                                        }
                                        break;
                                    case FILTER_GENRE:
                                        if((genreFilters.size()>0)){
                                            // A genre change passes the genre label itself,
                                            // together with its index.
                                            filterSelectedListener.filterSelected(genreFilters.get(selectedGenreIndex), selectedGenreIndex, FilterType.FILTER_GENRE);
                                        }
                                        break;
                                    case FILTER_DATE_AND_GENRE:
                                        if((dateFilters.size()>0)){
                                            filterSelectedListener.filterSelected(dateArrayList.get(selectedDateIndex), selectedDateIndex, FilterType.FILTER_DATE);
                                        }
                                        break;
                                }
                            }
                        });

                        // The window background is made transparent so only the dialog's own
                        // layout is drawn; the animation style is applied through the window
                        // attributes after show().
                        cdd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        cdd.show();
                        WindowManager.LayoutParams wmlp = cdd.getWindow().getAttributes();
                        wmlp.windowAnimations = R.style.DialogAnimation1;
                        cdd.getWindow().setAttributes(wmlp);
                    }


                }
            });
        }

        /**
         * Because mRecyclerView is static, leaving it set would keep this destroyed activity
         * reachable through the view's context; the context check avoids nulling a view that a
         * newer instance has already stored.
         */
        @Override
        protected void onDestroy() {
            if (mRecyclerView != null && mRecyclerView.getContext() == this) {
                mRecyclerView = null;
            }
            super.onDestroy();
        }

        /**
         * Must be called before onCreate. The map is stored by reference, so later changes to it
         * appear the next time the pages are rebuilt.
         */
        public void initPreRequisite(TvGuideController tvGuideController, Class viewHolderClass,HashMap<String,Date> timeStrings,@LayoutRes int toolbarLayout,@IdRes int toolbarID) {

            this.tvGuideController = tvGuideController;
            this.viewHolderClass= viewHolderClass;
            this.timeStrings=timeStrings;
            this.toolbarLayout=toolbarLayout;
            this.toolbarID=toolbarID;

        }

        /**
         * Page transformer that shrinks, shifts and fades pages as they move away from the centre
         * of the pager.
         */
        public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
            private static final float MIN_SCALE = 0.85f;
            private static final float MIN_ALPHA = 0.5f;

            public void transformPage(View view, float position) {
                int pageWidth = view.getWidth();
                int pageHeight = view.getHeight();

                if (position < -1) { // [-Infinity,-1)
                    // This page is way off-screen to the left.
                    view.setAlpha(0);
                } else if (position <= 1) { // [-1,1]
                    // Modify the default slide transition to shrink the page as well
                    float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                    // At position 0.1 the scale is 0.9 and the alpha 0.5 + (0.05 / 0.15) * 0.5,
                    // about 0.67; from |position| 0.15 outwards the scale stays at 0.85 and the
                    // alpha at 0.5.
                    float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                    float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                    // The margins are the space freed by scaling: at scale 0.85 on a 1000 px wide
                    // page horzMargin is 75 px, and the page is pulled toward the centre by that
                    // amount less half the vertical margin.
                    if (position < 0) {
                        view.setTranslationX(horzMargin - vertMargin / 2);
                    } else {
                        view.setTranslationX(-horzMargin + vertMargin / 2);
                    }

                    // Scale the page down (between MIN_SCALE and 1)
                    view.setScaleX(scaleFactor);
                    view.setScaleY(scaleFactor);

                    // Fade the page relative to its size.
                    view.setAlpha(MIN_ALPHA +(scaleFactor - MIN_SCALE) /(1 - MIN_SCALE) * (1 - MIN_ALPHA));

                } else {
                    // Pages beyond position 1 are off-screen to the right and are hidden.
                    view.setAlpha(0);
                    Log.i("pagerScrolled","going right");
                }
            }
        }

        /**
         * Selecting a page is treated like coming to rest, so logos are shown; starting a drag
         * hides them on the current and nearby pages.
         */
        private transient ViewPager.OnPageChangeListener pageChangeListener =  new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateVisibility(ViewPager.SCROLL_STATE_IDLE);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                    updateVisibility( state);

            }
        };
        /**
         * Copies the base list's first visible position and offset to the current page and its
         * immediate neighbours, so the page rows stay aligned with the channel rows.
         */
        private transient RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
            int dy=0;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    int top = 0;
                    // top is the first visible child's offset from the list's top padding and is
                    // negative while that child is partly scrolled out: a child at top -30 with
                    // padding 0 gives -30, and an empty list gives 0.
                    top = (mRecyclerView.getChildAt(0) == null) ? 0 : (mRecyclerView.getChildAt(0).getTop() - mRecyclerView.getPaddingTop());

                    int firstVisiblePosition =((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    this.dy=dy;
                    Log.i(TAG,"dy = "+dy+"Index = "+firstVisiblePosition+" Scrolling (x,y) "+((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition()
                            +",  baseList pos : "+((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition());
                    // Before the first successful channel load the pager has no adapter, so
                    // getItem fails; each page is updated inside its own try, so one failure does
                    // not stop the others.
                    TvGuideFragmentsAdapter adapter=(TvGuideFragmentsAdapter)viewPager.getAdapter();
                    int pos=viewPager.getCurrentItem();

                    try {
                        ChannelListFragment fragment=(ChannelListFragment) adapter.getItem(pos);

                        if (null!=fragment){
                            fragment.updateScrollPos(firstVisiblePosition, top);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Neighbour indices are bounded by the page list: with 3 pages and pos 2, only
                    // page 1 is updated besides the current one.
                    if(pos+1<fragments.size()){
                        try {
                            ChannelListFragment nextPage=(ChannelListFragment) adapter.getItem(pos+1);

                            if (null!=nextPage){
                                nextPage.updateScrollPos(firstVisiblePosition, top);

                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                    if(pos>0){
                        try {
                            ChannelListFragment previousPage=(ChannelListFragment) adapter.getItem(pos-1);

                            if (null!=previousPage){
                                previousPage.updateScrollPos(firstVisiblePosition, top);

                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                }catch (Exception e){
                    e.printStackTrace();
                }


            }
        };

        /**
         * Drops all channel pages and requests channel data again for the selected genre; the
         * pager is rebuilt in the success callback of initDataset.
         */
        protected void reloadData() {
            // Clearing first also empties the current adapter's page list, because the adapter
            // shares this list.
            fragments.clear();

            try {
                List<Fragment> fragmentList=getSupportFragmentManager().getFragments();
                if(fragmentList!=null){
                    FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
                    for (Fragment fragment : fragmentList){
                        if(fragment instanceof ChannelListFragment){
                            transaction.remove(fragment);
                        }
                    }
                    // commitAllowingStateLoss lets the removal go through even after the
                    // activity's state has been saved, though that removal is then missing from
                    // the saved state.
                    transaction.commitAllowingStateLoss();
                }
            }catch (Exception e ){
                e.printStackTrace();
            }
            // Only after the removal: the adapter detaches its pages, and detached fragments are
            // no longer listed by getFragments(), so they would stay and be reused by tag.
            viewPager.setAdapter(null);

         initDataset();
        }

        /**
         * Shows an empty channel list with freshly built pages and is used when channel data fails
         * to load; the work is posted to the UI thread, so callers may be on any thread.
         */
        protected void clearData(){
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TvGuideUtils.clearData();

                    if(null!=viewPager) {

                        // The current page index is read before the adapter is replaced and
                        // restored afterwards, so the user stays on the same page index.
                        int currentPage = viewPager.getCurrentItem();
                        adapterHelper = DataAdapter.bindData(new ArrayList()).forRecyclerView(mRecyclerView)
                                .withItemLayout(R.layout.tv_guide_row_item)
                                .withViewHolderClass(viewHolderClass).baseList(true)
                                .build();

                        fragments.clear();

                        ArrayList<String> sortedKeySet=new ArrayList<>();

                        // Pages follow the map's iteration order, and titles are collected in the
                        // same loop, so title i always belongs to fragment i.
                        Set keys=timeStrings.keySet();
                        for (Object key: keys) {
                            sortedKeySet.add((String) key);
                            fragments.add(ChannelListFragment.getInstance(recyclerViewItemClicked,tvGuideController,viewHolderClass,timeStrings.get(key)));
                        }

                        viewPager.setAdapter(new TvGuideFragmentsAdapter(fragments, sortedKeySet));
                        viewPager.setCurrentItem(currentPage);
                        viewPager.addOnPageChangeListener(pageChangeListener);
                    }
                }
            });

        }
        /**
         * Requests channels for the selected genre; on success it rebuilds the base list adapter
         * and one page per time entry while keeping the current page index, and on error it falls
         * back to clearData. genreFilters must hold an entry at selectedGenreIndex when this is
         * called.
         */
        private void initDataset() {

            INotifiableManager channelDataListener = new INotifiableManager() {
                @Override
                public void didReceiveSuccessResponse(final Bundle bundle) {


                    TvGuideActivityHelper.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDataset = (ArrayList) bundle.getSerializable(KEY_CHANNEL_LIST_FOR_ACTIVITY);
                            // A success response without a channel list leaves the old adapter and
                            // pages in place; only the page change listener is registered.
                            if (mDataset != null) {

                                adapterHelper = DataAdapter.bindData(mDataset).forRecyclerView(mRecyclerView).withItemLayout(R.layout.tv_guide_row_item)
                                        .withViewHolderClass(viewHolderClass).baseList(true)
                                        .build();

                                int currentPage = viewPager.getCurrentItem();

                                fragments.clear();

                                ArrayList<String> sortedKeySet=new ArrayList<>();

                                Set keys=timeStrings.keySet();
                                for (Object key: keys) {
                                    sortedKeySet.add((String) key);
                                    fragments.add(ChannelListFragment.getInstance(recyclerViewItemClicked,tvGuideController,viewHolderClass,timeStrings.get(key)));
                                }

                                viewPager.setAdapter(new TvGuideFragmentsAdapter(fragments, sortedKeySet));
                                viewPager.setCurrentItem(currentPage);
                                // Re-enables the base list once it has an adapter with channel
                                // data.
                                mRecyclerView.setEnabled(true);

                            }

                            viewPager.addOnPageChangeListener(pageChangeListener);
                        }
                    });


                }

                @Override
                public void didReceiveError(Bundle bundle) {
                    TvGuideActivityHelper.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            clearData();
                        }
                    });

                }
            };
            tvGuideController.loadChannelData(channelDataListener, genreFilters.get(selectedGenreIndex));
        }

        /**
         * Same propagation as the base list's scroll listener, but it reaches two pages on each
         * side: pos 3 of 6 pages updates pages 1 to 5. Pages two away lie outside the offscreen
         * limit of 1 set in onCreate, and any exception from their update is caught and logged.
         */
        public void updateScrollPos(int index, int top) {

            TvGuideFragmentsAdapter adapter=(TvGuideFragmentsAdapter)viewPager.getAdapter();
            int pos=viewPager.getCurrentItem();

            try {
                ChannelListFragment fragment=(ChannelListFragment) adapter.getItem(pos);

                if (null!=fragment){
                    fragment.updateScrollPos(index, top);

                }

            }catch (Exception e){
                e.printStackTrace();
            }

            if(pos+1<fragments.size()){
                try {
                    ChannelListFragment nextPage=(ChannelListFragment) adapter.getItem(pos+1);

                    if (null!=nextPage){
                        nextPage.updateScrollPos(index, top);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }



            }
            if(pos>0){
                try {
                    ChannelListFragment previousPage=(ChannelListFragment) adapter.getItem(pos-1);

                    if (null!=previousPage){
                        previousPage.updateScrollPos(index, top);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            if(pos+2<fragments.size()){
                try {
                    ChannelListFragment nextPage=(ChannelListFragment) adapter.getItem(pos+2);

                    if (null!=nextPage){
                        nextPage.updateScrollPos(index, top);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            if(pos >1){
                try {
                    ChannelListFragment previousPage=(ChannelListFragment) adapter.getItem(pos-2);

                    if (null!=previousPage){
                        previousPage.updateScrollPos(index, top);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }

        }

        /**
         * Shows channel logos when the pager is idle and hides them while it is dragged, on the
         * current page and up to two pages on each side; any other state, such as settling,
         * changes nothing.
         */
        private void updateVisibility(int state) {
            TvGuideFragmentsAdapter adapter=(TvGuideFragmentsAdapter)viewPager.getAdapter();
            int pos=viewPager.getCurrentItem();
            try {
                ChannelListFragment fragment=(ChannelListFragment) adapter.getItem(pos);

                if (null!=fragment){
                    if(state == ViewPager.SCROLL_STATE_IDLE) {
                        fragment.setChannelLogoVisiblity(true);
                    }else if(state == ViewPager.SCROLL_STATE_DRAGGING){
                        fragment.setChannelLogoVisiblity(false);
                    }

                }

            }catch (Exception e){
                e.printStackTrace();
            }

            if(pos+1<fragments.size()){
                try {
                    ChannelListFragment nextPage=(ChannelListFragment) adapter.getItem(pos+1);

                    if (null!=nextPage){
                        if(state == ViewPager.SCROLL_STATE_IDLE) {
                            nextPage.setChannelLogoVisiblity(true);
                        }else if(state == ViewPager.SCROLL_STATE_DRAGGING){
                            nextPage.setChannelLogoVisiblity(false);
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            if(pos>0){
                try {
                    ChannelListFragment previousPage=(ChannelListFragment) adapter.getItem(pos-1);

                    if (null!=previousPage){
                        if(state == ViewPager.SCROLL_STATE_IDLE) {
                            previousPage.setChannelLogoVisiblity(true);
                        }else if(state == ViewPager.SCROLL_STATE_DRAGGING){
                            previousPage.setChannelLogoVisiblity(false);
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            if(pos+2<fragments.size()){
                try {
                    ChannelListFragment nextPage=(ChannelListFragment) adapter.getItem(pos+2);

                    if (null!=nextPage){
                        if(state == ViewPager.SCROLL_STATE_IDLE) {
                            nextPage.setChannelLogoVisiblity(true);
                        }else if(state == ViewPager.SCROLL_STATE_DRAGGING){
                            nextPage.setChannelLogoVisiblity(false);
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            if(pos >1){
                try {
                    ChannelListFragment previousPage=(ChannelListFragment) adapter.getItem(pos-2);

                    if (null!=previousPage){
                        if(state == ViewPager.SCROLL_STATE_IDLE) {
                            previousPage.setChannelLogoVisiblity(true);
                        }else if(state == ViewPager.SCROLL_STATE_DRAGGING){
                            previousPage.setChannelLogoVisiblity(false);
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }


        /**
         * Removes the pager's child views directly; the adapter and the fragments list are left as
         * they are.
         */
        public void filterChanged() {
            viewPager.removeAllViews();
        }

        /**
         * Removes the channel page fragments and the pager adapter like reloadData, but neither
         * clears the fragments list nor requests new data.
         */
        protected void clearfragments() {
            try {
                List<Fragment> fragmentList=getSupportFragmentManager().getFragments();
                if(fragmentList!=null){
                    FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
                    for (Fragment fragment : fragmentList){
                        if(fragment instanceof ChannelListFragment){
                            transaction.remove(fragment);
                        }
                    }
                    transaction.commitAllowingStateLoss();
                }
                viewPager.setAdapter(null);
            }catch (Exception e ){
                e.printStackTrace();
            }
        }

        /**
         * Serves pages from a list shared with the activity. FragmentPagerAdapter calls getItem
         * for a position only when the fragment manager holds no fragment for it yet; otherwise it
         * reattaches the fragment it already has.
         */
        private class TvGuideFragmentsAdapter extends FragmentPagerAdapter {
            transient ArrayList<ChannelListFragment> fragments = new ArrayList<>();
            private ArrayList<String> timeStrings;

            public TvGuideFragmentsAdapter(ArrayList<ChannelListFragment> fragments, ArrayList<String> timeStrings) {
                super(getSupportFragmentManager());
                this.fragments = fragments;
                this.timeStrings = timeStrings;
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            /**
             * Titles come from the key list built in the same loop as the fragments, so it has one
             * entry per page.
             */
            @Override
            public CharSequence getPageTitle(int position) {
                return timeStrings.get(position);
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

        }

}
