/*
 * Shows one date's channel program rows in a RecyclerView and keeps its scroll position in step
 * with the activity's base list, TvGuideActivityHelper.mRecyclerView. onCreate takes the click and
 * data listeners from the activity's tvGuideController, and the holder class and date from the
 * arguments. onCreateView builds the views, aligns the list to the base list, then starts loading.
 * Loading sends the channel CSV from TvGuideUtils and a callback to the data listener; on the UI
 * thread the callback either binds the returned rows through DataAdapter or shows an error text.
 * Each scroll of this list pushes the same first-visible index and pixel offset to the base list
 * and to the activity.
 */
package com.talnora.generictvguidecomponent.library.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnora.generictvguidecomponent.R;
import com.talnora.generictvguidecomponent.library.adaptable.listener.DataListener;
import com.talnora.generictvguidecomponent.library.adaptable.listener.INotifiableManager;
import com.talnora.generictvguidecomponent.library.adaptable.listener.RecyclerItemClickListener;
import com.talnora.generictvguidecomponent.library.adaptable.listener.RecyclerViewItemClicked;
import com.talnora.generictvguidecomponent.library.adapters.DataAdapter;

import java.util.ArrayList;
import java.util.Date;

/*
* Channel list fragment holding the one list for the selected date.
* Each date's channel list fragment will have only specific date's program list data.
* */
public class ChannelListFragment extends Fragment {
    public static final int MSG_DATA_LOADED = 1001;
    /**
     * Bundle key under which the success response carries the serializable row list read in
     * initDataset.
     */
    public static final String KEY_DATA_ARRAYLIST = "key_channel_list";
    public static final String KEY_ERROR = "key_error";
    protected static final String KEY_LAYOUT_MANAGER = "layoutManager";
    protected static final int DATASET_COUNT = 60;
    protected static final String KEY_RECYCLER_ITEM_CLICK_LISTENER = "recycler_item_click_listener";
    protected static final String KEY_FRAGMENT_DATA_LISTENER = "data_listener";
    /**
     * Argument keys written by getInstance and read back in onCreate.
     */
    protected static final String KEY_VIEW_HOLDER_CLASS = "view_holder_class";
    protected static final String KEY_DATE_OBJECT = "date_object";
    protected static final String TAG = "ChannelListFragment";

    protected transient RecyclerView mRecyclerView;
    protected LinearLayoutManager mLayoutManager;
    protected ArrayList mDataset;
    protected DataAdapter adapterHelper;
    protected RecyclerItemClickListener mListener;
    protected DataListener dataListener;
    protected RecyclerViewItemClicked recyclerViewItemClicked;
    protected ProgressBar mProgressIndicator;
    protected TextView emptyView;
    protected Date date;
    protected ArrayList<String> genreFilters;
    protected ArrayList<String> dateFilters;
    private Class viewHolderClass;
    /**
     * index and top hold the first visible adapter position and its pixel offset below the top
     * padding. Both the scroll listener and updateScrollPos write them, then pass them to
     * scrollToPositionWithOffset.
     */
    private int firstVisibleItem;
    private int index;
    private int top;

    /**
     * The holder class and the date go into the arguments; the listeners are the host activity's
     * (onCreate takes them from it), as the arguments outlive the activity that made them.
     */
    public static ChannelListFragment getInstance(RecyclerItemClickListener mListener, DataListener dataListener, Class viewHolderClass, Date date) {
        ChannelListFragment fragment = new ChannelListFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_VIEW_HOLDER_CLASS, viewHolderClass);
        args.putSerializable(KEY_DATE_OBJECT, date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both listeners are the same controller object. The casts throw ClassCastException if the
        // host is not a TvGuideActivityHelper or its controller lacks either interface.
        this.mListener = (RecyclerItemClickListener) ((TvGuideActivityHelper) getActivity()).tvGuideController;
        this.dataListener = (DataListener) ((TvGuideActivityHelper) getActivity()).tvGuideController;
        // getArguments() is set only by getInstance, so a fragment created any other way fails
        // here.
        this.viewHolderClass = (Class) getArguments().getSerializable(KEY_VIEW_HOLDER_CLASS);
        this.date = (Date) getArguments().getSerializable(KEY_DATE_OBJECT);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tv_guide, container, false);
        rootView.setTag("ChannelListFragment");
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        mProgressIndicator = (ProgressBar) rootView.findViewById(R.id.progressIndicator);
        emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        // A null date given to getInstance makes this line throw.
        Log.i(TAG, "Date Fragment " + this.date.toString());
        // The layout manager must exist before updateScrollPos below, which scrolls it directly.
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Attach item click listener
        recyclerViewItemClicked = new RecyclerViewItemClicked(getActivity(), mListener);
        mRecyclerView.addOnItemTouchListener(recyclerViewItemClicked);
        mRecyclerView.addOnScrollListener(recyclerScrollListener);
        // Aligning here only places the empty list; the success callback aligns again once rows
        // are bound.
        updateScrollPos(); // Sync scroll pos with the base list
        initDataset();
        return rootView;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs on every scroll of this list and makes the base list and the activity follow it.
     */
    private transient RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        int dy = 0;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            View topView = mRecyclerView.getChildAt(0);
            // Offset of the first child relative to the padded top edge, for example child top -30
            // with padding 8 gives top -38. With no children it is 0.
            top = (topView == null) ? 0 : (topView.getTop() - mRecyclerView.getPaddingTop());
            mLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            index = mLayoutManager.findFirstVisibleItemPosition();
            this.dy = dy;

            // The position is re-applied to this list and then mirrored into the activity's stored
            // position and the base list's layout manager, so both lists show the same rows at the
            // same offset.
            mLayoutManager.scrollToPositionWithOffset(index, top);
            ((TvGuideActivityHelper) getActivity()).updateScrollPos(index, top);
            ((LinearLayoutManager) TvGuideActivityHelper.mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(index, top);
            Log.i("ChannelListFragment", "dy = " + dy + "Index = " + index + " Scrolling (x,y) " + ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition() + ",  baseList pos : " + ((LinearLayoutManager) TvGuideActivityHelper.mRecyclerView.getLayoutManager()).findLastVisibleItemPosition());


        }
    };

    /*
    * This will bind data/program channel program items list to the list
    * */
    private void initDataset() {
        // If building the callback throws, it stays null and the null is still passed to
        // loadChannelNowNextData below.
        INotifiableManager notifiableManager = null;
        try {

            notifiableManager = new INotifiableManager() {
                @Override
                public void didReceiveSuccessResponse(final Bundle bundle) {
                    try {

                        // No update is made once the fragment is detached or its activity is
                        // finishing. The view changes go through runOnUiThread because they touch
                        // views.
                        if (getActivity() != null && !getActivity().isFinishing())
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    // A null list leaves the loading state in place: the recycler
                                    // stays hidden and the loading text stays shown.
                                    mDataset = (ArrayList) bundle.getSerializable(KEY_DATA_ARRAYLIST);
                                    if (mDataset != null) {
                                        // Builds the adapter over the received rows with the row
                                        // layout and the holder class from the arguments.
                                        // setChannelLogoVisiblity reaches it through
                                        // adapterHelper.
                                        adapterHelper = DataAdapter.bindData(mDataset).forRecyclerView(mRecyclerView).withItemLayout(R.layout.tv_guide_row_item).withViewHolderClass(viewHolderClass).baseList(false).build();

                                        mRecyclerView.setVisibility(View.VISIBLE);
                                        mProgressIndicator.setVisibility(View.GONE);
                                        emptyView.setText("");
                                        Log.i("ChannelListFragment", "Updating scroll");
                                        // Realigns now that the list has rows, so it matches the
                                        // base list's current position.
                                        updateScrollPos();

                                    }
                                }
                            });

                    } catch (Exception e) {
                        Log.i("ChannelListFragment", "Exception during updating UI" + e.getMessage());
                        e.printStackTrace();
                    }
                }

                @Override
                public void didReceiveError(Bundle errorBundle) {
                    try {

                        if (getActivity() != null && !getActivity().isFinishing())
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    // On error the list and progress bar are hidden and only the
                                    // error text is shown.
                                    mRecyclerView.setVisibility(View.GONE);
                                    mProgressIndicator.setVisibility(View.GONE);
                                    emptyView.setText(R.string.error_in_channel_loading);

                                }
                            });

                    } catch (Exception e) {
                        Log.i("ChannelListFragment", "Exception during updating UI" + e.getMessage());

                    }

                }
            };
        } catch (Exception e) {
            Log.e("CHANNELLIST FRAGMENT ", e.getMessage());
        }

        // The list stays hidden until the success callback makes it visible.
        mRecyclerView.setVisibility(View.GONE);
        // call service, as channel list is available

        if (!TextUtils.isEmpty(TvGuideUtils.getChannelcsv())) {
            // A load is requested only when TvGuideUtils holds a non-empty channel CSV. A null
            // CSV, or the empty one left by clearData, goes straight to the error text.
            emptyView.setText(R.string.loading_please_wait);
            // Asks for this fragment's date only; the answer arrives through notifiableManager.
            this.dataListener.loadChannelNowNextData(notifiableManager, TvGuideUtils.getChannelcsv(), this.date);

        } else {
            mRecyclerView.setVisibility(View.GONE);
            mProgressIndicator.setVisibility(View.GONE);
            emptyView.setText(R.string.error_in_channel_loading);
        }
    }

    /**
     * Reads the base list's first visible position and offset, the offset being 0 when it has no
     * children. It applies them to this list and reports them to the activity.
     */
    private void updateScrollPos() {

        // aligning this list to the base list's scrolled position
        index = ((LinearLayoutManager) TvGuideActivityHelper.mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        View topView = TvGuideActivityHelper.mRecyclerView.getChildAt(0);
        top = (topView == null) ? 0 : (topView.getTop() - TvGuideActivityHelper.mRecyclerView.getPaddingTop());

        mLayoutManager.scrollToPositionWithOffset(index, top);
        ((TvGuideActivityHelper) getActivity()).updateScrollPos(index, top);
    }

    /**
     * Has no effect until data has loaded and adapterHelper exists.
     */
    public void setChannelLogoVisiblity(boolean isVisible) {
        if (adapterHelper != null)
            adapterHelper.getAdapter().updateChannelLogoVisibility(isVisible);
    }

    // This will keep fragment scroll position to stored one
    public void updateScrollPos(int index, int top) {
        // Guard for calls made before onCreateView has created the layout manager.
        if (mLayoutManager != null) {
            mLayoutManager.scrollToPositionWithOffset(index, top);
        }
    }


}
