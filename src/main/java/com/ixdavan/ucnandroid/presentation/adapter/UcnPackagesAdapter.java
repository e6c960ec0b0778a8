/*
 * Feeds an ExpandableListView with one group per PackagePaymentDetails, headed by its section
 * name, and one child row per entry in that group's PackageChannlAmountDetails list, showing the
 * package name and amount. Every child lookup goes through the group's nested list, so group and
 * child positions must stay within the list given to the constructor. getGroupView expands each
 * group as it draws it, so groups show their children without a tap. The constructor initialises
 * SharedPreferencesManager and needs an Activity context.
 */
package com.ixdavan.ucnandroid.presentation.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.common.JsonParserUsingVolleyLibrary;
import com.ixdavan.ucnandroid.db.SharedPreferencesManager;
import com.ixdavan.ucnandroid.model.PackageChannlAmountDetails;
import com.ixdavan.ucnandroid.model.PackagePaymentDetails;

import java.util.ArrayList;

public class UcnPackagesAdapter extends BaseExpandableListAdapter {

    private Context context;
    private JsonParserUsingVolleyLibrary jsonParserUsingVolleyLibrary;
    private ArrayList<PackageChannlAmountDetails> packageChannlAmountDetailsArrayList = new ArrayList<>();
    private ArrayList<PackagePaymentDetails> packagePaymentDetailsArrayList;

    public UcnPackagesAdapter(Context context, ArrayList<PackagePaymentDetails> packagePaymentDetails) {
        this.context = context;
        this.packagePaymentDetailsArrayList = packagePaymentDetails;

        // The cast throws ClassCastException if the adapter is built with a non-Activity context,
        // such as the application context.
        SharedPreferencesManager.init((Activity) context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Reads straight from the group's nested list; an out-of-range child position throws
        // IndexOutOfBoundsException.
        return packagePaymentDetailsArrayList.get(groupPosition).getPackageChannlAmountDetailsArrayList().get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        packageChannlAmountDetailsArrayList = packagePaymentDetailsArrayList.get(groupPosition).getPackageChannlAmountDetailsArrayList();


        final PackageChannlAmountDetails packageChannlAmountDetails = packagePaymentDetailsArrayList.get(groupPosition).getPackageChannlAmountDetailsArrayList().get(childPosition);


        ViewHolder holder = null;
        // A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
        // run only once per inflated view.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_child_view_payment, null);
            holder = new ViewHolder();
            holder.txt_ServiceName = (TextView) convertView.findViewById(R.id.txt_ServiceName);
            holder.txt_BouquteAmount = (TextView) convertView.findViewById(R.id.txt_BouquteAmount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView
                    .getTag();
        }

        // Any exception while filling the row is printed, and the view is still returned.
        try {
            holder.txt_ServiceName.setText(packageChannlAmountDetails.getPackageName());
            // The amount is shown after the str_rupee string and a space; for an amount of 250 the
            // text is that string followed by " 250".
            holder.txt_BouquteAmount.setText(context.getResources().getString(R.string.str_rupee) + " " +
                    packageChannlAmountDetails.getPackageAmount());

        } catch (Exception ex) {

            ex.printStackTrace();
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Children are counted from the nested list on each call, so an updated list appears after
        // notifyDataSetChanged.
        return packagePaymentDetailsArrayList.get(groupPosition).getPackageChannlAmountDetailsArrayList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return packagePaymentDetailsArrayList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return packagePaymentDetailsArrayList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        PackagePaymentDetails paymentDetails = (PackagePaymentDetails) getGroup(groupPosition);


        ExpandableListView mExpandableListView = (ExpandableListView) parent;
        // Expanding here runs each time the group is drawn, so a group collapsed by the user opens
        // again on its next redraw.
        mExpandableListView.expandGroup(groupPosition);
        if (null == convertView) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_parent_payment, null);
        }
        Boolean Flag = false;


        TextView txt_heading = (TextView) convertView.findViewById(R.id.txt_heading);
        txt_heading.setText(paymentDetails.getSectionName());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    class ViewHolder {
        TextView txt_ServiceName;
        TextView txt_BouquteAmount;
    }


}
