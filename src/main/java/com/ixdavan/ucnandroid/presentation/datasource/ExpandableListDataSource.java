/*
 * Builds the ordered drawer lists for the subscriber and broadband logins. page() stores a
 * fragment instance with its class and sets the boolean flag to true; screen() stores only a class
 * with the flag false. Both menus end with the same four common entries and are wrapped in
 * MenuDetails. Fragments are created when the menu is built. The subscriber menu reads services
 * from the UCNCart singleton at call time, so TV entries appear only when services are already
 * loaded.
 */
package com.ixdavan.ucnandroid.presentation.datasource;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.object.menu.MenuDetails;
import com.ixdavan.ucnandroid.object.gson.Services;
import com.ixdavan.ucnandroid.object.menu.UCNMenuItem;
import com.ixdavan.ucnandroid.presentation.activity.AdWithUsActivity;
import com.ixdavan.ucnandroid.presentation.activity.BroadbandPlanListActivity;
import com.ixdavan.ucnandroid.presentation.activity.MoviesActivity;
import com.ixdavan.ucnandroid.presentation.activity.PackListingActivity;
import com.ixdavan.ucnandroid.presentation.activity.ServiceDetailsActivity;
import com.ixdavan.ucnandroid.presentation.activity.tvguide.TVGuideActivity;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.application.UCNCart;
import com.ixdavan.ucnandroid.presentation.fragment.BroadbandDashboardFragment;
import com.ixdavan.ucnandroid.presentation.fragment.DashBoardFragment;
import com.ixdavan.ucnandroid.presentation.fragment.FindYourLCOFragment;
import com.ixdavan.ucnandroid.presentation.fragment.RaiseRequestFragment;
import com.ixdavan.ucnandroid.presentation.fragment.TrackComplaintFragment;
import com.ixdavan.ucnandroid.presentation.fragment.TransactionHistoryFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The drawer menus. Group 0 is the home page; an entry whose fragment is set replaces the
 * dashboard's page, one with only a class opens that activity, and each of the subscriber's TV
 * services ("TV (contract no)") lists the pack types as children; its "TV contract no" entry opens
 * the service's details (service id: its index). Logout, licence and switch entries are acted on by
 * the drawers by name.
 */
public class ExpandableListDataSource {

    /**
     * Order: home, two entries per service, TV guide, movies, history, request, complaint, LCO,
     * then the common four. With 2 services that is 1+4+6+4 = 15 items.
     */
    public static MenuDetails getUserDetails(Context context) {
        List<UCNMenuItem> items = new ArrayList<>();
        items.add(page(context.getString(R.string.menu_home), android.R.drawable.ic_menu_myplaces, DashBoardFragment.newInstance(1)));
        Services services = UCNCart.getmInstance().getServices();
        // A missing Services object or service list gives no TV entries; the rest of the menu is
        // unchanged.
        for (int i = 0; services != null && services.service != null && i < services.service.size(); i++) {
            String contractNo = services.service.get(i).contractinfo.contractno;
            // The children are the three pack-type names as plain strings; this entry's target is
            // PackListingActivity with no fragment.
            UCNMenuItem packs = new UCNMenuItem("TV (" + contractNo + ")",
                    new ArrayList<>(Arrays.asList(context.getString(R.string.base_pack), context.getString(R.string.addon_pack), context.getString(R.string.alacarte_pack))),
                    android.R.drawable.ic_menu_slideshow, android.R.drawable.ic_menu_slideshow, false, PackListingActivity.class, null);
            packs.setServiceID(contractNo);
            items.add(packs);
            UCNMenuItem details = screen("TV " + contractNo, android.R.drawable.ic_menu_info_details, ServiceDetailsActivity.class);
            // The details entry carries the service's index as text (the second service gives
            // "1"), while the packs entry above carries its contract number.
            details.setServiceID(String.valueOf(i));
            items.add(details);
        }
        items.add(screen(context.getString(R.string.menu_tv_guide), android.R.drawable.ic_menu_agenda, TVGuideActivity.class));
        items.add(screen(context.getString(R.string.movies_title), android.R.drawable.ic_media_play, MoviesActivity.class));
        items.add(page(context.getString(R.string.transaction_history_title), android.R.drawable.ic_menu_recent_history, TransactionHistoryFragment.newInstance(1)));
        // The subscriber menu passes the digital login type; the broadband menu passes the
        // broadband type to the same fragments.
        items.add(page(context.getString(R.string.raise_request_title), android.R.drawable.ic_menu_edit, RaiseRequestFragment.newInstance(UCNApplication.LOGIN_TYPE_DIGITAL)));
        items.add(page(context.getString(R.string.track_complaint_title), android.R.drawable.ic_menu_search, TrackComplaintFragment.newInstance(UCNApplication.LOGIN_TYPE_DIGITAL)));
        items.add(page(context.getString(R.string.find_lco_title), android.R.drawable.ic_menu_mylocation, FindYourLCOFragment.newInstance(1)));
        addCommonItems(context, items, context.getString(R.string.switch_to_broadband));
        return new MenuDetails(items);
    }

    /**
     * Home, plans, request, complaint, then the common four: 8 items.
     */
    public static MenuDetails getBroadbandDetails(Context context) {
        List<UCNMenuItem> items = new ArrayList<>();
        items.add(page(context.getString(R.string.menu_home), android.R.drawable.ic_menu_myplaces, BroadbandDashboardFragment.newInstance()));
        items.add(screen(context.getString(R.string.broadband_plans), android.R.drawable.ic_menu_sort_by_size, BroadbandPlanListActivity.class));
        items.add(page(context.getString(R.string.raise_request_title), android.R.drawable.ic_menu_edit, RaiseRequestFragment.newInstance(UCNApplication.LOGIN_TYPE_BROADBAND)));
        items.add(page(context.getString(R.string.track_complaint_title), android.R.drawable.ic_menu_search, TrackComplaintFragment.newInstance(UCNApplication.LOGIN_TYPE_BROADBAND)));
        addCommonItems(context, items, context.getString(R.string.switch_to_digital));
        return new MenuDetails(items);
    }

    /**
     * Contact us (the contact form of AdWithUsActivity, opened by class although marked as a page),
     * switch, licence, logout.
     */
    private static void addCommonItems(Context context, List<UCNMenuItem> items, String switchTitle) {
        // Built directly because page() needs a fragment instance, while this entry sets the flag
        // to true but has only an activity class.
        items.add(new UCNMenuItem(context.getString(R.string.contact_us_title), null, android.R.drawable.ic_menu_call, android.R.drawable.ic_menu_call, true, AdWithUsActivity.class, null));
        // The switch, licence and logout entries have a null target, so they carry no class to
        // open.
        items.add(screen(switchTitle, android.R.drawable.ic_menu_rotate, null));
        items.add(screen(context.getString(R.string.license), android.R.drawable.ic_menu_info_details, null));
        items.add(screen(context.getString(R.string.logout_title), android.R.drawable.ic_lock_power_off, null));
    }

    private static UCNMenuItem page(String title, int icon, Fragment fragment) {
        // The class is read from the instance so the two always match; a null fragment would throw
        // here.
        return new UCNMenuItem(title, null, icon, icon, true, fragment.getClass(), fragment);
    }

    private static UCNMenuItem screen(String title, int icon, Class target) {
        return new UCNMenuItem(title, null, icon, icon, false, target, null);
    }
}
