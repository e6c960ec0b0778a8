/*
 * Covers the guest dashboard tiles, the digital and broadband homes with their drawers, logout and
 * switching account type, the edit-profile form, and the licence dialog, all against the fake
 * backend. A screen reached from a tile, drawer entry or menu item is mostly checked through the
 * intent that was started, not by launching it. A drawer entry that swaps a fragment starts no
 * intent and is checked through page(home), the fragment now shown. Several tests chain logIn into
 * home to reach a home activity. The one test that edits the backend's user data puts the original
 * back in a finally block.
 */
package com.ixdavan.ucnandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.ixdavan.ucnandroid.db.SharedPreferencesManager;
import com.ixdavan.ucnandroid.object.gson.Basicdetail;
import com.ixdavan.ucnandroid.presentation.activity.AdWithUsActivity;
import com.ixdavan.ucnandroid.presentation.activity.BroadbandPlanListActivity;
import com.ixdavan.ucnandroid.presentation.activity.LiveTvActivity;
import com.ixdavan.ucnandroid.presentation.activity.LoginActivity;
import com.ixdavan.ucnandroid.presentation.activity.MoviesActivity;
import com.ixdavan.ucnandroid.presentation.activity.NonLoggedDashboardActivity;
import com.ixdavan.ucnandroid.presentation.activity.PackListingActivity;
import com.ixdavan.ucnandroid.presentation.activity.SearchManagerActivity;
import com.ixdavan.ucnandroid.presentation.activity.UserBroadbandDashboardActivity;
import com.ixdavan.ucnandroid.presentation.activity.UserDashboardActivity;
import com.ixdavan.ucnandroid.presentation.activity.tvguide.TVGuideActivity;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.application.UCNCart;
import com.ixdavan.ucnandroid.presentation.fragment.DashBoardFragment;
import com.ixdavan.ucnandroid.presentation.fragment.EditProfileFragment;
import com.ixdavan.ucnandroid.presentation.fragment.FindYourLCOFragment;
import com.ixdavan.ucnandroid.presentation.fragment.OSSLicenseDialog;
import com.ixdavan.ucnandroid.presentation.fragment.RaiseRequestFragment;
import com.ixdavan.ucnandroid.presentation.fragment.TrackComplaintFragment;
import com.ixdavan.ucnandroid.presentation.fragment.TransactionHistoryFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

public class HomesTest extends AppTestCase {

    /**
     * Dismissing the dialog before returning means a later click that opened nothing would not
     * still find this one showing and pass.
     */
    private static WebView licencePage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OSSLicenseDialog && dialog.isShowing());
        // The WebView is taken as the first child of the dialog's content frame, so it must stay
        // the top view of that layout.
        WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        dialog.dismiss();
        return page;
    }

    @Test
    public void guestTilesOpenTheirScreensAndTheComplaintAsksTheLoginType() throws Exception {
        NonLoggedDashboardActivity guest = launch(intent(NonLoggedDashboardActivity.class));
        // Tiles and expected screens are matched by index, so the two arrays must stay in the same
        // order.
        int[] tiles = {R.id.dash_digital_login_imageview, R.id.dash_broadband_login_imageview, R.id.dash_live_tv_imageview,
                R.id.dash_digital_pack_imageview, R.id.dash_movies_imageview, R.id.dash_ad_with_us_imageview,
                R.id.dash_broadband_plan_imageview, R.id.dash_tv_guide_imageview};
        Class<?>[] screens = {LoginActivity.class, LoginActivity.class, LiveTvActivity.class, PackListingActivity.class,
                MoviesActivity.class, AdWithUsActivity.class, BroadbandPlanListActivity.class, TVGuideActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            guest.findViewById(tiles[i]).performClick();
            Intent next = shadowOf(guest).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // The extra is read with a default of true. Only index 1, the broadband login tile,
            // must set it to false, and any other tile passes whether or not it sets it.
            assertEquals(i != 1, next.getBooleanExtra("isDigitalLoginType", true));
        }

        guest.findViewById(R.id.dash_complaint_imageview).performClick();
        // The complaint tile asks for the login type first. Picking digital starts LoginActivity
        // with class_name set, and after login the home opens on RaiseRequestFragment.
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutDigital).performClick();
        // Lets the work posted by the dialog run before the started intent is read.
        idleFor(1000);
        Intent login = shadowOf(guest).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("RaiseRequestFragment", login.getStringExtra("class_name"));
        assertTrue(page(home(logIn(login, "ravi", "ravi@123"))) instanceof RaiseRequestFragment);
    }

    @Test
    public void subscriberHomeShowsTheUserAndItsDrawerOpensEachScreen() throws Exception {
        UserDashboardActivity home = home(logIn(intent(LoginActivity.class), "meena", "meena#456"));
        Fragment first = page(home);
        assertTrue(first instanceof DashBoardFragment);
        // The drawer header lives in the decor view, so it is looked up there rather than in the
        // activity's content.
        assertEquals("meena@example.com", text(home.getWindow().getDecorView(), R.id.nav_header_user_name));
        assertEquals("Customer No : 102", text(home.getWindow().getDecorView(), R.id.nav_header_customer_no));

        // Each TV service gets its own drawer entry. The entry for SV2002 opens the add-on pack
        // list for that service.
        Intent packs = clickDrawer(home, "TV (SV2002)", 1);
        assertEquals(PackListingActivity.class.getName(), packs.getComponent().getClassName());
        assertEquals("SV2002", packs.getStringExtra(home.getString(R.string.tv_service_no)));
        assertEquals(home.getString(R.string.addon_pack), packs.getStringExtra(home.getString(R.string.tv_selected_pack_name)));
        assertEquals(1, packs.getIntExtra(home.getString(R.string.tv_selected_pack_no), -1));
        assertEquals("SV2001", clickDrawer(home, "TV (SV2001)", 0).getStringExtra(home.getString(R.string.tv_service_no)));

        // Pairs each drawer title with its target. Fragment targets start no intent and replace
        // the home page, while activity targets are matched by the class of the started intent.
        Object[][] entries = {{R.string.transaction_history_title, TransactionHistoryFragment.class},
                {R.string.raise_request_title, RaiseRequestFragment.class}, {R.string.track_complaint_title, TrackComplaintFragment.class},
                {R.string.find_lco_title, FindYourLCOFragment.class}, {R.string.menu_home, DashBoardFragment.class},
                {R.string.menu_tv_guide, TVGuideActivity.class}, {R.string.movies_title, MoviesActivity.class},
                {R.string.contact_us_title, AdWithUsActivity.class}};
        for (Object[] entry : entries) {
            Intent next = clickDrawer(home, home.getString((Integer) entry[0]), -1);
            Class<?> target = (Class<?>) entry[1];
            if (Fragment.class.isAssignableFrom(target)) {
                assertNull(next);
                assertTrue(target.isInstance(page(home)));
            } else {
                assertEquals(target.getName(), next.getComponent().getClassName());
            }
        }

        Fragment before = page(home);
        assertEquals(View.GONE, home.findViewById(R.id.search_view).getVisibility());
        tapMenuItem(home, R.id.main_action_refresh);
        // Refresh must put in a new DashBoardFragment instance, so the identity check tells it
        // apart from the one shown before.
        assertTrue(page(home) instanceof DashBoardFragment && page(home) != before);
        tapMenuItem(home, R.id.main_action_search);
        assertEquals(SearchManagerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeLeftAtOnceThenTurnedShowsOneDashboard() throws Exception {
        Intent next = logInDigital();
        // Calendar permissions are granted before setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(UCNApplication.CALENDAR_PERMISSIONS);
        ShadowChoreographer.setPaused(true); // no frame moves the clock: Home comes before the page's 350 ms
        ActivityController<UserDashboardActivity> home = Robolectric.buildActivity(UserDashboardActivity.class, next).setup();
        // The home saves its state and stops before any frame has run.
        home.pause().saveInstanceState(new Bundle()).stop();
        ShadowChoreographer.setPaused(false);
        // 400 ms goes past the 350 ms noted above, so the page's delayed work falls while the
        // activity is stopped.
        idleFor(400);
        home.restart().resume().recreate();
        idleFor(400);
        // After restart, resume and recreate, exactly one fragment may sit in the dashboard
        // container. A restored page plus a second one added later would make the count 2.
        assertEquals(1, home.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.dashboardFragmentContainer).count());
    }

    @Test
    public void logOutAndSwitchFromBothDrawers() throws Exception {
        Activity digital = home(logInDigital());
        // Switching from the digital home clears the stored user id to an empty string, not null,
        // drops the cart's basic detail, and opens the broadband login.
        Intent login = clickDrawer(digital, digital.getString(R.string.switch_to_broadband), -1);
        assertFalse(login.getBooleanExtra("isDigitalLoginType", true));
        assertEquals("", SharedPreferencesManager.getInstance().getUserId());
        assertNull(UCNCart.getmInstance().getBasicdetail());

        Activity broadband = home(logIn(login, "anita.bb", "net@789"));
        assertTrue(broadband instanceof UserBroadbandDashboardActivity);
        login = clickDrawer(broadband, broadband.getString(R.string.switch_to_digital), -1);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isDigitalLoginType", false));
        // Switching back to digital leaves the "Login Detail" preferences empty, and so does a
        // logout from either home.
        assertTrue(digital.getSharedPreferences("Login Detail", 0).getAll().isEmpty());

        digital = home(logIn(login, "ravi", "ravi@123"));
        assertEquals("101", SharedPreferencesManager.getInstance().getUserId());
        Intent guest = clickDrawer(digital, digital.getString(R.string.logout_title), -1);
        assertEquals(NonLoggedDashboardActivity.class.getName(), guest.getComponent().getClassName());
        assertEquals("", SharedPreferencesManager.getInstance().getUserId());
        assertTrue(digital.getSharedPreferences("Login Detail", 0).getAll().isEmpty());

        // A broadband login from a plain LoginActivity intent needs isDigitalLoginType set to
        // false.
        broadband = home(logIn(intent(LoginActivity.class).putExtra("isDigitalLoginType", false), "kiran.bb", "fast#321"));
        guest = clickDrawer(broadband, broadband.getString(R.string.logout_title), -1);
        assertEquals(NonLoggedDashboardActivity.class.getName(), guest.getComponent().getClassName());
        assertTrue(broadband.getSharedPreferences("Login Detail", 0).getAll().isEmpty());
    }

    /** Opens edit profile from the drawer header, puts it in edit mode, fills the four fields and saves. */
    private static EditProfileFragment editProfile(Activity home, String address, String city, String email, String mobile) {
        home.findViewById(R.id.editProfile).performClick();
        // Lets the fragment transaction run, so the cast on the next line finds
        // EditProfileFragment.
        idleFor(100);
        EditProfileFragment form = (EditProfileFragment) page(home);
        View fab = form.getView().findViewById(R.id.editOrSave_profile);
        // Fields are filled only after this first click, which puts the form into edit mode. The
        // second click saves.
        fab.performClick();
        String[] values = {address, city, email, mobile};
        int[] fields = {R.id.address_line_1, R.id.user_city, R.id.edtEmailAddress, R.id.edtMobileNumber};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) form.getView().findViewById(fields[i])).setText(values[i]);
        }
        fab.performClick();
        return form;
    }

    @Test
    public void editProfileSavesTheNewDetails() throws Exception {
        // A deep copy of the first user's basicdetail, so the finally block can put back the
        // original even though the save changes the live JSON.
        JsonElement saved = backend.data.getAsJsonArray("users").get(0).getAsJsonObject().get("basicdetail").deepCopy();
        try {
            Activity home = home(logInDigital());
            home.findViewById(R.id.editProfile).performClick();
            idleFor(100);
            assertEquals("ravi@example.com", ((EditText) page(home).getView().findViewById(R.id.edtEmailAddress)).getText().toString());
            // Back closes the read-only form before editProfile opens it again from the header.
            home.onBackPressed();

            // the progress ring spins forever: frames run only as the clock moves
            ShadowChoreographer.setPaused(true);
            EditProfileFragment form = editProfile(home, "7 Lake View", "Pune", "ravi.k@example.com", "9000011111");
            View fab = form.getView().findViewById(R.id.editOrSave_profile);
            // The save button is disabled while the save is in progress.
            assertFalse(fab.isEnabled());
            // The condition moves the clock 20 ms on each check, because with the choreographer
            // paused no frame runs unless the clock moves.
            waitFor(() -> {
                idleFor(20);
                return fab.isEnabled();
            });
            // The save must reach both the cart's Basicdetail and the backend's stored user, whose
            // mobile number is read straight from the JSON.
            Basicdetail details = UCNCart.getmInstance().getBasicdetail();
            assertEquals("ravi.k@example.com", details.email);
            assertEquals("Pune", details.addressinfo.get(0).city);
            assertEquals("9000011111", backend.data.getAsJsonArray("users").get(0).getAsJsonObject()
                    .getAsJsonObject("basicdetail").get("mobileno").getAsString());
        } finally {
            backend.data.getAsJsonArray("users").get(0).getAsJsonObject().add("basicdetail", saved);
        }
    }

    @Test
    public void editProfileRejectsABadEmailAndAWrongMobileLength() throws Exception {
        Activity home = home(logInDigital());
        // An address with no "@" must put an error on the email field.
        EditProfileFragment form = editProfile(home, "7 Lake View", "Pune", "ravi.example.com", "9000011111");
        assertNotNull(((EditText) form.getView().findViewById(R.id.edtEmailAddress)).getError());
        home.onBackPressed();
        // "90000" has five digits, and the mobile field must reject it with an error.
        form = editProfile(home, "7 Lake View", "Pune", "ravi@example.com", "90000");
        assertNotNull(((EditText) form.getView().findViewById(R.id.edtMobileNumber)).getError());
        // Neither failed save may change the stored mobile number, and the button stays enabled,
        // unlike the disabled state seen during a real save.
        assertEquals("9876543210", UCNCart.getmInstance().getBasicdetail().mobileno);
        assertTrue(form.getView().findViewById(R.id.editOrSave_profile).isEnabled());
    }

    @Test
    public void licenceNoticeFromBothDrawers() throws Exception {
        // Fails early if the asset the dialog loads is not packaged.
        assertNotNull(RuntimeEnvironment.getApplication().getAssets().open("license_notice.html"));
        Activity digital = home(logInDigital());
        ((View) digital.findViewById(R.id.txtVersion).getParent()).performClick();
        assertEquals("file:///android_asset/license_notice.html", shadowOf(licencePage()).getLastLoadedUrl());
        clickDrawer(digital, digital.getString(R.string.license), -1);
        assertEquals("file:///android_asset/license_notice.html", shadowOf(licencePage()).getLastLoadedUrl());

        Activity broadband = home(logIn(intent(LoginActivity.class).putExtra("isDigitalLoginType", false), "anita.bb", "net@789"));
        ((View) broadband.findViewById(R.id.txtVersion).getParent()).performClick();
        assertEquals("file:///android_asset/license_notice.html", shadowOf(licencePage()).getLastLoadedUrl());
    }
}
