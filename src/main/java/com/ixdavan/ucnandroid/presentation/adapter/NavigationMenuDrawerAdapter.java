/*
 * Feeds the navigation drawer's expandable list from a MenuDetails object. Each UCNMenuItem is a
 * group row with an icon, name and expand arrow, and its service list entries become child rows.
 * The highlighted row comes from the selected group and child positions kept in the UCNApplication
 * singleton, which the constructor resets to 0 and 0. Both row builders pass the possibly recycled
 * view to navMenuSelected. It sets either the active or the normal look, so every bind overwrites
 * whatever highlight the view carried before.
 */
package com.ixdavan.ucnandroid.presentation.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.object.menu.MenuDetails;
import com.ixdavan.ucnandroid.object.menu.UCNMenuItem;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;

/**
 * Sliding Navigation drawer adapter.
 * This is an expandable list adapter that is used to supply data to the navigation drawer.
 */
public class NavigationMenuDrawerAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Source of all groups and children; every lookup indexes getUCNMenuItems() by position.
     */
    MenuDetails menuDetails;

    /**
     * Instantiates a new Navigation menu drawer adapter.
     *
     * @param context     the context
     * @param menuDetails the object of MenuDetails
     */
    public NavigationMenuDrawerAdapter(Context context, MenuDetails menuDetails) {
        mContext = context;
        this.menuDetails = menuDetails;
        // Resets the shared selection so that a new adapter starts with group 0, child 0 as the
        // selection.
        UCNApplication.getInstance().setSelectedGroupPosition(0);
        UCNApplication.getInstance().setSelectedChildPosition(0);
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A group whose service list is null has no children, so null is returned instead of
        // indexing into it.
        if (menuDetails.getUCNMenuItems().get(groupPosition).getServiceLists() == null)
            return null;
        return menuDetails.getUCNMenuItems().get(groupPosition).getServiceLists().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // The cast expects the service list to hold plain service-name strings.
        String serviceName = (String) getChild(groupPosition, childPosition);


        // Inflates only when there is no view to recycle; a recycled view keeps its old text and
        // color until they are set below.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_item, null);
        }

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.expandedNavItemTitleTextView);


        txtListChild.setText(serviceName);


        // A child is highlighted only when both positions match the stored selection. For example,
        // group 2, child 1 needs selected group 2 and selected child 1.
        if (childPosition == UCNApplication.getInstance().getSelectedChildPosition() && groupPosition == UCNApplication.getInstance().getSelectedGroupPosition()) {
            navMenuSelected(groupPosition, true, convertView, true);
        } else {
            navMenuSelected(groupPosition, true, convertView, false);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // A null service list counts as zero children, which getGroupView uses to decide whether
        // the group row itself can be highlighted.
        if (menuDetails.getUCNMenuItems().get(groupPosition).getServiceLists() == null)
            return 0;

        return menuDetails.getUCNMenuItems().get(groupPosition).getServiceLists()
                .size();

    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the UCNMenuItem, which getGroupView and navMenuSelected cast back.
        return menuDetails.getUCNMenuItems().get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return menuDetails.getUCNMenuItems().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        UCNMenuItem menuItem = (UCNMenuItem) getGroup(groupPosition);
        String serviceName = menuItem.getServiceName();

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_group, null);
        }


        TextView menuName = (TextView) convertView
                .findViewById(R.id.navItemTitleTextView);

        ImageView icon = (ImageView) convertView.findViewById(R.id.navItemIconImageView);
        ImageView iconDownUp = (ImageView) convertView.findViewById(R.id.navItemArrowImageView);

        menuName.setText(serviceName);

        icon.setImageResource(menuItem.getMenuIconsNormal());


        // The arrow appears only for groups with a service list: up when expanded, down when
        // collapsed. Otherwise it is INVISIBLE, which still keeps its layout space.
        if (menuItem.getServiceLists() != null) {
            iconDownUp.setVisibility(View.VISIBLE);
            if (isExpanded) {
                iconDownUp.setImageResource(R.drawable.ic_arrow_up_gray);
            } else {
                iconDownUp.setImageResource(R.drawable.ic_arrow_down_gray);
            }
        } else {
            iconDownUp.setVisibility(View.INVISIBLE);
        }

        // Only a group without children can show as selected. A group with children is always
        // drawn normal, even when one of its children is the selection.
        if (getChildrenCount(groupPosition) == 0) {
            if (UCNApplication.getInstance().getSelectedGroupPosition() == groupPosition) {
                navMenuSelected(groupPosition, false, convertView, true);
            } else {
                navMenuSelected(groupPosition, false, convertView, false);
            }

        } else {
            navMenuSelected(groupPosition, false, convertView, false);
        }


        return convertView;
    }


    /**
     * Expects v to be a LinearLayout whose first child is the icon and whose second child is the
     * title. Child rows pass isChild true, so only their text color changes. Group rows also
     * switch between the active and normal icons. Any failed cast or lookup is caught and printed,
     * and the row keeps its previous look.
     */
    private void navMenuSelected(int groupPosition, boolean isChild, View v, boolean isSelected) {
        try {
            UCNMenuItem menuItem = (UCNMenuItem) getGroup(groupPosition);
            LinearLayout linearLayout;
            linearLayout = (LinearLayout) v;
            ImageView navItemIconImageView;
            navItemIconImageView = (ImageView) linearLayout
                    .getChildAt(0);
            TextView navItemTitleTextView = (TextView) linearLayout
                    .getChildAt(1);
            if (isSelected) {
                if (!isChild) {
                    navItemIconImageView.setImageResource(menuItem.getMenuIconsActive());
                }
                navItemTitleTextView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            } else {
                if (!isChild) {
                    navItemIconImageView.setImageResource(menuItem.getMenuIconsNormal());
                }
                navItemTitleTextView.setTextColor(ContextCompat.getColor(mContext, R.color.nav_header_text_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasStableIds() {
        // Ids follow positions rather than menu items, so they are reported as not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected.
        return true;
    }
}
