/*
 * Builds the navigation drawer for the broadband dashboard. It has a header with the signed-in
 * user's name and customer number, a footer with the app version that opens a license dialog, and
 * an expandable menu fed by ExpandableListDataSource. Menu clicks either swap the fragment in
 * dashboardFragmentContainer (pushing a back-stack entry and recording its menu position in
 * UCNApplication), start an activity, or run one of two logout paths. The highlighted entry lives
 * in UCNApplication.selectedGroupPosition and selectedChildPosition. A back-stack listener,
 * registered only between onResume and onPause, recomputes it from whichever fragment is showing.
 */
package com.ixdavan.ucnandroid.presentation.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.object.menu.MenuItemPosition;
import com.ixdavan.ucnandroid.object.menu.UCNMenuItem;
import com.ixdavan.ucnandroid.presentation.activity.LoginActivity;
import com.ixdavan.ucnandroid.presentation.activity.NonLoggedDashboardActivity;
import com.ixdavan.ucnandroid.presentation.activity.UserBroadbandDashboardActivity;
import com.ixdavan.ucnandroid.presentation.adapter.NavigationMenuDrawerAdapter;
import com.ixdavan.ucnandroid.presentation.application.BroadbandUser;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.application.UCNCart;
import com.ixdavan.ucnandroid.presentation.datasource.ExpandableListDataSource;

/**
 * Drawer fragment; every click handler reads the hosting activity's support fragment manager, so
 * it assumes it is attached to an activity that owns dashboardFragmentContainer.
 */
public class BroadbandDrawerFragment extends Fragment {

    /**
     * Set in onCreateView and used by addDrawerItems to install the adapter and listeners.
     */
    private ExpandableListView mExpandableListView;
    /**
     * Stays null until addDrawerItems runs; navigationViewHighlightItem checks for null because
     * the back-stack listener could fire before then. It always holds a
     * NavigationMenuDrawerAdapter, which is why callers cast it to reach notifyDataSetChanged.
     */
    private ExpandableListAdapter mExpandableListAdapter;

    /**
     * Header fields, filled once from the BroadbandUser singleton when the view is created and not
     * refreshed afterwards.
     */
    private TextView userName, accNo;

    /**
     * Inflates the drawer, attaches the header and footer to the list, then calls addDrawerItems
     * to install the adapter and click handling.
     */
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        //get the layout of drawer menu
        View drawerView = inflater.inflate(R.layout.drawer_layout, container, false);

        //initialize the view
        mExpandableListView = (ExpandableListView) drawerView.findViewById(R.id.navList);

        LayoutInflater li = LayoutInflater.from(getActivity());

        // Inflated against the list so it gets list layout params, but not attached here;
        // addHeaderView attaches it below.
        View mHeaderView = li.inflate(R.layout.nav_broadband_header, mExpandableListView, false);
        userName = (TextView) mHeaderView.findViewById(R.id.nav_header_user_name);

        // If there is no BroadbandUser or its username is empty, the header keeps whatever text
        // the layout defines.
        if (BroadbandUser.getInstance() != null && !TextUtils.isEmpty(BroadbandUser.getInstance().getCustomerinfo().username)) {
            userName.setText(BroadbandUser.getInstance().getCustomerinfo().username);
        }

        accNo = (TextView) mHeaderView.findViewById(R.id.nav_header_account_no);
        // This uses the same username test as above, so the customer number shows only when a
        // username is present.
        if (BroadbandUser.getInstance() != null && !TextUtils.isEmpty(BroadbandUser.getInstance().getCustomerinfo().username)) {
            accNo.setText("User ID: " + BroadbandUser.getInstance().getCustomerinfo().customerno);
        }

        View mFooterView = li.inflate(R.layout.nav_footer, mExpandableListView, false);
        TextView txtVersion = (TextView) mFooterView.findViewById(R.id.txtVersion);
        // The version comes from this app's own package info; if the lookup throws
        // NameNotFoundException, the stack trace is printed and the footer keeps its layout text.
        try {
            txtVersion.setText("Version: " + getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The footer opens the same bundled license page as the License menu entry.
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OSSLicenseDialog ossLicenseDialog = new OSSLicenseDialog(getActivity());
                ossLicenseDialog.loadUrl("file:///android_asset/license_notice.html");
                ossLicenseDialog.show();
            }
        });

        // Both views are added before addDrawerItems calls setAdapter; on older Android releases,
        // adding a header after setAdapter throws. Group positions passed to the click listeners
        // are group indices, so the header does not shift them.
        mExpandableListView.addFooterView(mFooterView);
        mExpandableListView.addHeaderView(mHeaderView);

        // A header tap only asks UCNApplication to trim its cache for this activity.
        mHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UCNApplication.getInstance().trimCache(getActivity());
            }
        });

        // Ripple drawables exist only from API 21, so older devices keep the default selector.
        if (Build.VERSION.SDK_INT >= 21)
            mExpandableListView.setSelector(R.drawable.rippleeffect);

        addDrawerItems();

        return drawerView;
    }

    /**
     * Maps the fragment now in the container to a drawer position and redraws the list.
     * DashBoardFragment forces group 0 with no child (-1). EditProfileFragment only redraws and
     * keeps the last selection. Any other fragment is looked up in the map filled by the click
     * handlers; if it was never recorded, nothing changes and nothing redraws.
     */
    public void navigationViewHighlightItem() {
        //check current fragment page
        Fragment mFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.dashboardFragmentContainer);
        if (mFragment != null) {
            if (mFragment instanceof DashBoardFragment) {
                UCNApplication.getInstance().selectedGroupPosition = 0;
                UCNApplication.getInstance().selectedChildPosition = -1;
                if (mExpandableListAdapter != null)
                    ((NavigationMenuDrawerAdapter) mExpandableListAdapter).notifyDataSetChanged();
            } else if (mFragment instanceof EditProfileFragment) {
                if (mExpandableListAdapter != null)
                    ((NavigationMenuDrawerAdapter) mExpandableListAdapter).notifyDataSetChanged();
            } else {
                MenuItemPosition menuItemPosition = (UCNApplication.getInstance()).getMenuItemPositionFromMap(mFragment);
                if (menuItemPosition != null) {
                    UCNApplication.getInstance().selectedGroupPosition = menuItemPosition.getGroupPosition();
                    UCNApplication.getInstance().selectedChildPosition = menuItemPosition.getChildPosition();
                    if (mExpandableListAdapter != null)
                        ((NavigationMenuDrawerAdapter) mExpandableListAdapter).notifyDataSetChanged();
                }
            }
        } else {
            // An empty container, for example after the last back-stack entry is popped, is handed
            // on as a back press to the activity.
            getActivity().onBackPressed();
        }
    }

    /**
     * Kept as one final instance so that onPause removes exactly the listener that onResume added.
     */
    private final FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            navigationViewHighlightItem();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Listening only while resumed means back-stack changes made while the fragment is paused
        // do not update the highlight until the next change.
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
    }

    @Override
    public void onPause() {
        // Removed before super.onPause, which mirrors the order used in onResume.
        getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onPause();
    }

    /**
     * Builds the adapter from the broadband menu data and wires the group and child click
     * handling.
     */
    private void addDrawerItems() {

        mExpandableListAdapter = new NavigationMenuDrawerAdapter(getActivity(),
                ExpandableListDataSource.getBroadbandDetails(getActivity()));
        mExpandableListView.setAdapter(mExpandableListAdapter);

        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });

        mExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });

        // Group taps toggle expansion here and return true, so the list's own toggle is consumed;
        // otherwise the group would toggle twice and stay as it was.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(final ExpandableListView parent, View view, final int groupPosition, long id) {

                if (!parent.isGroupExpanded(groupPosition)) {
                    parent.expandGroup(groupPosition, true);
                } else {
                    parent.collapseGroup(groupPosition);
                }

                // Only groups with no children act as menu actions; a group with children just
                // expands or collapses.
                if (parent.getExpandableListAdapter().getChildrenCount(groupPosition) == 0) {

                    // The action runs 100 ms later on the current (UI) thread's looper; parent and
                    // groupPosition are final so the runnable can read them then.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Items are matched by their display name against string resources.
                            // Logout uses an exact match; the other names ignore case.
                            UCNMenuItem mUCNMenuItem = (UCNMenuItem) ((NavigationMenuDrawerAdapter) parent.getExpandableListAdapter()).getGroup(groupPosition);
                            //logout
                            if (mUCNMenuItem.getServiceName().equals(getString(R.string.logout_title))) {
                                onLogout();
                            } else if (mUCNMenuItem.getServiceName().equalsIgnoreCase(getString(R.string.license))) {
                                // The drawer is closed only when the host is
                                // UserBroadbandDashboardActivity; any other host leaves it as it
                                // is.
                                if (getActivity() instanceof UserBroadbandDashboardActivity) {
                                    ((UserBroadbandDashboardActivity) getActivity()).closeDrawer();
                                }

                                OSSLicenseDialog ossLicenseDialog = new OSSLicenseDialog(getActivity());
                                ossLicenseDialog.loadUrl("file:///android_asset/license_notice.html");
                                ossLicenseDialog.show();
                            } else if (mUCNMenuItem.getServiceName().equalsIgnoreCase(getString(R.string.switch_to_digital))) {

                                // This path clears the session and opens the digital-cable login,
                                // not the logged-out dashboard.
                                logoutAndSwitchToDigital();

                            } else {
                                if (getActivity() instanceof UserBroadbandDashboardActivity) {
                                    ((UserBroadbandDashboardActivity) getActivity()).closeDrawer();
                                }

                                // Fragment items normally replace the container, but Contact Us is
                                // started as an activity even though it is flagged as a fragment.
                                // The highlight is then recomputed from the fragment still
                                // showing.
                                if (mUCNMenuItem.isFragment()) {

                                    if (mUCNMenuItem.getServiceName().equals(getString(R.string.contact_us_title))) {
                                        // This static flag is cleared before any drawer-started
                                        // activity; it is not reset anywhere in this class.
                                        UCNApplication.animateCartPage = false;
                                        //open respective activity
                                        Intent mIntent = new Intent(getActivity(), mUCNMenuItem.getCallerclass());
                                        startActivity(mIntent);
                                        navigationViewHighlightItem();
                                    } else {

                                        //check  current fragment page
                                        Fragment mFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.dashboardFragmentContainer);

                                        //if the fragment is not the same as selected fragment in navigation menu
                                        if (mFragment != null && mFragment != mUCNMenuItem.getMyFragment()) {

                                            // Child -1 marks the group itself. The map entry lets
                                            // navigationViewHighlightItem restore this selection
                                            // later; for example, tapping group 3 stores (3, -1)
                                            // for that fragment, and returning to it via back
                                            // selects group 3 again.
                                            UCNApplication.getInstance().selectedGroupPosition = groupPosition;
                                            UCNApplication.getInstance().selectedChildPosition = -1;

                                            UCNApplication.getInstance().setMenuItemPositionInMap(mUCNMenuItem.getMyFragment(),
                                                    new MenuItemPosition(groupPosition, -1));

                                            //open that page
                                            getActivity().getSupportFragmentManager()
                                                    .beginTransaction()
                                                    .addToBackStack(mUCNMenuItem.getCallerclass().getSimpleName())
                                                    .replace(R.id.dashboardFragmentContainer, mUCNMenuItem.getMyFragment(),
                                                            mUCNMenuItem.getCallerclass().getSimpleName())
                                                    .commit();

                                        }
                                    }
                                } else {
                                    // Items not flagged as fragments always open their caller
                                    // class as an activity, with no extras.
                                    UCNApplication.animateCartPage = false;
                                    //open respective activity
                                    Intent mIntent = new Intent(getActivity(), mUCNMenuItem.getCallerclass());
                                    startActivity(mIntent);
                                }

                                ((NavigationMenuDrawerAdapter) parent.getExpandableListAdapter()).notifyDataSetChanged();
                            }


                        }
                    }, 100);

                }

                // Returning true stops ExpandableListView from doing its own expand or collapse.
                return true;
            }
        });

        // A child tap acts on its parent group's UCNMenuItem; childPosition only picks the entry
        // within that group.
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition,
                                        int childPosition, long id) {

                if (getActivity() instanceof UserBroadbandDashboardActivity) {
                    ((UserBroadbandDashboardActivity) getActivity()).closeDrawer();
                }

                // getGroup, not getChild, is used here: the group item holds the caller class,
                // fragment and service list for all of its children.
                UCNMenuItem mUCNMenuItem = (UCNMenuItem) ((NavigationMenuDrawerAdapter) parent.getExpandableListAdapter()).getGroup(groupPosition);

                if (mUCNMenuItem.isFragment()) {

                    //check current fragment page
                    Fragment mFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.dashboardFragmentContainer);

                    //if the current fragment is not the same as selected fragment in navigation menu
                    if (mFragment != null && mFragment != mUCNMenuItem.getMyFragment()) {

                        // A tap on child 1 of group 2 stores (2, 1), both as the current selection
                        // and as the map entry for that fragment. As with groups, nothing happens
                        // if the container is empty or already shows that same fragment instance.
                        UCNApplication.getInstance().selectedGroupPosition = groupPosition;
                        UCNApplication.getInstance().selectedChildPosition = childPosition;

                        UCNApplication.getInstance().setMenuItemPositionInMap(mUCNMenuItem.getMyFragment(),
                                new MenuItemPosition(groupPosition, childPosition));

                        //open that page
                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .addToBackStack(mUCNMenuItem.getCallerclass().getSimpleName())
                                .replace(R.id.dashboardFragmentContainer, mUCNMenuItem.getMyFragment(),
                                        mUCNMenuItem.getCallerclass().getSimpleName())
                                .commit();

                    }

                } else {

                    // For non-fragment groups, only those whose service name contains "TV" react.
                    // Other children just close the drawer and redraw the list.
                    if (mUCNMenuItem.getServiceName().contains("TV")) {

                        // The group is collapsed before the activity starts, so it is closed when
                        // the drawer is next seen.
                        parent.collapseGroup(groupPosition);

                        //open respective activity
                        Intent mIntent = new Intent(getActivity(), mUCNMenuItem.getCallerclass());
                        // The extras carry the group's service ID, the child's name and its index.
                        // Tapping the second child sends getServiceLists().get(1) and the number
                        // 1; this relies on the list's order matching the adapter's children.
                        mIntent.putExtra(getActivity().getString(R.string.tv_service_no), mUCNMenuItem.getServiceID());
                        mIntent.putExtra(getActivity().getString(R.string.tv_selected_pack_name), mUCNMenuItem.getServiceLists().get(childPosition));
                        mIntent.putExtra(getActivity().getString(R.string.tv_selected_pack_no), childPosition);
                        startActivity(mIntent);
                    }
                }

                ((NavigationMenuDrawerAdapter) parent.getExpandableListAdapter()).notifyDataSetChanged();
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    /**
     * Clears stored login and search data and resets the app, cart and BroadbandUser singletons.
     * It then starts LoginActivity in digital mode as the root of a new task.
     */
    private void logoutAndSwitchToDigital() {
        //clear settings

        SharedPreferences.Editor editor = getActivity().getSharedPreferences("Login Detail", Context.MODE_PRIVATE).edit();
        // commit writes at once, so the cleared values are on disk before the next activity
        // starts.
        editor.clear().commit();

        SharedPreferences search = getActivity().getSharedPreferences("search_history_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorSearch = search.edit();
        editorSearch.clear().commit();

        // The app constants and cart are reset before the user fields here; onLogout does the same
        // steps in a different order, and nothing shown depends on that order.
        UCNApplication.initContant();
        UCNCart.getmInstance().setBasicdetail(null);
        UCNCart.getmInstance().setLcoDetails(null);

        BroadbandUser.getInstance().setCustomerdetails(null);
        BroadbandUser.getInstance().setUserID(null);
        BroadbandUser.getInstance().setServiceinfo(null);
        BroadbandUser.getInstance().setPlaninfo(null);
        BroadbandUser.getInstance().setAddressinfo(null);
        BroadbandUser.getInstance().setContactinfo(null);
        BroadbandUser.getInstance().setContractinfo(null);
        BroadbandUser.getInstance().setCustomerinfo(null);

        //open login page for digital cable
        Intent i = new Intent(getActivity(), LoginActivity.class);
        // This extra is what LoginActivity receives to choose the digital login type.
        i.putExtra("isDigitalLoginType", true);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so Back cannot
        // return to the broadband dashboard.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        getActivity().finish();
    }

    /**
     * Clears the same stores and singletons as logoutAndSwitchToDigital, then restarts at
     * NonLoggedDashboardActivity with no extras.
     */
    private void onLogout() {

        //clear settings

        SharedPreferences.Editor editor = getActivity().getSharedPreferences("Login Detail", Context.MODE_PRIVATE).edit();
        editor.clear().commit();

        SharedPreferences search = getActivity().getSharedPreferences("search_history_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorSearch = search.edit();
        editorSearch.clear().commit();

        BroadbandUser.getInstance().setCustomerdetails(null);
        BroadbandUser.getInstance().setUserID(null);
        BroadbandUser.getInstance().setServiceinfo(null);
        BroadbandUser.getInstance().setPlaninfo(null);
        BroadbandUser.getInstance().setAddressinfo(null);
        BroadbandUser.getInstance().setContactinfo(null);
        BroadbandUser.getInstance().setContractinfo(null);
        BroadbandUser.getInstance().setCustomerinfo(null);

        UCNApplication.initContant();
        UCNCart.getmInstance().setBasicdetail(null);
        UCNCart.getmInstance().setLcoDetails(null);

        // The same flags clear the task, so the logged-out dashboard becomes its only activity.
        Intent i = new Intent(getActivity(), NonLoggedDashboardActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);

        // finish is called after startActivity so the drawer's activity goes away even if the
        // clear-task flag leaves it briefly alive.
        getActivity().finish();

    }
}
