/*
 * Exercises the subscriber's set-top box screens: the home's box list with package and tax totals
 * and box removal, adding a box by its number, choosing bouquets and channels with a running
 * amount, removing a current package, checkout and recharge all. A login leads to the home,
 * boxes() waits for its RecyclerView, and bouquets() opens a row's package screen with every group
 * expanded. packageRows and packageRow then walk the view tree to find rows by name, and toggle
 * clicks a row's button and waits for the loading dialog to close. The tall screen qualifier lets
 * lists lay out their rows, which row() and collect() need in order to find them. Tests that add
 * or remove data on the backend put it back through ask().
 */
package com.ixdavan.ucnandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdavan.ucnandroid.presentation.activity.AddSetTopBox;
import com.ixdavan.ucnandroid.presentation.activity.BouquetAndAlaCarte;
import com.ixdavan.ucnandroid.presentation.activity.LoginActivity;
import com.ixdavan.ucnandroid.presentation.activity.PaymentOptionActivity;
import com.ixdavan.ucnandroid.presentation.activity.ProceedToCheckoutActivity;
import com.ixdavan.ucnandroid.presentation.activity.RechargeAllBox;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The subscriber's set-top boxes, their packages, a package request and recharge all. */
@Config(qualifiers = "h4000dp")
public class BoxesTest extends AppTestCase {

    /**
     * Moves the main looper's clock 100 ms, so posted layout passes and delayed work run.
     */
    static void frames() {
        idleFor(100);
    }

    static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** Logs in and waits for the subscriber home's list of boxes. */
    static RecyclerView home(String user, String password) throws Exception {
        // Logs in, starts the home that login opened (through AppTestCase.home) and returns its
        // box list.
        return boxes(home(logIn(intent(LoginActivity.class), user, password)));
    }

    static RecyclerView boxes(Activity home) {
        // The first frames() lets the home show its page; the list exists only once that page is
        // in place, and its adapter comes with the network answer. The second frames() binds the
        // rows.
        frames();
        waitFor(() -> home.findViewById(R.id.dashboard_box_list) != null
                && ((RecyclerView) home.findViewById(R.id.dashboard_box_list)).getAdapter() != null);
        frames();
        return home.findViewById(R.id.dashboard_box_list);
    }

    /**
     * Only bound rows have a view holder; for an unbound position findViewHolderForAdapterPosition
     * returns null and this throws.
     */
    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Depth-first, with the root checked first and then each child in order; a view with the id is
     * added and its children are still searched, so nested matches are found too.
     */
    static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** Opens the bouquet screen from the home's row, with every broadcaster group expanded. */
    static BouquetAndAlaCarte bouquets(RecyclerView home, int position) throws Exception {
        row(home, position).findViewById(R.id.tvaddupdatepkg).performClick();
        // The list's context is the home activity, which recorded the started bouquet screen.
        BouquetAndAlaCarte screen = launch(shadowOf((Activity) home.getContext()).getNextStartedActivity());
        ExpandableListView outer = screen.findViewById(R.id.expandableListViewOne);
        waitFor(() -> outer.getExpandableListAdapter() != null);
        frames();
        // Only child views laid out at this moment are visited; in each nested ExpandableListView
        // every group is expanded, so its package rows exist.
        for (int i = 0; i < outer.getChildCount(); i++) {
            if (outer.getChildAt(i) instanceof ExpandableListView) {
                ExpandableListView inner = (ExpandableListView) outer.getChildAt(i);
                for (int g = 0; g < inner.getExpandableListAdapter().getGroupCount(); g++) {
                    inner.expandGroup(g);
                }
            }
        }
        // Lets the expanded rows lay out before they are searched.
        frames();
        return screen;
    }

    /** The package rows on screen, each as "name amount". */
    static List<String> packageRows(Activity screen) {
        List<View> rows = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), R.id.rl_main, rows);
        List<String> shown = new ArrayList<>();
        for (View r : rows) {
            // Each entry is the row's name, a space, then its amount text as shown, which tests
            // expect to begin with the rupee string.
            shown.add(text(r, R.id.txt_ServiceName) + " " + text(r, R.id.txt_BouquteAmount));
        }
        return shown;
    }

    static View packageRow(Activity screen, String name) {
        List<View> rows = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), R.id.rl_main, rows);
        for (View r : rows) {
            if (text(r, R.id.txt_ServiceName).equals(name)) {
                return r;
            }
        }
        // The failure message lists the rows that are shown, which tells a wrong name apart from
        // rows that never appeared.
        throw new AssertionError("no row " + name + " in " + packageRows(screen));
    }

    /** Clicks Add or Remove on a package row and waits for its channel codes to arrive. */
    static void toggle(Activity screen, String name) {
        packageRow(screen, name).findViewById(R.id.txt_btn_add).performClick();
        frames();
        // Waits for the dialog shown while the codes load to close; getLatestDialog must not be
        // null here, so a click that never showed any dialog throws.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        frames();
    }

    /**
     * A row's Add button is disabled while another selection rules that row out.
     */
    static boolean enabled(Activity screen, String name) {
        return packageRow(screen, name).findViewById(R.id.txt_btn_add).isEnabled();
    }

    static String amount(Activity screen) {
        return text(screen.getWindow().getDecorView(), R.id.txt_packages_amount);
    }

    @Test
    public void myBoxesShowPackagesWithTaxAndRemoveABox() throws Exception {
        RecyclerView boxes = home("meena", "meena#456");
        assertEquals(2, boxes.getAdapter().getItemCount());
        View kitchen = row(boxes, 1);
        assertEquals("Kitchen", text(kitchen, R.id.txt_package_name));
        assertEquals("STB No : STB20002", text(kitchen, R.id.txt_stb_no));
        assertEquals("320.0", text(kitchen, R.id.txt_package_amount));

        kitchen.findViewById(R.id.tv_view_pkg).performClick();
        Dialog packages = ShadowDialog.getLatestDialog();
        waitFor(() -> !text(packages, R.id.tv_net_amount).isEmpty());
        assertEquals(1, ((ListView) packages.findViewById(R.id.list_currentPkg)).getAdapter().getCount());
        assertEquals("320.00", text(packages, R.id.tv_gross_total));
        // GST is 18 percent of the gross: 320.00 × 0.18 = 57.60, and 320.00 + 57.60 = 377.60.
        assertEquals("57.60", text(packages, R.id.tv_gst_amount));
        assertEquals("377.60", text(packages, R.id.tv_net_amount));
        packages.findViewById(R.id.cancle).performClick();

        kitchen.findViewById(R.id.ll_remove_box).performClick();
        // Confirms the removal in the dialog that opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        waitFor(() -> boxes.getAdapter().getItemCount() == 1);
        // The backend agrees: the other box stays and this one is gone.
        assertTrue(ask("/api/SubscriberBoxInfo/GetAllSetTopBoxDetails?UserId=102", null).contains("STB20001"));
        assertFalse(ask("/api/SubscriberBoxInfo/GetAllSetTopBoxDetails?UserId=102", null).contains("STB20002"));
        // Adds the box back under its seeded name, so later tests find the same two boxes.
        ask("/api/SubscriberBoxInfo/AddSetTopBox", "{\"UserId\":\"102\",\"CustomerID\":\"7102\",\"SubscriberBoxName\":\"Kitchen\"}");
    }

    @Test
    public void addABoxFoundByItsNumber() throws Exception {
        RecyclerView boxes = home("ravi", "ravi@123");
        assertEquals(2, boxes.getAdapter().getItemCount());
        Activity home = (Activity) boxes.getContext();
        home.findViewById(R.id.dashboard_add_box).performClick();
        AddSetTopBox add = launch(shadowOf(home).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.edt_stb_no)).setText("STB 10003");
        // The number was typed with a space; the new row later shows it without one.
        add.findSetTopBox(add.findViewById(R.id.edt_stb_no));
        // The lookup is done once the found box's customer id shows.
        waitFor(() -> text(add.getWindow().getDecorView(), R.id.tv_customer_id).equals("7003"));
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_box_details).getVisibility());
        assertEquals("Ravi Kumar", text(add.getWindow().getDecorView(), R.id.tv_sub_name));
        ((EditText) add.findViewById(R.id.edt_box_name)).setText("Study");
        ((CheckBox) add.findViewById(R.id.chk_add_box)).setChecked(true);
        add.addSetTopBox(add.findViewById(R.id.edt_box_name));

        // Adding starts the home again; its list is read through boxes().
        RecyclerView after = boxes(launch(waitForNextActivity(add)));
        assertEquals(3, after.getAdapter().getItemCount());
        assertEquals("Study", text(row(after, 2), R.id.txt_package_name));
        assertEquals("STB No : STB10003", text(row(after, 2), R.id.txt_stb_no));
        // Removes the added box, so this user has two boxes again.
        ask("/api/SubscriberBoxInfo/RemoveSetTopBox?CustomerId=7003", null);
    }

    @Test
    public void unknownNumberOrEmptyBoxNameAddsNothing() throws Exception {
        // Stores the user id in the default preferences instead of logging in, so the screen can
        // be started directly.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("UserID", "101").commit();
        AddSetTopBox add = launch(intent(AddSetTopBox.class));
        shadowOf(add).setCurrentFocus(add.findViewById(R.id.edt_stb_no));
        ((EditText) add.findViewById(R.id.edt_stb_no)).setText("STB99999");
        add.findSetTopBox(add.findViewById(R.id.edt_stb_no));
        List<View> bars = new ArrayList<>();
        waitFor(() -> {
            // collect runs on every poll and appends again; only the first match is read.
            collect(add.getWindow().getDecorView(), android.support.design.R.id.snackbar_text, bars);
            return !bars.isEmpty();
        });
        assertEquals("No set-top box with number STB99999", ((TextView) bars.get(0)).getText().toString());
        assertEquals(View.GONE, add.findViewById(R.id.ll_box_details).getVisibility());

        ((EditText) add.findViewById(R.id.edt_stb_no)).setText("STB10003");
        add.findSetTopBox(add.findViewById(R.id.edt_stb_no));
        waitFor(() -> add.findViewById(R.id.ll_box_details).getVisibility() == View.VISIBLE);
        ((CheckBox) add.findViewById(R.id.chk_add_box)).setChecked(true);
        // The box name is left empty, so only a toast appears and no screen starts.
        add.addSetTopBox(add.findViewById(R.id.edt_box_name));
        frames();
        assertEquals("Please enter room details!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(add).getNextStartedActivity());

        ((EditText) add.findViewById(R.id.edt_stb_no)).setText("STB99998");
        // A failed lookup after a successful one must forget the box found earlier: adding with a
        // name then asks to find the box first.
        add.findSetTopBox(add.findViewById(R.id.edt_stb_no));
        // With no view to watch, settle waits until the lookup's answer has been handled.
        settle();
        ((EditText) add.findViewById(R.id.edt_box_name)).setText("Study");
        add.addSetTopBox(add.findViewById(R.id.edt_box_name));
        settle();
        assertEquals("Find the set-top box first", ShadowToast.getTextOfLatestToast());
        assertFalse(ask("/api/SubscriberBoxInfo/GetAllSetTopBoxDetails?UserId=101", null).contains("STB10003"));
    }

    @Test
    public void chooseBouquetsAndChannelsWithARunningTotal() throws Exception {
        BouquetAndAlaCarte screen = bouquets(home("ravi", "ravi@123"), 0);
        String rupee = screen.getString(R.string.str_rupee);
        List<String> rows = packageRows(screen);
        // Thirteen package rows across all the expanded groups of box 0.
        assertEquals(13, rows.size());
        assertTrue(rows.toString(), rows.contains("Sunrise Kids Bouquet " + rupee + " 19.0"));
        assertTrue(rows.toString(), rows.contains("Kala Value Bouquet " + rupee + " 35.0"));
        assertTrue(rows.toString(), rows.contains("Sunrise Movies " + rupee + " 22.5"));

        // Selecting one suggested pack disables the other, and removing it enables the other
        // again.
        toggle(screen, "UCN Value SD");
        assertFalse("suggestions exclude each other", enabled(screen, "UCN Family SD"));
        toggle(screen, "UCN Value SD");
        assertTrue(enabled(screen, "UCN Family SD"));
        toggle(screen, "Kala Value Bouquet");
        assertEquals("Amount: " + rupee + " 35.0", amount(screen));
        // While the value bouquet is selected, a channel it contains cannot be chosen on its own.
        assertFalse("Kala News is in the bouquet", enabled(screen, "Kala News"));
        toggle(screen, "Kala Value Bouquet");
        assertTrue(enabled(screen, "Kala News"));
        toggle(screen, "Sunrise Family Bouquet");
        toggle(screen, "Sunrise Kids Bouquet");
        // The family and kids bouquets together are 68.5; with the kids bouquet at 19.0, the
        // family bouquet is 49.5, which is the amount left after the kids bouquet is removed.
        assertEquals("Amount: " + rupee + " 68.5", amount(screen));
        toggle(screen, "Sunrise Kids Bouquet");
        assertEquals("Amount: " + rupee + " 49.5", amount(screen));
        assertFalse("Sunrise TV is in the family bouquet", enabled(screen, "Sunrise TV"));
        // Removing the value bouquet earlier re-enabled its channel.
        assertTrue(enabled(screen, "Kala News"));

        packageRow(screen, "Sunrise Family Bouquet").findViewById(R.id.txt_view_channels).performClick();
        assertEquals("Channel list(3 channels)", dialogText(R.id.txt_channel));
        screen.findViewById(R.id.txt_view_select).performClick();
        Dialog selection = ShadowDialog.getLatestDialog();
        // Only the family bouquet is still selected.
        assertEquals(1, ((ListView) selection.findViewById(R.id.lv_selected_pkg)).getAdapter().getCount());
        assertEquals("Total Amount : " + rupee + " 49.5", text(selection, R.id.txt_total_amount));

        screen.findViewById(R.id.txt_proceed_to_checkout).performClick();
        Intent checkout = shadowOf(screen).getNextStartedActivity();
        // The checkout intent carries a service id and the number of box 0.
        assertEquals("11", checkout.getStringExtra("serviceId"));
        assertEquals("STB10001", checkout.getStringExtra("BoxNo"));
    }

    @Test
    public void removeACurrentPackageOfTheBox() throws Exception {
        BouquetAndAlaCarte screen = bouquets(home("meena", "meena#456"), 0);
        screen.findViewById(R.id.txt_my_current_packages).performClick();
        Dialog current = ShadowDialog.getLatestDialog();
        ListView list = current.findViewById(R.id.list_currentPkg);
        // Waits for the current packages to load: two of them, 225.50 gross.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("225.50", text(current, R.id.tv_gross_total));
        // The row is built straight from the adapter for position 1, not taken from what is on
        // screen.
        View kalaNews = list.getAdapter().getView(1, null, list);
        assertEquals("Kala News", text(kalaNews, R.id.tvchannelname));
        kalaNews.findViewById(R.id.img_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // The difference 225.50 − 220.50 shows that the removed package was priced 5.00.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("260.19", text(current, R.id.tv_net_amount)); // 220.50 with 18% GST
        assertFalse(ask("/api/PackageServices/GetSubscriberPackages?CustomerId=7101", null).contains("Kala News"));
    }

    @Test
    public void nothingSelectedGoesNotToCheckout() throws Exception {
        BouquetAndAlaCarte screen = bouquets(home("ravi", "ravi@123"), 1);
        // Each name is clicked twice, adding and then removing it, so nothing is left selected.
        for (String name : new String[]{"Kala Music", "Kala Music", "Kala News", "Kala News"}) {
            toggle(screen, name);
        }
        screen.findViewById(R.id.txt_view_select).performClick();
        // With nothing selected, the selection dialog has no list.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.lv_selected_pkg));
        screen.findViewById(R.id.txt_proceed_to_checkout).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void checkoutTotalsTheChoiceAndSendsTheRequest() throws Exception {
        RecyclerView boxes = home("ravi", "ravi@123");
        BouquetAndAlaCarte screen = bouquets(boxes, 1);
        toggle(screen, "Kala Value Bouquet");
        toggle(screen, "Sunrise Kids");
        screen.findViewById(R.id.txt_proceed_to_checkout).performClick();
        ProceedToCheckoutActivity checkout = launch(shadowOf(screen).getNextStartedActivity());
        String rupee = screen.getString(R.string.str_rupee);
        // The grand total of 41.00 covers the bouquet at 35.0 and the chosen channel, so the
        // channel costs 6.00.
        waitFor(() -> text(checkout.getWindow().getDecorView(), R.id.txt_grand_total).equals(rupee + " 41.00"));
        ExpandableListView sections = checkout.findViewById(R.id.expandableListViewOne);
        assertEquals(2, sections.getExpandableListAdapter().getGroupCount());

        checkout.findViewById(R.id.txt_confirm_and_send_request).performClick();
        String sent = dialogText(R.id.txt_dia);
        // The confirmation text names box 1's number, the package count and the total.
        assertTrue(sent, sent.contains("for STB10002: 2 package(s), Rs. 41.00"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(PaymentOptionActivity.class.getName(), shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rechargeAllListsEachBoxWithTheirTotal() throws Exception {
        RecyclerView boxes = home("ravi", "ravi@123");
        Activity home = (Activity) boxes.getContext();
        home.findViewById(R.id.dashboard_recharge_all).performClick();
        RechargeAllBox recharge = launch(shadowOf(home).getNextStartedActivity());
        RecyclerView list = recharge.findViewById(R.id.recharge_box_list);
        waitFor(() -> list.getAdapter() != null);
        frames();
        // The list has three items for a user whose home shows two boxes; position 2 is the one
        // read for the total.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("STB10002", text(row(list, 1), R.id.tv_stb_no));
        assertEquals("41.5", text(row(list, 1), R.id.tv_package_amount));
        assertEquals("241.0", text(row(list, 2), R.id.tv_total_amount));
    }
}
