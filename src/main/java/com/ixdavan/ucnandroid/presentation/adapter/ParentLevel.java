package com.ixdavan.ucnandroid.presentation.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.model.MainUcnPackage;
import com.ixdavan.ucnandroid.presentation.activity.BouquetAndAlaCarte;

import java.util.ArrayList;

/**
 * Outer level of the bouquet list: one group per MainUcnPackage (opened at first show), whose one
 * child is a nested list of its packages backed by a SecondLevelAdapter.
 */
public class ParentLevel extends BaseExpandableListAdapter {

    private final BouquetAndAlaCarte activity;
    private final ArrayList<MainUcnPackage> mainUcnPackageArrayList;

    public ParentLevel(BouquetAndAlaCarte activity, ArrayList<MainUcnPackage> mainUcnPackageArrayList) {
        this.activity = activity;
        this.mainUcnPackageArrayList = mainUcnPackageArrayList;
    }

    @Override
    public int getGroupCount() {
        return mainUcnPackageArrayList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mainUcnPackageArrayList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mainUcnPackageArrayList.get(groupPosition).getUcnPackagesArrayList();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.row_first, parent, false);
            ((ExpandableListView) parent).expandGroup(groupPosition);
        }
        ((TextView) view.findViewById(R.id.txt_heading_pckg)).setText(mainUcnPackageArrayList.get(groupPosition).getHeaderName());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        SecondLevelExpandableListView secondLevel = new SecondLevelExpandableListView(activity);
        secondLevel.setGroupIndicator(null);
        secondLevel.setAdapter(new SecondLevelAdapter(activity, mainUcnPackageArrayList.get(groupPosition).getUcnPackagesArrayList()));
        return secondLevel;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
