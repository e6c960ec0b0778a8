/*
 * Inflates the dashboard layout and sets up the box list as linear or grid from the column-count
 * argument. It wires two buttons to start activities and calls loadBoxes. loadBoxes shows a
 * blocking loader, GETs the boxes for the stored user id and parses them into ResultItem objects.
 * It hands the list back through BoxesLoaded, whose callback installs the adapter with the host's
 * listener and shows the empty text when the list is empty. onAttach requires the host to
 * implement the listener.
 */
package com.ixdavan.ucnandroid.presentation.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.common.ApiConfig;
import com.ixdavan.ucnandroid.common.INetworkParseJson;
import com.ixdavan.ucnandroid.common.JsonParserUsingVolleyLibrary;
import com.ixdavan.ucnandroid.model.ResultItem;
import com.ixdavan.ucnandroid.presentation.activity.AddSetTopBox;
import com.ixdavan.ucnandroid.presentation.activity.RechargeAllBox;
import com.ixdavan.ucnandroid.presentation.adapter.SubscriptionRecyclerViewAdapter;
import com.ixdavan.ucnandroid.presentation.custom.AVLoadingIndicatorDialog;
import com.ixdavan.ucnandroid.presentation.dummy.DummyContent;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The subscriber home: the user's set-top boxes, with links to add a box and to recharge them all.
 * Activities containing this fragment MUST implement {@link OnListFragmentInteractionListener}.
 */
public class DashBoardFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * One column is the default when no arguments are set.
     */
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;
    private RecyclerView recyclerView;
    private TextView emptyView;

    public DashBoardFragment() {
    }

    public static DashBoardFragment newInstance(int columnCount) {
        DashBoardFragment fragment = new DashBoardFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key reads as 0, which onCreateView also treats as a single-column list.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            // Failing at attach exposes a host without the listener at once, not on the first list
            // interaction.
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment stops holding the host activity.
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dash_board, container, false);
        getActivity().setTitle(R.string.dashboard_title);
        recyclerView = (RecyclerView) view.findViewById(R.id.dashboard_box_list);
        // 1 or less gives a vertical list; 2 gives a two-column grid.
        recyclerView.setLayoutManager(mColumnCount <= 1 ? new LinearLayoutManager(getActivity()) : new GridLayoutManager(getActivity(), mColumnCount));
        emptyView = (TextView) view.findViewById(R.id.dashboard_empty);
        view.findViewById(R.id.dashboard_add_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AddSetTopBox.class));
            }
        });
        view.findViewById(R.id.dashboard_recharge_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RechargeAllBox.class));
            }
        });
        // The request runs each time the view is created, so returning to this page reloads the
        // boxes.
        loadBoxes(getActivity(), new BoxesLoaded() {
            @Override
            public void onBoxes(ArrayList<ResultItem> boxes) {
                // The reply can arrive after the fragment has left its activity, when getActivity
                // would be null; such replies are dropped.
                if (isAdded()) {
                    recyclerView.setAdapter(new SubscriptionRecyclerViewAdapter(getActivity(), boxes, mListener));
                    emptyView.setVisibility(boxes.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        });
        return view;
    }

    public interface BoxesLoaded {
        void onBoxes(ArrayList<ResultItem> boxes);
    }

    /**
     * GETs the boxes of the user stored at login (default prefs "UserID"): {Status, Result[...]}.
     * A failed request or a Status other than "true" gives an empty list.
     */
    public static void loadBoxes(Activity activity, final BoxesLoaded callback) {
        // A non-cancellable loader blocks the screen until a reply or an error; both paths dismiss
        // it.
        final AVLoadingIndicatorDialog loader = new AVLoadingIndicatorDialog(activity);
        loader.setCancelable(false);
        loader.show();
        // The id is appended straight to the endpoint; when none is stored it is the empty string.
        String userId = PreferenceManager.getDefaultSharedPreferences(activity).getString("UserID", "");
        new JsonParserUsingVolleyLibrary(activity, ApiConfig.getAllSetTopBoxDetails + userId).Execute(new JSONObject(), JsonParserUsingVolleyLibrary.RequestMethod.GET, new INetworkParseJson() {
            @Override
            public void onJsonResult(String jsonResponse) {
                loader.dismiss();
                ArrayList<ResultItem> boxes = new ArrayList<>();
                try {
                    JSONObject reply = new JSONObject(jsonResponse);
                    // Status is compared ignoring case, so "True" passes; Result must also be a
                    // JSON array.
                    if ("true".equalsIgnoreCase(reply.optString("Status")) && reply.optJSONArray("Result") != null) {
                        // Gson maps each object in Result to a ResultItem.
                        boxes = new Gson().fromJson(reply.getJSONArray("Result").toString(), new TypeToken<ArrayList<ResultItem>>() {
                        }.getType());
                    }
                } catch (Exception e) {
                    // A parse failure leaves the empty list, which is still delivered below.
                    e.printStackTrace();
                }
                // The callback runs exactly once per successful reply, with a list that is never
                // null.
                callback.onBoxes(boxes);
            }

            @Override
            public void onJsonError(String error) {
                loader.dismiss();
                // Errors also yield an empty list, so the page shows its empty state.
                callback.onBoxes(new ArrayList<ResultItem>());
            }
        });
    }

    /**
     * Hosts receive list interactions through this interface.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(DummyContent.DummyItem item);
    }
}
