/*
 * Builds the navigation drawer for the user dashboard. It is an expandable menu with a header that
 * shows the stored email and customer number, and a footer that shows the app version. Taps on the
 * menu, the header's edit-profile link or the footer do one of these things: swap the fragment in
 * the dashboard container and put it on the back stack, start another activity, show the license
 * dialog, or clear the session and restart at a login or non-logged screen. The selected menu
 * position is kept in UCNApplication's selectedGroupPosition and selectedChildPosition, and the
 * adapter is then told to redraw. navigationViewHighlightItem rebuilds this selection from the
 * current fragment each time the back stack changes, but only while the fragment is resumed.
 * onCreateView also starts a subscriber-details request through the presenter.
 */
package com.ixdavan.ucnandroid.presentation.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.common.UCNCustomerInfo;
import com.ixdavan.ucnandroid.db.SharedPreferencesManager;
import com.ixdavan.ucnandroid.model.SetTopBoxInfo;
import com.ixdavan.ucnandroid.object.menu.MenuItemPosition;
import com.ixdavan.ucnandroid.object.menu.UCNMenuItem;
import com.ixdavan.ucnandroid.presentation.activity.LoginActivity;
import com.ixdavan.ucnandroid.presentation.activity.NonLoggedDashboardActivity;
import com.ixdavan.ucnandroid.presentation.activity.ServiceDetailsActivity;
import com.ixdavan.ucnandroid.presentation.activity.UserDashboardActivity;
import com.ixdavan.ucnandroid.presentation.adapter.NavigationMenuDrawerAdapter;
import com.ixdavan.ucnandroid.presentation.application.BroadbandUser;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.application.UCNCart;
import com.ixdavan.ucnandroid.presentation.datasource.ExpandableListDataSource;
import com.ixdavan.ucnandroid.presenter.UserDashBoardPresenter;
import com.ixdavan.ucnandroid.views.IUserDetailsResult;

/**
 * 
 * This class is used for UCN Header related activity and event process.
 */
public class DrawerFragment extends Fragment implements IUserDetailsResult {

    /** Used for navigation List view. */
    private ExpandableListView mExpandableListView;

    /** Define for Expendable Adapter. */
    private ExpandableListAdapter mExpandableListAdapter;

    /**
     * Default shared preferences, read once in onCreateView to fill the header's email and
     * customer number.
     */
    private SharedPreferences userPref;

    private TextView userName;

    /**
     * The colour of editProfile doubles as its selection mark: colorNavMenuSelected while the
     * edit-profile screen is current, nav_header_text_color otherwise.
     */
    private TextView customerNo, editProfile;

    /**
     * Created in onCreateView with this fragment as its IUserDetailsResult callback.
     */
    private UserDashBoardPresenter userDashBoardPresenter;

    /**
     * Entry point method of DrawerFragment
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.drawer_layout, container, false);
        // Initialised with the host activity here; both logout paths later call
        // SharedPreferencesManager.getInstance().
        SharedPreferencesManager
                .init(getActivity());
        userPref = PreferenceManager
                .getDefaultSharedPreferences(getActivity());

        mExpandableListView = (ExpandableListView) view.findViewById(R.id.navList);
        LayoutInflater footerInflater = LayoutInflater.from(getActivity());
        // The list is passed as parent only so the header gets the right layout params; it is
        // attached later through addHeaderView.
        View headerView = footerInflater.inflate(R.layout.nav_header, mExpandableListView, false);

        userName = (TextView) headerView.findViewById(R.id.nav_header_user_name);
        userName.setText(userPref.getString("Email", ""));

        customerNo = (TextView) headerView.findViewById(R.id.nav_header_customer_no);
        // A missing key yields an empty string, so the label then reads "Customer No : " with
        // nothing after it.
        customerNo.setText("Customer No : " + userPref.getString("UserID", ""));

        editProfile = (TextView) headerView.findViewById(R.id.editProfile);
        editProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Acts only when the container holds a fragment that is not already
                // EditProfileFragment, so repeated taps never stack duplicate profile screens.
                Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.dashboardFragmentContainer);
                if (currentFragment != null && !(currentFragment instanceof EditProfileFragment)) {
                    if (getActivity() instanceof UserDashboardActivity)
                        ((UserDashboardActivity) getActivity()).closeDrawer();

                    if (mExpandableListAdapter != null) {
                        // Setting both positions to -1 clears the menu highlight, because the
                        // profile link is now the selected entry; notifyDataSetChanged makes the
                        // rows redraw.
                        UCNApplication.getInstance().selectedGroupPosition = -1;
                        UCNApplication.getInstance().selectedChildPosition = -1;
                        ((NavigationMenuDrawerAdapter) mExpandableListAdapter).notifyDataSetChanged();
                    }

                    // getColor(int, Theme) exists only from API 23 (M); older versions use the
                    // single-argument form. The same split recurs below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        editProfile.setTextColor(getResources().getColor(R.color.colorNavMenuSelected, getActivity().getTheme()));
                    } else {
                        editProfile.setTextColor(getResources().getColor(R.color.colorNavMenuSelected));
                    }

                    // The replace goes on the back stack under the class's simple name, so Back
                    // restores the previous fragment and backStackListener fixes the highlight.
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .addToBackStack(EditProfileFragment.class.getSimpleName())
                            .replace(R.id.dashboardFragmentContainer, EditProfileFragment.newInstance(1), EditProfileFragment.class.getSimpleName())
                            .commit();
                }
            }
        });

        LayoutInflater inflater1 = LayoutInflater.from(getActivity());
        View footer = inflater1.inflate(R.layout.nav_footer, mExpandableListView, false);
        TextView version = (TextView) footer.findViewById(R.id.txtVersion);
        try {
            // If the package lookup throws NameNotFoundException, the trace is printed and the
            // label keeps its layout default.
            version.setText("Version: " + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA).versionName);
        }catch(PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        // The footer and header are both added before addDrawerItems sets the adapter; below API
        // 19 ListView expects these views before setAdapter.
        mExpandableListView.addFooterView(footer);

        mExpandableListView.addHeaderView(headerView);

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header outside the edit-profile link, which handles its own click,
                // only calls trimCache.
                UCNApplication.getInstance().trimCache(getActivity());
            }
        });

        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same bundled license page as the license menu entry.
                OSSLicenseDialog dialog1 = new OSSLicenseDialog(getActivity());
                dialog1.loadUrl("file:///android_asset/license_notice.html");
                dialog1.show();
            }
        });

        // The ripple selector is applied only on API 21 and above; older devices keep the default
        // selector.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            mExpandableListView.setSelector(R.drawable.rippleeffect);

        addDrawerItems();

        userDashBoardPresenter = new UserDashBoardPresenter(this);
        // The base address comes from the system property ucn.server when it is set, otherwise
        // from the default. The subscriber id and company id from UCNCustomerInfo are appended as
        // the SubId and CompanyId query parameters.
        String urlString = System.getProperty("ucn.server", "http://mobi.crm.example") + "/api/SubscriberInfo/GetSubscriber?SubId="
                + UCNCustomerInfo.getInstance(getActivity()).SubscriberId + "&CompanyId="
                + UCNCustomerInfo.getInstance(getActivity()).SubscriberCompanyId;

        userDashBoardPresenter.getUserDetails(urlString, getActivity());

        return view;
    }

    /**
     * This method is highlight or un selected header fragments
     */
    public void navigationViewHighlightItem() {
        // Rebuilds the highlight from whichever fragment now fills the dashboard container. There
        // are three cases: the dashboard, the profile screen, or any other fragment looked up in
        // the position map.
        Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.dashboardFragmentContainer);

        if (currentFragment != null) {

            if (currentFragment instanceof DashBoardFragment) {

                // The dashboard always maps to group 0 with no child, so the first menu row lights
                // up and the profile link is reset.
                UCNApplication.getInstance().selectedGroupPosition = 0;
                UCNApplication.getInstance().selectedChildPosition = -1;


                if (mExpandableListAdapter != null) {
                    ((NavigationMenuDrawerAdapter) mExpandableListAdapter).notifyDataSetChanged();
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    editProfile.setTextColor(getResources().getColor(R.color.nav_header_text_color, getActivity().getTheme()));
                } else {
                    editProfile.setTextColor(getResources().getColor(R.color.nav_header_text_color));
                }
            } else if (currentFragment instanceof EditProfileFragment) {

                // Only the profile link changes colour here. The group and child positions are
                // left as they are; the edit-profile click already set them to -1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    editProfile.setTextColor(getResources().getColor(R.color.colorNavMenuSelected, getActivity().getTheme()));
                } else {
                    editProfile.setTextColor(getResources().getColor(R.color.colorNavMenuSelected));
                }

                if (mExpandableListAdapter != null) {
                    ((NavigationMenuDrawerAdapter) mExpandableListAdapter).notifyDataSetChanged();
                }
            } else {
                // Uses the position recorded by setMenuItemPositionInMap when this fragment was
                // opened from the menu. If none was recorded, the old highlight stays and only the
                // profile link is reset.
                MenuItemPosition currentFragmentPosition = UCNApplication.getInstance().getMenuItemPositionFromMap(currentFragment);

                if (currentFragmentPosition != null) {
                    UCNApplication.getInstance().selectedGroupPosition = currentFragmentPosition.getGroupPosition();
                    UCNApplication.getInstance().selectedChildPosition = currentFragmentPosition.getChildPosition();

                    if (mExpandableListAdapter != null) {
                        ((NavigationMenuDrawerAdapter) mExpandableListAdapter).notifyDataSetChanged();
                    }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    editProfile.setTextColor(getResources().getColor(R.color.nav_header_text_color, getActivity().getTheme()));
                } else {
                    editProfile.setTextColor(getResources().getColor(R.color.nav_header_text_color));
                }
            }

        } else {
            // When the container is empty, this passes a back press on to the host activity.
            getActivity().onBackPressed();
        }
    }

    /**
     * Runs on every back-stack change, so both new transactions and back presses keep the menu
     * highlight in step with the visible fragment.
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
        // Registered in onResume and removed in onPause, so the listener reacts only while the
        // fragment is resumed and is not left on the activity's fragment manager.
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
    }

    @Override
    public void onPause() {
        getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onPause();
    }

    /**
     * This method is used to list view adapter setup and management for it's child and grand child
     */
    private void addDrawerItems() {
        // The adapter is built from ExpandableListDataSource.getUserDetails and stored in
        // mExpandableListAdapter, so other handlers can cast it to NavigationMenuDrawerAdapter and
        // request a redraw.
        mExpandableListAdapter = new NavigationMenuDrawerAdapter(getActivity(), ExpandableListDataSource.getUserDetails(getActivity()));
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

        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(final ExpandableListView parent, final View v, final int groupPosition, final long id) {

                // Expansion is toggled by hand here; returning true at the end stops the list from
                // toggling the group a second time.
                if (!parent.isGroupExpanded(groupPosition)) {
                    parent.expandGroup(groupPosition, true);
                } else {
                    parent.collapseGroup(groupPosition);
                }

                // Only groups without children act as menu entries; groups with children just
                // expand or collapse.
                if (parent.getExpandableListAdapter().getChildrenCount(groupPosition) == 0) {
                    // The action runs 100 ms later on this thread's looper, after the click
                    // handler has already returned true.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            UCNMenuItem selectedItem = (UCNMenuItem) ((NavigationMenuDrawerAdapter) parent.getExpandableListAdapter()).getGroup(groupPosition);


                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                editProfile.setTextColor(getResources().getColor(R.color.nav_header_text_color, getActivity().getTheme()));
                            } else {
                                editProfile.setTextColor(getResources().getColor(R.color.nav_header_text_color));
                            }

                            // Checks run in order and the first match wins. Logout is an exact
                            // string match, while the license and broadband entries are compared
                            // ignoring case.
                            if (selectedItem.getServiceName().equals(getString(R.string.logout_title))) {
                                onLogout();
                            } else if (selectedItem.getServiceName().equalsIgnoreCase(getString(R.string.license))) {

                                if (getActivity() instanceof UserDashboardActivity)
                                    ((UserDashboardActivity) getActivity()).closeDrawer();
                                OSSLicenseDialog dialog1 = new OSSLicenseDialog(getActivity());
                                dialog1.loadUrl("file:///android_asset/license_notice.html");
                                dialog1.show();
                            } else if (selectedItem.getServiceName().equalsIgnoreCase(getString(R.string.switch_to_broadband))){
                                logoutAndSwitchToBroadband();
                            } else {

                                if (getActivity() instanceof UserDashboardActivity)
                                    ((UserDashboardActivity) getActivity()).closeDrawer();

                                if (selectedItem.isFragment()) {

                                    // Contact us is flagged as a fragment but is started as an
                                    // activity. The highlight is then rebuilt from the fragment
                                    // still in the container, so it does not stay on Contact us.
                                    if (selectedItem.getServiceName().equals(getString(R.string.contact_us_title))) {
                                        UCNApplication.animateCartPage = false;
                                        startActivity(new Intent(getActivity(), selectedItem.getCallerclass()));
                                        navigationViewHighlightItem();
                                    } else {
                                        Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.dashboardFragmentContainer);
                                        // Skips the transaction when the container is empty or
                                        // already holds this exact fragment instance, compared by
                                        // reference. The stored map position lets later back-stack
                                        // changes restore the highlight for this fragment.
                                        if (currentFragment != null && currentFragment != selectedItem.getMyFragment()) {
                                            UCNApplication.getInstance().selectedGroupPosition = groupPosition;
                                            UCNApplication.getInstance().selectedChildPosition = -1;
                                            UCNApplication.getInstance().setMenuItemPositionInMap(selectedItem.getMyFragment(), new MenuItemPosition(groupPosition, -1));
                                            getActivity().getSupportFragmentManager()
                                                    .beginTransaction()
                                                    .addToBackStack(selectedItem.getCallerclass().getSimpleName())
                                                    .replace(R.id.dashboardFragmentContainer, selectedItem.getMyFragment(), selectedItem.getCallerclass().getSimpleName())
                                                    .commit();
                                        }
                                    }

                                } else {
                                    UCNApplication.animateCartPage = false;
                                    Intent screen = new Intent(getActivity(), selectedItem.getCallerclass());
                                    // For the service-details screen, serviceID is parsed as an
                                    // int and used as an index into the cart's service list. For
                                    // example, "2" sends service.get(2) and service number 2. A
                                    // non-numeric id throws NumberFormatException, and an index
                                    // past the list end throws IndexOutOfBoundsException.
                                    if (selectedItem.getCallerclass() == ServiceDetailsActivity.class) {
                                        int serviceNo = Integer.parseInt(selectedItem.getServiceID());
                                        screen.putExtra(ServiceDetailsActivity.PARAM_SERVICE_OBJ, UCNCart.getmInstance().getServices().service.get(serviceNo));
                                        screen.putExtra(ServiceDetailsActivity.PARAM_SERVICE_NO, serviceNo);
                                    }
                                    startActivity(screen);
                                }
                                ((NavigationMenuDrawerAdapter) parent.getExpandableListAdapter()).notifyDataSetChanged();
                            }
                        }
                    }, 100);
                }
                // Always true, so the manual toggle above is the only expand or collapse that
                // happens.
                return true;
            }
        });

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                /*Reset the menu selection*/

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    editProfile.setTextColor(getResources().getColor(R.color.nav_header_text_color, getActivity().getTheme()));
                } else {
                    editProfile.setTextColor(getResources().getColor(R.color.nav_header_text_color));
                }

                /*Close the drawer before do any operation*/
                if (getActivity() instanceof UserDashboardActivity)
                    ((UserDashboardActivity) getActivity()).closeDrawer();

                // The action is decided by the group's item, not the child's. The child position
                // is used only as the stored selection or as the pack index.
                UCNMenuItem selectedItem = (UCNMenuItem) ((NavigationMenuDrawerAdapter) parent.getExpandableListAdapter()).getGroup(groupPosition);

                if (selectedItem.isFragment()) {
                    Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.dashboardFragmentContainer);
                    // Same reference check and position bookkeeping as for group clicks, except
                    // the child position is recorded instead of -1.
                    if (currentFragment != null && currentFragment != selectedItem.getMyFragment()) {
                        UCNApplication.getInstance().selectedGroupPosition = groupPosition;
                        UCNApplication.getInstance().selectedChildPosition = childPosition;
                        UCNApplication.getInstance().setMenuItemPositionInMap(selectedItem.getMyFragment(), new MenuItemPosition(groupPosition, childPosition));
                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .addToBackStack(selectedItem.getCallerclass().getSimpleName())
                                .replace(R.id.dashboardFragmentContainer, selectedItem.getMyFragment(), selectedItem.getCallerclass().getSimpleName())
                                .commit();
                    }
                } else if (selectedItem.getServiceName().contains("TV")) {
                    // Applies to non-fragment groups whose service name contains "TV",
                    // case-sensitive. The group collapses, then the activity gets the service id,
                    // the pack name at childPosition and that index; child 1 sends the second list
                    // entry and pack number 1.
                    parent.collapseGroup(groupPosition);

                    Intent intent = new Intent(getActivity(), selectedItem.getCallerclass());
                    intent.putExtra(getActivity().getString(R.string.tv_service_no), selectedItem.getServiceID());
                    intent.putExtra(getActivity().getString(R.string.tv_selected_pack_name), selectedItem.getServiceLists().get(childPosition));
                    intent.putExtra(getActivity().getString(R.string.tv_selected_pack_no), childPosition);
                    startActivity(intent);
                }

                ((NavigationMenuDrawerAdapter) parent.getExpandableListAdapter()).notifyDataSetChanged();
                // Returning true marks the child click as handled.
                return true;
            }

        });

    }

    @Override
    public void userDetailsResult(SetTopBoxInfo result) {
    }

    /**
     * Runs the same cleanup as onLogout, but then opens LoginActivity with isDigitalLoginType set
     * to false instead of the non-logged dashboard.
     */
    private void logoutAndSwitchToBroadband() {

        /*Reset the cache and shared preference data*/

        SharedPreferences userPreference;
        userPreference = getActivity().getSharedPreferences("Login Detail", Context.MODE_PRIVATE);
        SharedPreferences.Editor ureditor = userPreference.edit();
        ureditor.clear();
        // commit writes synchronously, so the login preferences are already empty when the new
        // task starts.
        ureditor.commit();

        SharedPreferences prefs_search_history = getActivity().getSharedPreferences("search_history_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs_search_history.edit();
        editor.clear();
        editor.commit();

        // Resets the app constants, cart details and every BroadbandUser field, then blanks the
        // saved user id, so no data from the previous session survives.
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
        SharedPreferencesManager.getInstance().saveUserId("");

        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("isDigitalLoginType", false);
        // NEW_TASK together with CLEAR_TASK removes every existing activity in the task, so Back
        // cannot return to a logged-in screen; finish() also ends the current one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();

    }

    /**
     * Clears the login and search-history preferences and the same in-memory singletons as
     * logoutAndSwitchToBroadband.
     */
    private void onLogout() {
        /*Reset the cache and shared preference data*/

        SharedPreferences userPreference;
        userPreference = getActivity().getSharedPreferences("Login Detail", Context.MODE_PRIVATE);
        SharedPreferences.Editor ureditor = userPreference.edit();
        ureditor.clear();
        ureditor.commit();

        SharedPreferences prefs_search_history = getActivity().getSharedPreferences("search_history_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs_search_history.edit();
        editor.clear();
        editor.commit();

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
        SharedPreferencesManager.getInstance().saveUserId("");

        // Ends in a fresh task at the non-logged dashboard, with no extras attached.
        Intent intent = new Intent(getActivity(), NonLoggedDashboardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();

    }
}
