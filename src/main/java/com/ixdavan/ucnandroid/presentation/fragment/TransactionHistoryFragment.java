/*
 * Loads and lists the subscriber's transaction history from the getAllReceipts endpoint.
 * onCreateView creates a presenter with this fragment as its ITransactionResult, and initView asks
 * it for the history at once, passing the subscriber and company ids from UCNCustomerInfo. The
 * presenter answers through transactionResult with a model or through onError with a message.
 * Results fill a RecyclerView, an empty list shows the no-data panel and an error shows the retry
 * panel, whose container and image both re-run the request after a one-second spin. The fragment
 * is on the Otto bus between onCreate and onDestroy, and its connectivity handlers only log.
 */
package com.ixdavan.ucnandroid.presentation.fragment;

import android.content.Context;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.network.connectionclass.ConnectionQuality;
import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.common.ApiConfig;
import com.ixdavan.ucnandroid.common.UCNCustomerInfo;
import com.ixdavan.ucnandroid.data.network.RestClient;
import com.ixdavan.ucnandroid.data.network.connectitivtymanager.NetworkAvailabilityCheck;
import com.ixdavan.ucnandroid.model.ResultItem;
import com.ixdavan.ucnandroid.model.TransactionHistoryModel;
import com.ixdavan.ucnandroid.object.busevents.ConnectionQualityChanged;
import com.ixdavan.ucnandroid.object.busevents.ConnectionStateChanged;
import com.ixdavan.ucnandroid.presentation.adapter.TransactionHistroyAdapter;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;
import com.ixdavan.ucnandroid.presenter.TransactionHistoryPresenter;
import com.ixdavan.ucnandroid.views.ITransactionResult;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import org.json.JSONObject;

public class TransactionHistoryFragment extends Fragment implements ITransactionResult {
    /**
     * Key for the int that newInstance stores; nothing in this class reads it back.
     */
    private static final String ARG_COLUMN_COUNT = "fragment-count";
    private Context context;
    private TransactionHistroyAdapter transactionHistroyAdapter;
    private TransactionHistoryPresenter transactionHistoryPresenter;
    private RecyclerView recyclerView;
    private ApiConfig apiConfig;
    private static String TAG = "TRANSACTION HISTORY ";
    /**
     * A layout overlay shown and hidden through its visibility, not a dialog window.
     */
    private FrameLayout progressDialog;
    private LinearLayout noDataContainer;
    private LinearLayout retryContainer;
    private LinearLayout retryButton;
    private RestClient client;
    private ImageButton retryImage;
    private TextView retryTextMessage;

    public TransactionHistoryFragment() {
    }

    public static TransactionHistoryFragment newInstance(int columnCount) {
        TransactionHistoryFragment fragment = new TransactionHistoryFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaction_history, container, false);
        context = view.getContext();
        getActivity().setTitle(getString(R.string.transaction_history_title));
        // apiConfig and the presenter must exist before initView, because initView starts the
        // first load right away.
        apiConfig = new ApiConfig();
        transactionHistoryPresenter = new TransactionHistoryPresenter(this);
        initView(view);
        return view;
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.transaction_history_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        progressDialog = (FrameLayout) view.findViewById(R.id.customProgressDialog);
        noDataContainer = (LinearLayout) view.findViewById(R.id.noDataContainer);
        retryContainer = (LinearLayout) view.findViewById(R.id.retryContainer);
        retryButton = (LinearLayout) view.findViewById(R.id.retryImageButton);
        retryImage = (ImageButton) view.findViewById(R.id.retryImage);
        retryTextMessage = (TextView) view.findViewById(R.id.retryTextMessage);
        // Spins the retry image, then after 1000 ms hides the retry panel, shows the progress
        // overlay and requests again. The delay lets the rotation play before the panel
        // disappears.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation retryAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_image);
                retryImage.startAnimation(retryAnim);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryContainer.setVisibility(View.GONE);
                        progressDialog.setVisibility(View.VISIBLE);
                        loadTransactionHistory();
                    }
                }, 1000);
            }
        });

        // Same behaviour as the container listener, so a tap that the image handles itself still
        // retries.
        retryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation retryAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_image);
                retryImage.startAnimation(retryAnim);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryContainer.setVisibility(View.GONE);
                        progressDialog.setVisibility(View.VISIBLE);
                        loadTransactionHistory();
                    }
                }, 1000);

            }
        });

        // The first load runs while the view is being built; whether the progress overlay shows
        // during it depends on the layout.
        loadTransactionHistory();


    }

    /**
     * Sends SubId and CompId as a JSON object to the receipts URL through the presenter. Any
     * exception here is caught without logging and without any change to the views.
     */
    private void loadTransactionHistory() {
        try {

            String getAllReceiptsURL = apiConfig.getAllReceipts;
            JSONObject params = new JSONObject();
            params.put("SubId", UCNCustomerInfo.getInstance(getActivity()).SubscriberId);
            params.put("CompId", UCNCustomerInfo.getInstance(getActivity()).SubscriberCompanyId);
            transactionHistoryPresenter.getTransactionHistory(params, getAllReceiptsURL, getActivity());


        } catch (Exception ex) {
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }


    @Subscribe
    public void onBandwidthQualityChanged(ConnectionQualityChanged e) {
        if (e.getBandwidthState() == ConnectionQuality.POOR
                && !NetworkAvailabilityCheck.isNetWorkAvailable(getActivity()) && UCNApplication.enableLog()) {
            Log.i(UCNApplication.CONNECTIVITY_TAG, "onBandwidthQualityChanged: Network not available ");
        }
    }


    @Subscribe
    public void onConnectivityStateChanged(ConnectionStateChanged networkDown) {


        if (!networkDown.isNetworkUp()) {
            if (UCNApplication.enableLog()) {
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network not available ");
            }
            if (UCNApplication.showConnectionStatus) {


            }
        } else {
            if (UCNApplication.enableLog()) {
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network available ");
            }
            if (UCNApplication.showConnectionStatus) {
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        UCNApplication.getInstance().sendHit(getClass().getSimpleName());
    }

    /**
     * Clears all three status views first, so each result starts from the same state. A non-empty
     * list gets a new adapter every time; an empty list shows the no-data panel and leaves the
     * previous adapter in place. getResult must return an ArrayList, or the cast throws
     * ClassCastException.
     */
    @Override
    public void transactionResult(TransactionHistoryModel transactionHistoryModel) {
        progressDialog.setVisibility(View.GONE);
        noDataContainer.setVisibility(View.GONE);
        retryContainer.setVisibility(View.GONE);
        ArrayList<ResultItem> resultItems = (ArrayList<ResultItem>) transactionHistoryModel.getResult();
        if (resultItems.size() > 0) {
            transactionHistroyAdapter = new TransactionHistroyAdapter(resultItems, getActivity());
            recyclerView.setAdapter(transactionHistroyAdapter);
        } else {
            noDataContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Hides the overlay and shows the retry panel with the message. Rows already in the list and
     * the no-data panel keep their current state.
     */
    @Override
    public void onError(String str) {
        progressDialog.setVisibility(View.GONE);
        retryContainer.setVisibility(View.VISIBLE);
        retryTextMessage.setText(str);
    }
}
