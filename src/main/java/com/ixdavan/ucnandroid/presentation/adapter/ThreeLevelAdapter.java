/*
 * Shows packages as a three-level expandable list: each top-level group shows a header, and its
 * single child is a nested SecondLevelExpandableListView driven by a SecondLevelAdapter over that
 * group's UcnPackages list. Groups open on their own when their header view is first inflated.
 */
package com.ixdavan.ucnandroid.presentation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.model.MainUcnPackage;
import com.ixdavan.ucnandroid.model.UcnPackages;

import java.util.ArrayList;

public class ThreeLevelAdapter extends  BaseExpandableListAdapter{

    private Context context;
    private ArrayList<MainUcnPackage> mainUcnPackageArrayList;
    private ArrayList<UcnPackages> ucnPackagesArrayList;


    public ThreeLevelAdapter(Context context, ArrayList<MainUcnPackage> mainUcnPackageArrayList) {
        this.context = context;
        this.mainUcnPackageArrayList = mainUcnPackageArrayList;
    }


    /**
     * Returns the child index rather than a data object.
     */
    @Override
    public Object getChild(int i, int i1) {
        return i1;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    /**
     * Builds the nested list from the group's own package list, with the default group indicator
     * removed.
     */
    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {

        // A new nested list view of this group's packages is made on every call. The recycled view
        // is ignored.
        SecondLevelExpandableListView secondLevelELV = new SecondLevelExpandableListView(context);
        secondLevelELV.setGroupIndicator(null);
        secondLevelELV.setAdapter(new SecondLevelAdapter(context, mainUcnPackageArrayList.get(i).getUcnPackagesArrayList()));
        return secondLevelELV;
    }

    /**
     * Every group has exactly one child, which is the whole nested list.
     */
    @Override
    public int getChildrenCount(int i) {
        return 1;
    }

    @Override
    public Object getGroup(int i) {
        return i;
    }

    @Override
    public int getGroupCount() {
        return mainUcnPackageArrayList.size();
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    /**
     * The group is expanded only when a new header view is inflated, so a group the user collapses
     * is not reopened when its view is recycled.
     */
    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {

        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.row_first, null);
            ((ExpandableListView) viewGroup).expandGroup(i);
        }
        TextView txt_heading_pckg = (TextView) view.findViewById(R.id.txt_heading_pckg);

        txt_heading_pckg.setText(mainUcnPackageArrayList.get(i).getHeaderName());
        return view;
    }

    /**
     * Ids are the positions themselves, so they stay stable only while the group list does not
     * change.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

}
