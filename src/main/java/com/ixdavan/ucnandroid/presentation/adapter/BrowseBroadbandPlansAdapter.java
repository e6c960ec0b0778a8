/*
 * Shows one of three lists of broadband offers from a parsed response in a RecyclerView, with
 * planType choosing which list is used. Each kind keeps two lists: the full one read from the
 * response, and a "temp" list that is what is actually shown. Binding and counting read only the
 * temp list, and the filter replaces it with substring matches or with the full list again. The
 * listener is told when the empty view should show or hide, and it receives the entry whose price
 * button was tapped.
 */
package com.ixdavan.ucnandroid.presentation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.object.gson.broadband.plan.Addlusagedata;
import com.ixdavan.ucnandroid.object.gson.broadband.plan.BroadBandPlanRootObject;
import com.ixdavan.ucnandroid.object.gson.broadband.plan.Customerdetail;
import com.ixdavan.ucnandroid.object.gson.broadband.plan.Plandetail;

import java.util.ArrayList;
import java.util.List;

public class BrowseBroadbandPlansAdapter extends RecyclerView.Adapter<BrowseBroadbandPlansAdapter.ViewHolder> implements Filterable {

    /**
     * Kept after construction so that an empty filter query can read the full lists from it again.
     */
    private final BroadBandPlanRootObject broadBandPlanRootObject;
    // 1: customer renewal, 2: plan change, 3: top-up
    private final int planType;
    /**
     * Only the list matching planType is ever assigned; the other two stay null.
     */
    private List<Customerdetail> customerDetails;
    private List<Plandetail> planDetails;
    private List<Addlusagedata> topupDetails;

    /**
     * Start as the very same list objects as the full lists, not copies, and are later replaced
     * with filter results.
     */
    private List<Customerdetail> tempCustomerDetails;
    private List<Plandetail> tempPlanDetails;
    private List<Addlusagedata> tempTopupDetails;

    /**
     * Gets the empty-view toggles and the renewal, plan-change or top-up request for a tapped
     * price button.
     */
    private PlanDataChangeListener changeListener;

    public interface PlanDataChangeListener
    {
        void setEmptyView();

        void removeEmptyView();

        void changePlanRequested(Plandetail plandatum);

        void topUpRequested(Addlusagedata topupData);

        void renewalRequested(Customerdetail renewalData);
    }

    /**
     * initInitialData must run before initialFilteredData, because the second one only copies the
     * references that the first one sets.
     */
    public BrowseBroadbandPlansAdapter(BroadBandPlanRootObject broadBandPlanRootObject, int planType, PlanDataChangeListener changeListener) {

        this.broadBandPlanRootObject=broadBandPlanRootObject;
        this.planType=planType;
        this.changeListener=changeListener;
        initInitialData();
        initialFilteredData();

    }

    /**
     * Assigns references only, so before any filtering the shown list and the full list are the
     * same object.
     */
    private void initialFilteredData() {
        switch (planType) {
            case 1:
                tempCustomerDetails=customerDetails;
                break;
            case 2:
                tempPlanDetails=planDetails;
                break;
            case 3:
                tempTopupDetails=topupDetails;
                break;
        }
    }

    /**
     * If planType is not 1, 2 or 3, no list is set at all.
     */
    private void initInitialData() {
        switch (planType) {
            case 1:
                customerDetails=broadBandPlanRootObject.responseinfo.customerdetails;
                break;
            case 2:
                planDetails=broadBandPlanRootObject.responseinfo.plandetails;
                break;
            case 3:
                topupDetails=broadBandPlanRootObject.responseinfo.addlusagedata;
                break;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bb_plan_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Needed to read the amount format string from resources.
        final Context context=holder.mView.getContext();
        switch (planType) {
            case 1:
                // When the shown list is null or empty, the row is left as it is and the empty
                // view is requested instead.
                if(tempCustomerDetails!=null && tempCustomerDetails.size()>0) {
                    changeListener.removeEmptyView();
                    // Renewal rows show plan_name, while plan-change and top-up rows show
                    // plan_code.
                    holder.mPlanName.setText(tempCustomerDetails.get(position).plan_name);
                    holder.mPlanValidity.setText("Validity: " + tempCustomerDetails.get(position).plan_validity);
                    // The price is passed through the amount_placeholder format string from
                    // resources.
                    holder.mPlanPrice.setText(String.format(context.getResources().getString(R.string.amount_placeholder), tempCustomerDetails.get(position).plan_price));
                    holder.mPlanPrice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click uses the position captured at bind time and reads it from
                            // whatever the shown list is at the moment of the tap.
                            changeListener.renewalRequested(tempCustomerDetails.get(position));
                        }
                    });
                }
                else
                    changeListener.setEmptyView();
                break;
            case 2:
                if(tempPlanDetails!=null && tempPlanDetails.size()>0) {
                    changeListener.removeEmptyView();
                    holder.mPlanName.setText(tempPlanDetails.get(position).plan_code);
                    holder.mPlanValidity.setText("Validity: " + tempPlanDetails.get(position).plan_validity);
                    holder.mPlanPrice.setText(String.format(context.getResources().getString(R.string.amount_placeholder), tempPlanDetails.get(position).rate));
                    holder.mPlanPrice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            changeListener.changePlanRequested(tempPlanDetails.get(position));
                        }
                    });
                }
                else
                    changeListener.setEmptyView();
                break;

            case 3:
                if(tempTopupDetails!=null && tempTopupDetails.size()>0) {
                    changeListener.removeEmptyView();
                    holder.mPlanName.setText(tempTopupDetails.get(position).plan_code);
                    // Top-ups show their usage quota where the other kinds show validity.
                    holder.mPlanValidity.setText("Plan usage quota: " + tempTopupDetails.get(position).plan_qouta);
                    holder.mPlanPrice.setText(String.format(context.getResources().getString(R.string.amount_placeholder), tempTopupDetails.get(position).rate));
                    holder.mPlanPrice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            changeListener.topUpRequested(tempTopupDetails.get(position));
                        }
                    });
                }
                else
                    changeListener.setEmptyView();
                break;
        }
    }

    @Override
    public int getItemCount() {

        // Stays 0 when planType matches none of the cases.
        int size=0;
        switch (planType)
        {
            case 1:
                // The shown list for the chosen kind must be non-null here, because size() is
                // called on it directly.
                size=tempCustomerDetails.size();
                break;
            case 2:
                size=tempPlanDetails.size();
                break;
            case 3:
                size=tempTopupDetails.size();
                break;
        }
        return size;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mPlanName;
        public final TextView mPlanValidity;
        public final Button mPlanPrice;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mPlanName = (TextView) view.findViewById(R.id.planName);
            mPlanValidity = (TextView) view.findViewById(R.id.validity);
            mPlanPrice = (Button) view.findViewById(R.id.btnPlanPrice);

        }
    }

    @Override
    public Filter getFilter() {
        // A new Filter is created on every call; it works on the adapter's fields, not on state of
        // its own.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                FilterResults filterResults = new FilterResults();
                // An empty query re-reads the full lists from the root object and returns them
                // unfiltered.
                if (charString.isEmpty())
                {
                    initInitialData();

                    switch (planType) {
                        case 1:
                            filterResults.values = customerDetails;
                            break;
                        case 2:
                            filterResults.values = planDetails;
                            break;
                        case 3:
                            filterResults.values = topupDetails;
                            break;
                    }

                }
                else {
                    switch (planType) {
                        case 1:
                            // Filled here on the filter's worker thread; publishResults hands it
                            // to the shown list on the UI thread.
                            List<Customerdetail> filteredCust = new ArrayList<Customerdetail>();
                            // The match is a case-insensitive substring test on plan_name or
                            // plan_code. For example, the query "fib" keeps an entry whose name is
                            // "Fiber 50".
                            for (Customerdetail cust : customerDetails) {
                                if (cust.plan_name.toLowerCase().contains(charString.toLowerCase()) || cust.plan_code.toLowerCase().contains(charString.toLowerCase())) {
                                    filteredCust.add(cust);
                                }
                            }
                            filterResults.values=filteredCust;
                            break;
                        case 2:
                            List<Plandetail> filteredPlan = new ArrayList<Plandetail>();
                            // Plan details are matched on plan_code or plan_desc rather than on a
                            // name.
                            for (Plandetail plan : planDetails) {
                                if (plan.plan_code.toLowerCase().contains(charString.toLowerCase()) || plan.plan_desc.toLowerCase().contains(charString.toLowerCase())) {
                                    filteredPlan.add(plan);
                                }
                            }
                            filterResults.values=filteredPlan;
                            break;
                        case 3:
                            List<Addlusagedata> filteredTopup = new ArrayList<Addlusagedata>();
                            for (Addlusagedata topup : topupDetails) {
                                // Top-ups use the same code-or-description test as plan details.
                                if (topup.plan_code.toLowerCase().contains(charString.toLowerCase()) || topup.plan_desc.toLowerCase().contains(charString.toLowerCase())) {
                                    filteredTopup.add(topup);
                                }
                            }
                            filterResults.values=filteredTopup;
                            break;
                    }
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                // A filtering that threw answers no values, and the shown list stays as it is. A
                // wrongly typed result throws inside the try, is only printed, and the list is
                // still redrawn below.
                if (filterResults.values == null)
                    return;
                try {
                    switch (planType) {
                        case 1:
                            // Unchecked cast; the result list becomes the shown list.
                            tempCustomerDetails = (List<Customerdetail>) filterResults.values;

                            if(tempCustomerDetails.isEmpty())
                                changeListener.setEmptyView();
                            else {
                                changeListener.removeEmptyView();
                                // Signals the whole new list as inserted from index 0; the full
                                // redraw below follows in every case.
                                notifyItemRangeInserted(0, tempCustomerDetails.size());
                            }
                            break;
                        case 2:
                            tempPlanDetails = (List<Plandetail>) filterResults.values;

                            if(tempPlanDetails.isEmpty())
                                changeListener.setEmptyView();
                            else {
                                changeListener.removeEmptyView();
                                notifyItemRangeInserted(0, tempPlanDetails.size());
                            }
                            break;
                        case 3:
                            tempTopupDetails = (List<Addlusagedata>) filterResults.values;

                            if(tempTopupDetails.isEmpty())
                                changeListener.setEmptyView();
                            else {
                                changeListener.removeEmptyView();
                                notifyItemRangeInserted(0, tempTopupDetails.size());
                            }
                            break;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Runs for every non-null result, including an empty one or one that failed the
                // cast, so the RecyclerView always re-reads getItemCount.
                notifyDataSetChanged();
            }
        };
    }
}
