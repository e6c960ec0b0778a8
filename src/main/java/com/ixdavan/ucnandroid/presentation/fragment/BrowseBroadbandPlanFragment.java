/*
 * Lists broadband plans for renewal, plan change or top-up in a RecyclerView and opens the cart
 * screen when a plan is chosen. getInstance stores the plan type, onCreateView reads it and calls
 * getPlans, and getPlans sends the plan type and user ID Base64-encoded in a GET URL. On a
 * response with errorno "0" it updates BroadbandUser and installs an adapter with this fragment as
 * its listener; other outcomes show the retry container. The adapter reports back through
 * PlanDataChangeListener: the empty-view methods switch between the list and a message, and the
 * three request methods pass the chosen item to BroadbandCartActivity through its static fields.
 */
package com.ixdavan.ucnandroid.presentation.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.data.network.ASNetworkResponse;
import com.ixdavan.ucnandroid.data.network.RestClient;
import com.ixdavan.ucnandroid.data.network.UCNAPIList;
import com.ixdavan.ucnandroid.data.network.callback.INetworkWrapperHandler;
import com.ixdavan.ucnandroid.object.gson.broadband.plan.Addlusagedata;
import com.ixdavan.ucnandroid.object.gson.broadband.plan.BroadBandPlanRootObject;
import com.ixdavan.ucnandroid.object.gson.broadband.plan.Customerdetail;
import com.ixdavan.ucnandroid.object.gson.broadband.plan.Plandetail;
import com.ixdavan.ucnandroid.presentation.activity.BroadbandCartActivity;
import com.ixdavan.ucnandroid.presentation.adapter.BrowseBroadbandPlansAdapter;
import com.ixdavan.ucnandroid.presentation.application.BroadbandUser;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.custom.DividerItemDecoration;
import com.ixdavan.ucnandroid.presentation.datasource.AppEnvironment;

public class BrowseBroadbandPlanFragment extends Fragment implements BrowseBroadbandPlansAdapter.PlanDataChangeListener {

    private static final String TAG = "BrowseBroadbandPlanFragment";
    /**
     * Argument key shared by getInstance and onCreateView.
     */
    private static final String PLAN_TYPE = "PlanType";
    /**
     * Plan type codes; the value is sent Base64-encoded, so renewal (1) is sent as "MQ==".
     */
    public final static int PLAN_TYPE_RENEWAL = 1;
    public final static int PLAN_TYPE_CHANGE = 2;
    public final static int PLAN_TYPE_TOPUP = 3;
    /**
     * Renewal until the argument is read in onCreateView.
     */
    private int planType = PLAN_TYPE_RENEWAL;

    private RecyclerView recyclerView;
    private AppEnvironment appEnvironment;
    private BrowseBroadbandPlansAdapter adapter;
    private LinearLayout retryContainer, retryImageButton;
    private TextView retryTextMessage;


    public BrowseBroadbandPlanFragment() {
        // Required empty public constructor
    }

    public static BrowseBroadbandPlanFragment getInstance(int planType){
        BrowseBroadbandPlanFragment fragment = new BrowseBroadbandPlanFragment();
        Bundle args = new Bundle();
        args.putInt(PLAN_TYPE, planType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bb_plans, container, false);
        Context context = view.getContext();
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

        retryContainer = (LinearLayout) view.findViewById(R.id.retryContainer);
        retryImageButton = (LinearLayout) view.findViewById(R.id.retryImageButton);
        retryTextMessage = (TextView) view.findViewById(R.id.retryTextMessage);
        // Retry hides the message, shows the list again and repeats the request with the current
        // planType.
        retryImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryContainer.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                getPlans(planType);
            }
        });
        // Calls getArguments() without a null check, so the fragment needs arguments, as
        // getInstance sets; a missing key falls back to renewal.
        planType = getArguments().getInt(PLAN_TYPE, PLAN_TYPE_RENEWAL);

        getPlans(planType);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The planType parameter shadows the field, and the callback uses the parameter.
     */
    public void getPlans(final int planType){
        try{
            UCNAPIList apiList = new UCNAPIList();
            // The URL is the plan-details entry followed by the Base64 plan type, then "&userid="
            // and the Base64 user ID; NO_WRAP keeps line breaks out of the URL.
            String apiUrl = apiList.getUrl(getResources().getString(R.string.BroadbandPlanDetails))
                    + Base64.encodeToString(String.valueOf(planType).getBytes("UTF-8"), Base64.NO_WRAP) + "&userid="
                    + Base64.encodeToString(BroadbandUser.getInstance().getUserID().getBytes("UTF-8"), Base64.NO_WRAP);

            RestClient client = new RestClient(apiUrl, -1, getActivity() , true, "", true);

            client.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse response) {
                    // A null or empty body is shown as "no plans found" with a retry button.
                    if ((response.getResult() != null ) && (!TextUtils.isEmpty(response.getResult()))){
                        String resultJSON = response.getResult();
                        Gson gson = new Gson();
                        BroadBandPlanRootObject object = gson.fromJson(resultJSON, BroadBandPlanRootObject.class);
                        // Success requires errorno "0"; a status without errorno is treated as a
                        // failure.
                        if ((object != null) && (object.responseinfo != null) && (object.responseinfo.status != null)
                                && ("0".equalsIgnoreCase(object.responseinfo.status.errorno))){
                            // Only renewal responses replace the stored customer details; change
                            // and top-up responses leave them as they were.
                            if (planType == PLAN_TYPE_RENEWAL){
                                BroadbandUser.getInstance().setCustomerdetails(object.responseinfo.customerdetails);
                            }
                            // Every successful response replaces the stored user ID, which the
                            // next request then sends.
                            BroadbandUser.getInstance().setUserID(object.responseinfo.user_id);
                            populateList(object);
                        } else {
                            // A parsed body whose errorno is not "0" gets the same retry screen as
                            // an empty body.
                            retryContainer.setVisibility(View.VISIBLE);
                            retryImageButton.setVisibility(View.VISIBLE);
                            retryTextMessage.setText(R.string.no_plans_found);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        retryContainer.setVisibility(View.VISIBLE);
                        retryImageButton.setVisibility(View.VISIBLE);
                        retryTextMessage.setText(R.string.no_plans_found);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e){
            // An exception while building the URL or starting the request shows "no data found"
            // instead of "no plans found", and the retry button stays available.
            retryContainer.setVisibility(View.VISIBLE);
            retryImageButton.setVisibility(View.VISIBLE);
            retryTextMessage.setText(R.string.no_data_found);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter gets this fragment as its PlanDataChangeListener, so its callbacks come back to
     * the methods below.
     */
    private void populateList(BroadBandPlanRootObject data){
        adapter = new BrowseBroadbandPlansAdapter(data, planType, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Android's Filter runs in the background and publishes results later; before the first
     * successful load there is no adapter and nothing happens.
     */
    public void filterData(String filterString){
        if (adapter != null){
            adapter.getFilter().filter(filterString);
        }

    }

    /**
     * Hides the retry button because the plans loaded and there is nothing to retry; only the "no
     * data found" text shows.
     */
    @Override
    public void setEmptyView() {
        retryContainer.setVisibility(View.VISIBLE);
        retryTextMessage.setText(R.string.no_data_found);
        retryImageButton.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

    }

    @Override
    public void removeEmptyView() {
        retryContainer.setVisibility(View.GONE);
        retryTextMessage.setText(R.string.no_data_found);
        retryImageButton.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        UCNApplication.getInstance().sendHit(getClass().getSimpleName());
    }

    @Override
    public void renewalRequested(Customerdetail customerdetail) {
        Intent cartActivity = new Intent(getActivity(), BroadbandCartActivity.class);
        cartActivity.putExtra(BroadbandCartActivity.PAYMENT_TYPE, BroadbandCartActivity.PAYMENT_TYPE_RENEWAL);
        // Static fields carry the choice to the cart; the other two are cleared so a selection
        // left from an earlier choice is not used.
        BroadbandCartActivity.customerdetail = customerdetail;
        BroadbandCartActivity.plandetail = null;
        BroadbandCartActivity.addlusagedata = null;

        startActivity(cartActivity);
    }

    @Override
    public void changePlanRequested(Plandetail plandetail) {
        Intent cartActivity = new Intent(getActivity(), BroadbandCartActivity.class);
        cartActivity.putExtra(BroadbandCartActivity.PAYMENT_TYPE, BroadbandCartActivity.PAYMENT_TYPE_CHANGE);

        BroadbandCartActivity.customerdetail = null;
        BroadbandCartActivity.plandetail = plandetail;
        BroadbandCartActivity.addlusagedata = null;
        startActivity(cartActivity);
    }

    @Override
    public void topUpRequested(Addlusagedata addlusagedata) {
        Intent cartActivity = new Intent(getActivity(), BroadbandCartActivity.class);
        cartActivity.putExtra(BroadbandCartActivity.PAYMENT_TYPE, BroadbandCartActivity.PAYMENT_TYPE_TOPUP);
        BroadbandCartActivity.customerdetail = null;
        BroadbandCartActivity.plandetail = null;
        BroadbandCartActivity.addlusagedata = addlusagedata;
        startActivity(cartActivity);
    }
}
