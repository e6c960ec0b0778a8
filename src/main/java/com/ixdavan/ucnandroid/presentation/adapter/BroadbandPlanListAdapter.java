/*
 * Shows broadband plans in an expandable list, with each plan type as a group and its plans as
 * children, and lets the user pick a tenure for a plan. The constructor copies the plan types into
 * two lists: originalList stays whole, and filterData rebuilds planList from it before telling the
 * list view to refresh. Every getter reads planList. Tapping a child's details area or price opens
 * a dialog whose RecyclerView lists, through the inner PackTenureAdapter, the tenures kept by
 * getTenuresForPlan. Choosing a tenure opens the enquiry screen, going through the login screen
 * first when UCNApplication.LoginValues is empty.
 */
package com.ixdavan.ucnandroid.presentation.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.object.gson.broadband.planlisting.Multitenure;
import com.ixdavan.ucnandroid.object.gson.broadband.planlisting.Plan;
import com.ixdavan.ucnandroid.object.gson.broadband.planlisting.Planlist;
import com.ixdavan.ucnandroid.object.gson.broadband.planlisting.Plantype;
import com.ixdavan.ucnandroid.presentation.activity.EnquiryActivity;
import com.ixdavan.ucnandroid.presentation.activity.LoginActivity;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.callbacks.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class BroadbandPlanListAdapter extends BaseExpandableListAdapter {


    private Activity activity;
    /**
     * Groups currently shown. Every adapter getter reads this list, so it must only change
     * together with a call to notifyDataSetChanged, as filterData does.
     */
    private ArrayList<Plantype> planList = new ArrayList<>();
    /**
     * Full set of plan types from the constructor. filterData always searches this list, so
     * clearing the query brings back every plan.
     */
    private ArrayList<Plantype> originalList = new ArrayList<>();
    private int selectedMonth = 0;

    private String serviceID;

    /**
     * Highest group position that has already run its enter animation. Starting at -1 lets
     * position 0 animate.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Set when any enter animation ends. After that, runEnterAnimation returns at once, so only
     * groups bound before the first animation finishes slide in.
     */
    private boolean animationsLocked = false;
    /**
     * Nothing in this class sets it, so the start delay stays 0. If it were true, group 3 would
     * start after 20 * 3 = 60 ms.
     */
    private boolean delayEnterAnimation = false;

    /**
     * Each adapter holds an inflater obtained from its own activity.
     */
    private LayoutInflater inflater = null;


    /**
     * planListRaw and its plantype list must be non-null, since addAll throws on a null
     * collection. Both lists receive the same Plantype references, but they are separate lists, so
     * filtering one leaves the other's membership intact.
     */
    public BroadbandPlanListAdapter(Activity activity, final Planlist planListRaw, int selectedMonth) {
        super();
        this.activity = activity;
        planList.addAll(planListRaw.plantype);
        originalList.addAll(planListRaw.plantype);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getGroupCount() {
        return planList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if a group's plan list is null. Groups built by filterData always carry a
        // non-null list.
        return planList.get(groupPosition).plan.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return planList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return planList.get(groupPosition).plan.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, so after filterData removes groups the same id can name a different
        // plan type.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child id is its position within its group only, so children in different groups share
        // ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {


        ViewHolderGroup holder;
        Plantype group = (Plantype) getGroup(groupPosition);
        // A view is inflated and its holder stored in the tag only when there is no view to reuse.
        // Otherwise the tag already holds the holder from the earlier inflate.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.expandableview_details_header, null);
            holder = new ViewHolderGroup();
            holder.heading = (TextView) convertView.findViewById(R.id.txtvDetailsHeading);
            holder.arrow = (ImageView) convertView.findViewById(R.id.imgDetailsHeaderArrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderGroup) convertView.getTag();
        }

        // Runs before the text is set. The animation only moves and fades the view, so the content
        // bound below appears as the view fades in.
        runEnterAnimation(convertView, groupPosition);

        String heading = group.subplandisplayname;
        holder.heading.setText(heading);

        // The arrow is set on both branches because a recycled header may still show the other
        // state's image.
        if (isExpanded) {
            holder.arrow.setImageResource(R.drawable.ic_base_packuparrow);
        } else {
            holder.arrow.setImageResource(R.drawable.ic_base_packdownarrow);
        }

        return convertView;
    }

    private void runEnterAnimation(final View itemView, final int position) {

        if (animationsLocked) return;

        // Each position animates at most once, and only when it is higher than any position
        // animated before. For example, after groups 0 to 4 have animated, binding group 2 again
        // skips the animation.
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            itemView.setTranslationY(200);
            itemView.setAlpha(0.f);
            // Note: The delay is used to have the items appear one after another.
            itemView.animate()
                    .translationY(0)
                    .alpha(1.f)
                    .setStartDelay(delayEnterAnimation ? 20 * (position) : 0)
                    .setInterpolator(new DecelerateInterpolator(2.f))
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animationsLocked = true;
                        }
                    })
                    .start();
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        ViewHolderChild holderChild;
        final Plan plan = (Plan) getChild(groupPosition, childPosition);


        if (convertView == null) {
            convertView = inflater.inflate(R.layout.expandableview_bb_plan_item, null);
            holderChild = new ViewHolderChild();
            holderChild.planName = (TextView) convertView.findViewById(R.id.plan_name);
            holderChild.planDesc = (TextView) convertView.findViewById(R.id.plan_desc);
            holderChild.btnPlanPrice = (Button) convertView.findViewById(R.id.plan_price);
            holderChild.childViewDetails = (RelativeLayout) convertView.findViewById(R.id.plan_details);
            convertView.setTag(holderChild);
        }
        else {
            holderChild= (ViewHolderChild) convertView.getTag();
        }
        // Zero-priced tenures are dropped here, so the button shows the first priced tenure. With
        // prices "0" and "499", the first entry "0" passes the emptiness check, and "499" is
        // trimmed and formatted into amount_placeholder.
        ArrayList<Multitenure> filterList = getTenuresForPlan(plan);

        if (null != plan.multitenure && plan.multitenure.size() > 0 && !TextUtils.isEmpty(plan.multitenure.get(0).price) && !filterList.isEmpty())
            holderChild.btnPlanPrice.setText(String.format(activity.getString(R.string.amount_placeholder), filterList.get(0).price.trim()));
        else
            holderChild.btnPlanPrice.setText("");

        // Listeners are set on every bind so a recycled row opens the popup for the plan now
        // bound, not the one it showed before.
        holderChild.childViewDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPackTenurePopup(plan);
            }
        });
        holderChild.btnPlanPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPackTenurePopup(plan);
            }
        });

        // The name is the data limit, then " | Speed <speed>", with each part added only when
        // non-empty. For example, "100 GB | Speed 40 Mbps".
        String planName = "";
        if (!TextUtils.isEmpty(plan.datalimit)) {
            planName = planName + plan.datalimit;
        }
        if (!TextUtils.isEmpty(plan.speedupto)) {
            if (!TextUtils.isEmpty(planName)) {
                planName = planName + " | ";
            }
            planName = planName + "Speed " + plan.speedupto;
        }
        holderChild.planName.setText(planName);

        String planDesc = "";

        // The description holds the post-FUP speed and, only when upload and download match
        // ignoring case, that shared speed after a line break. For example, postfup "1 Mbps" with
        // both streams "40 Mbps" gives "Post FUP 1 Mbps\n| Up & Down stream 40 Mbps".
        if (!TextUtils.isEmpty(plan.postfup)) {
            if (!TextUtils.isEmpty(planDesc)) {
                planDesc = planDesc + " | ";
            }
            planDesc = planDesc + "Post FUP " + plan.postfup;

        }
        if (!TextUtils.isEmpty(plan.upstream) && !TextUtils.isEmpty(plan.downstream) && plan.upstream.equalsIgnoreCase(plan.downstream)) {
            if (!TextUtils.isEmpty(planDesc)) {
                planDesc = planDesc + "\n| ";
            }
            planDesc = planDesc + "Up & Down stream " + plan.upstream;
        }
        // GONE removes the blank line when there is no description. VISIBLE is set back because
        // the view may be recycled from a row where it was hidden.
        if (!TextUtils.isEmpty(planDesc)) {
            holderChild.planDesc.setVisibility(View.VISIBLE);
            holderChild.planDesc.setText(planDesc);
        } else {
            holderChild.planDesc.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        // Returning true lets the expandable list treat child rows as clickable, alongside the
        // click listeners set in getChildView.
        return true;
    }


    /**
     * Holds a header row's views in its tag so recycled headers skip findViewById.
     */
    public class ViewHolderGroup {
        TextView heading;
        ImageView arrow;
    }

    /**
     * Holds a plan row's views in its tag so recycled rows skip findViewById.
     */
    public class ViewHolderChild {
        TextView planName;
        TextView planDesc;
        Button btnPlanPrice;
        RelativeLayout childViewDetails;

    }


    /**
     * query must be non-null. A plan matches when its data limit, speed or subplan contains the
     * query, ignoring case. subplan is read without a null check, so each plan needs one. For
     * example, "gb" keeps plans whose data limit is "100 GB" and drops any group where no plan
     * matches.
     */
    public void filterData(String query) {
        query = query.toLowerCase();
        planList.clear();
        if (query.isEmpty()) {
            planList.addAll(originalList);
        } else {
            for (Plantype plantype : originalList) {
                List<Plan> plan = plantype.plan;
                ArrayList<Plan> filteredList = new ArrayList<Plan>();
                for (Plan pl : plan) {
                    if ((pl.datalimit != null && pl.datalimit.toLowerCase().contains(query)) || (pl.speedupto != null && pl.speedupto.toLowerCase().contains(query)) || pl.subplan.toLowerCase().contains(query)) {
                        filteredList.add(pl);
                    }
                }
                if (filteredList.size() > 0) {
                    // A copy of the group holds the matches; originalList keeps every plan.
                    Plantype matches = new Plantype();
                    matches.subplandisplayname = plantype.subplandisplayname;
                    matches.plan = filteredList;
                    planList.add(matches);
                }
            }
        }
        // Needed after planList is replaced so the list view recounts the groups and rebinds its
        // rows.
        notifyDataSetChanged();
    }


    public void showPackTenurePopup(final Plan plan) {
        // A list size is never negative, so the popup is built for every plan with a tenure list,
        // including one whose tenure list filters down to empty.
        if (plan.multitenure != null && plan.multitenure.size() >= 0) {
            // A new dialog is built on each tap, so tapping again opens another one.
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.popup_pack_tenure);
            // Width and height are written into the window's current attributes object to make the
            // dialog as wide as the screen and wrap its content's height.
            dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
            final LinearLayoutManager llm = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            RecyclerView listTenure = (RecyclerView) dialog.findViewById(R.id.list_tenure);
            TextView packName = (TextView) dialog.findViewById(R.id.tenure_pack_name_textview);
            TextView sbuTitle = (TextView) dialog.findViewById(R.id.tenure_plan_subtitle);
            // The dialog's heading shows the plan's subplan.
            packName.setText(plan.subplan);
            listTenure.setLayoutManager(llm);

            // This one handler is reached in two ways: through the touch listener added below, and
            // from each row's select button in PackTenureAdapter. Both pass the row position.
            RecyclerItemClickListener.OnItemClickListener listener = new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Positions refer to the filtered list shown in the popup
                    final Multitenure mt = getTenuresForPlan(plan).get(position);
                    // An empty LoginValues sends the user to LoginActivity with the chosen plan
                    // and tenure plus the enquiry screen's class name as extras. Otherwise
                    // EnquiryActivity opens directly with the same plan and tenure extras. The
                    // tenure comes from a list rebuilt at click time, which lines up with the rows
                    // because it uses the same filter on the same plan.
                    if (TextUtils.isEmpty(UCNApplication.LoginValues)) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("isDigitalLoginType", false);
                        intent.putExtra("class_name", EnquiryActivity.class.getSimpleName());
                        intent.putExtra("selected_bb_plan", plan);
                        intent.putExtra("selected_bb_tenure", mt);
                        activity.startActivity(intent);
                    } else {

                        Intent intent = new Intent(activity, EnquiryActivity.class);
                        intent.putExtra("selected_bb_plan", plan);
                        intent.putExtra("selected_bb_tenure", mt);
                        activity.startActivity(intent);
                    }
                }
            };
            listTenure.addOnItemTouchListener(new RecyclerItemClickListener(activity, listener));

            // The same filtered list is given to the adapter, so row positions match the indices
            // used in onItemClick.
            ArrayList<Multitenure> filterList = getTenuresForPlan(plan);

            PackTenureAdapter dAdapter = new PackTenureAdapter(activity, filterList, listener);
            listTenure.setAdapter(dAdapter);
            // Shown only after the adapter is attached, so the tenure rows are bound as the dialog
            // opens.
            dialog.show();
        }
    }

    // Keeps tenures with a price that is non-zero or cannot be parsed
    private ArrayList<Multitenure> getTenuresForPlan(final Plan plan) {
        // A null tenure list gives an empty result. Prices are parsed as doubles: "0" and "0.00"
        // are dropped, "499" is kept and a null price is skipped. A value that fails to parse,
        // such as "499/-", is kept by the catch.
        ArrayList<Multitenure> filterList = new ArrayList<>();
        if (plan.multitenure == null) return filterList;
        for (Multitenure mt : plan.multitenure) {
            try {
                if (mt.price != null && Double.valueOf(mt.price) != 0) {
                    filterList.add(mt);
                }
            } catch (NumberFormatException e) {
                filterList.add(mt);
            }
        }
        return filterList;
    }

    /**
     * Lists one plan's tenures in the popup. It keeps the given list by reference and indexes rows
     * into it. Each row's select button passes its position to the listener supplied by the
     * caller.
     */
    public class PackTenureAdapter extends RecyclerView.Adapter<PackTenureAdapter.DataObjectHolder> {
        private List<Multitenure> multitenures;
        Activity activity;
        RecyclerItemClickListener.OnItemClickListener mlistener;

        public class DataObjectHolder extends RecyclerView.ViewHolder {
            TextView tenureMonth;
            Button tenureAmount;
            Button selectTenure;
            View tenureView;
            RelativeLayout tenureContainer, rootView;

            public DataObjectHolder(View itemView) {
                super(itemView);
                tenureMonth = (TextView) itemView.findViewById(R.id.tenure_month_textview);
                tenureAmount = (Button) itemView.findViewById(R.id.plan_price);
                selectTenure = (Button) itemView.findViewById(R.id.select_tenure_button);
                tenureView = itemView.findViewById(R.id.tenure_item_separator);
                // The item layout's root must be a RelativeLayout, or this cast throws.
                rootView = (RelativeLayout) itemView;
                tenureContainer = (RelativeLayout) itemView.findViewById(R.id.tenure_container);
            }
        }

        public PackTenureAdapter(final Activity activity, final List<Multitenure> multitenures, RecyclerItemClickListener.OnItemClickListener mlistener) {
            this.activity = activity;
            this.multitenures = multitenures;
            this.mlistener = mlistener;

        }

        @Override
        public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against the parent with attachToRoot false keeps the root's layout
            // parameters and leaves attaching the view to the RecyclerView.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_pack_tenure, parent, false);

            return new DataObjectHolder(view);
        }

        @Override
        public void onBindViewHolder(DataObjectHolder holder, final int position) {
            String monthValue;
            // Switching on a String throws NullPointerException if tenure is null. The four listed
            // month counts get named labels; any other value, such as "24", shows as the number
            // followed by the months string.
            switch (multitenures.get(position).tenure) {
                case "1":
                    monthValue = "Monthly";
                    break;
                case "3":
                    monthValue = "Quaterly";
                    break;
                case "6":
                    monthValue = "Half Yearly";
                    break;
                case "12":
                    monthValue = "Yearly";
                    break;
                default:
                    monthValue = multitenures.get(position).tenure + " " + activity.getResources().getString(R.string.months);
                    break;
            }
            holder.tenureMonth.setText(monthValue);
            // The price is shown untrimmed after the rupees string and a space, for example the
            // rupees string followed by " 499".
            holder.tenureAmount.setText(activity.getString(R.string.rupees) + " " + multitenures.get(position).price);
            holder.selectTenure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at bind time. A new listener is set on every bind, so a
                    // recycled row reports its current position.
                    mlistener.onItemClick(v, position);
                }
            });
            // The separator is hidden under the last row only, and set on every bind because
            // rows are recycled.
            if (position == getItemCount() - 1) {
                holder.tenureView.setVisibility(View.INVISIBLE);
            } else {
                holder.tenureView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // Reads the list given to the constructor, so its size matches the positions used by
            // onItemClick.
            return multitenures.size();
        }

    }
}
