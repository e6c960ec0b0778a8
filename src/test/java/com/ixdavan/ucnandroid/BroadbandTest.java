/*
 * Drives the broadband screens under Robolectric against the in-process backend: logging in to the
 * dashboard, browsing the three plan-option tabs, paying from the cart, picking a catalogue tenure
 * as a guest, and sending enquiries. The private helpers chain together: browse goes through
 * dashboard, and rows and cart read the lists that browse waited to fill. Outcomes are checked
 * through BroadbandApi.transactions and BroadbandApi.enquiries. Each test records their size
 * before an action, then reads the new entry by that index or as the last transaction. Tests that
 * change backend.data or a backend route restore it in a finally block.
 */
package com.ixdavan.ucnandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixdavan.ucnandroid.object.gson.broadband.planlisting.Multitenure;
import com.ixdavan.ucnandroid.object.gson.broadband.planlisting.Plan;
import com.ixdavan.ucnandroid.object.gson.broadband.planlisting.Plantype;
import com.ixdavan.ucnandroid.presentation.activity.BroadbandCartActivity;
import com.ixdavan.ucnandroid.presentation.activity.BroadbandPlanListActivity;
import com.ixdavan.ucnandroid.presentation.activity.BrowseBroadbandPlanActivity;
import com.ixdavan.ucnandroid.presentation.activity.EnquiryActivity;
import com.ixdavan.ucnandroid.presentation.activity.LoginActivity;
import com.ixdavan.ucnandroid.presentation.activity.UserBroadbandDashboardActivity;
import com.ixdavan.ucnandroid.presentation.application.BroadbandUser;
import com.ixdavan.ucnandroid.presentation.fragment.BroadbandDashboardFragment;
import com.paytm.pgsdk.PaytmPGService;
import com.payu.india.Payu.PayuPaymentFlow;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.BroadbandApi;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class BroadbandTest extends AppTestCase {

    /**
     * Runs after every test and puts both gateways back to unpaid. A test that sets PayU paid, as
     * cartPaysByPaytmAndPayU does, would otherwise turn the next test's expected failed payment
     * into a paid one.
     */
    @After
    public void unpaid() throws Exception {
        answerPaid(PaytmPGService.class, false);
        answerPaid(PayuPaymentFlow.class, false);
    }

    /**
     * Takes the login intent as given, so extras already on it, such as a guest's chosen plan and
     * tenure, survive the login. It marks the login as non-digital and returns only once the
     * dashboard's root container is visible.
     */
    private static UserBroadbandDashboardActivity dashboard(Intent login, String user, String password) throws Exception {
        UserBroadbandDashboardActivity home = home(logIn(login.putExtra("isDigitalLoginType", false), user, password));
        waitFor(() -> home.findViewById(R.id.rootContainer) != null && home.findViewById(R.id.rootContainer).getVisibility() == View.VISIBLE);
        return home;
    }

    /** Logs in, then opens the plan options from the dashboard and waits for the tabs. */
    private static BrowseBroadbandPlanActivity browse(String user, String password) throws Exception {
        UserBroadbandDashboardActivity home = dashboard(intent(LoginActivity.class), user, password);
        home.findViewById(R.id.browsePlans).performClick();
        BrowseBroadbandPlanActivity plans = launch(shadowOf(home).getNextStartedActivity());
        waitFor(() -> tabs(plans).size() == 3 && tabs(plans).stream().allMatch(tab -> list(tab).getAdapter() != null));
        return plans;
    }

    /**
     * Returns every fragment of the activity's support manager. The tests read tabs by position (0
     * renew, 1 change, 2 top-up), so the order the activity adds them matters.
     */
    private static List<Fragment> tabs(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().getFragments();
    }

    private static RecyclerView list(Fragment tab) {
        // Passes the list through layOut before it is returned, so its child views exist to be
        // read by position.
        return layOut(tab.getView().findViewById(R.id.list), 1920);
    }

    private static List<String> rows(Fragment tab) {
        RecyclerView list = list(tab);
        List<String> names = new ArrayList<>();
        // The visibility check runs on every pass. A list hidden after a filter emptied it yields
        // an empty list rather than stale children, and only laid-out children are read, not the
        // adapter's full count.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.planName));
        }
        return names;
    }

    /**
     * Clicks the price button of the laid-out row at that position, then launches the intent the
     * tab's activity started. A row index beyond the laid-out children makes getChildAt return
     * null.
     */
    private static BroadbandCartActivity cart(Fragment tab, int row) throws Exception {
        list(tab).getChildAt(row).findViewById(R.id.btnPlanPrice).performClick();
        return launch(shadowOf(tab.getActivity()).getNextStartedActivity());
    }

    /**
     * Returns the last value in the map's iteration order, which the tests treat as the newest
     * transaction, or null when the map is empty. It holds the map's own lock while iterating, so
     * a writer that locks the same map cannot change it mid-loop.
     */
    private static JsonObject lastTransaction() {
        JsonObject last = null;
        synchronized (BroadbandApi.transactions) {
            for (JsonObject txn : BroadbandApi.transactions.values()) {
                last = txn;
            }
        }
        return last;
    }

    /** The dashboard shows the account and plan; Pay Now with PayU renews through PayU (unpaid). */
    @Test
    public void dashboardShowsTheAccountAndRenewsByPayU() throws Exception {
        UserBroadbandDashboardActivity home = dashboard(intent(LoginActivity.class), "anita.bb", "net@789");
        assertEquals("Anita Deshmukh", text(home.getWindow().getDecorView(), R.id.txtCustName));
        assertEquals("BB301", text(home.getWindow().getDecorView(), R.id.txtUserID));
        assertEquals("Home 50 Mbps", text(home.getWindow().getDecorView(), R.id.txtPlanName));
        assertEquals(home.getString(R.string.active), text(home.getWindow().getDecorView(), R.id.txtPlanStatus));

        // The size before the click lets the wait tell the new transaction from ones left by
        // earlier tests.
        int before = BroadbandApi.transactions.size();
        home.findViewById(R.id.option_payu).performClick();
        home.findViewById(R.id.payNow).performClick();
        // Waits for three things together: a new transaction, that transaction having left the
        // initiated state, and the result AlertDialog.
        waitFor(() -> BroadbandApi.transactions.size() > before && !lastTransaction().get("state").getAsString().equals("initiated")
                && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("payu", lastTransaction().get("paymentmode").getAsString());
        assertEquals("renew", lastTransaction().get("calltype").getAsString());
        assertEquals("failed", lastTransaction().get("state").getAsString());
        assertEquals(home.getString(R.string.transaction_status) + " FAILED", dialogText(android.R.id.message));
    }

    /** Renew, change and top-up tabs of a two-connection account, each row its own record, and the search. */
    @Test
    public void planOptionsListEachRecordAndFilter() throws Exception {
        BrowseBroadbandPlanActivity plans = browse("kiran.bb", "fast#321");
        List<Fragment> tabs = tabs(plans);
        // The renew tab shows one row per connection of the two-connection account. Tab 1 holds
        // the change options and tab 2 the top-ups.
        assertEquals(List.of("SME 100 Mbps", "SME 50 Mbps"), rows(tabs.get(0)));
        assertEquals(List.of("SME50", "SME200"), rows(tabs.get(1)));
        assertEquals(List.of("DATA25", "DATA100"), rows(tabs.get(2)));

        SearchView search = plans.findViewById(R.id.broadbandplanSearchView);
        // Filtering is asynchronous, so the first tab is awaited. With "100", tab 0 keeps "SME 100
        // Mbps", tab 1 has no match among SME50 and SME200, and tab 2 keeps DATA100.
        search.setQuery("100", false);
        waitFor(() -> rows(tabs.get(0)).equals(List.of("SME 100 Mbps")));
        assertEquals(List.of(), rows(tabs.get(1)));
        assertEquals(List.of("DATA100"), rows(tabs.get(2)));
        search.setQuery("", false);
        // Clearing the query is awaited on the change tab, which "100" had emptied, before rows
        // are clicked.
        waitFor(() -> rows(tabs.get(1)).size() == 2);

        // Row 1 is "SME 50 Mbps". The static customerdetail then carrying SME50 shows that the
        // clicked row passed its own connection's record, not the first one.
        cart(tabs.get(0), 1);
        assertEquals("SME50", BroadbandCartActivity.customerdetail.plan_code);
    }

    /** A renewal paid by Paytm (unpaid) and a top-up paid by PayU (set paid here) end on the result card. */
    @Test
    public void cartPaysByPaytmAndPayU() throws Exception {
        List<Fragment> tabs = tabs(browse("anita.bb", "net@789"));
        BroadbandCartActivity renewal = cart(tabs.get(0), 0);
        assertEquals("Home 50 Mbps", text(renewal.getWindow().getDecorView(), R.id.txtPlanName));
        renewal.findViewById(R.id.payNow).performClick();
        waitFor(() -> renewal.findViewById(R.id.payTransResponse).getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.ic_failed_transaction, icon(renewal.findViewById(R.id.imgPayResp)));
        JsonObject txn = lastTransaction();
        assertEquals("renew", txn.get("calltype").getAsString());
        assertEquals("failed", txn.get("state").getAsString());
        // The reference number read after its first three characters, minus 5000, equals the
        // number of transactions. For example, with four transactions recorded the reference ends
        // in 5004.
        assertEquals(BroadbandApi.transactions.size(), Integer.parseInt(text(renewal.getWindow().getDecorView(), R.id.txtTransRefNo).substring(3)) - 5000);

        // From here PayU answers paid. The @After hook resets it.
        answerPaid(PayuPaymentFlow.class, true);
        // Row 1 of the top-up tab is DATA100, whose recorded amount is 449.
        BroadbandCartActivity topup = cart(tabs.get(2), 1);
        topup.findViewById(R.id.option_payu).performClick();
        topup.findViewById(R.id.payNow).performClick();
        waitFor(() -> topup.findViewById(R.id.payTransResponse).getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.ic_transaction_success, icon(topup.findViewById(R.id.imgPayResp)));
        txn = lastTransaction();
        assertEquals("DATA100", txn.get("newplan").getAsString());
        assertEquals("449", txn.get("amount").getAsString());
        assertEquals("paid", txn.get("state").getAsString());
    }

    /** A guest picks a tenure in the catalogue, logs in as a broadband user and lands on the enquiry. */
    @Test
    public void guestPicksAPlanTenureThroughLoginToEnquiry() throws Exception {
        BroadbandPlanListActivity catalogue = launch(intent(BroadbandPlanListActivity.class));
        // The catalogue is ready once all three tabs have an expandable adapter.
        waitFor(() -> tabs(catalogue).size() == 3 && tabs(catalogue).stream().allMatch(tab -> groups(tab).getExpandableListAdapter() != null));
        ExpandableListAdapter home = groups(tabs(catalogue).get(0)).getExpandableListAdapter();
        assertEquals(2, home.getGroupCount());
        // Group 1 of the home tab is the Unlimited plan type, whose two children are checked
        // below.
        assertEquals("Unlimited", ((Plantype) home.getGroup(1)).subplandisplayname);

        SearchView search = catalogue.findViewById(R.id.broadbandplanSearchView);
        search.setQuery("100", false);
        assertEquals(1, home.getChildrenCount(0));
        search.setQuery("", false);
        assertEquals(2, home.getChildrenCount(1));

        // A null convertView makes the adapter inflate a fresh row for group 1, child 0.
        View row = home.getChildView(1, 0, false, null, groups(tabs(catalogue).get(0)));
        assertEquals("200 GB | Speed 50 Mbps", text(row, R.id.plan_name));
        assertEquals(catalogue.getString(R.string.amount_placeholder, "699"), text(row, R.id.plan_price));
        // Hands the home row to the third tab's adapter as a convertView. The empty texts show
        // that a reused row does not keep the home plan's name and price.
        View recycled = groups(tabs(catalogue).get(2)).getExpandableListAdapter().getChildView(0, 1, false, row, null);
        assertEquals("", text(recycled, R.id.plan_name) + text(recycled, R.id.plan_price));
        // Built again because the earlier row was just reused by the other adapter.
        row = home.getChildView(1, 0, false, null, null);
        row.findViewById(R.id.plan_price).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        RecyclerView tenures = popup.findViewById(R.id.list_tenure);
        idleFor(100); // the dialog lays itself out
        View yearly = tenures.getChildAt(3);
        assertEquals("Yearly", text(yearly, R.id.tenure_month_textview));
        // The price must start at or right of the tenure label's right edge, so the two never
        // overlap.
        assertTrue("the row reads whole", yearly.findViewById(R.id.plan_price).getLeft() >= yearly.findViewById(R.id.tenure_month_textview).getRight());
        yearly.findViewById(R.id.select_tenure_button).performClick();

        // A guest choosing a tenure is sent to login. That intent is passed on unchanged, so the
        // chosen plan and tenure reach the enquiry after the dashboard loads.
        Intent login = shadowOf(catalogue).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        UserBroadbandDashboardActivity dashboard = dashboard(login, "anita.bb", "net@789");
        Intent enquiry = waitForNextActivity(dashboard);
        assertEquals(EnquiryActivity.class.getName(), enquiry.getComponent().getClassName());
        assertEquals("HOME50", ((Plan) enquiry.getSerializableExtra("selected_bb_plan")).subplan);
        // The yearly tenure of HOME50 is priced at 7499.
        assertEquals("7499", ((Multitenure) enquiry.getSerializableExtra("selected_bb_tenure")).price);
    }

    /** The enquiry is prefilled from the broadband user and recorded with the chosen plan and tenure. */
    @Test
    public void enquiryIsPrefilledAndRecorded() throws Exception {
        // Logging in fills the BroadbandUser singleton, from which the enquiry prefills name,
        // email and mobile.
        dashboard(intent(LoginActivity.class), "kiran.bb", "fast#321");
        EnquiryActivity enquiry = launch(enquiryIntent("SME200"));
        idleFor(400);
        View screen = enquiry.getWindow().getDecorView();
        assertEquals("Kiran Joshi", text(screen, R.id.edtName));
        assertEquals("kiran@example.com", text(screen, R.id.edtEmailAddress));
        assertEquals("9870011223", text(screen, R.id.edtMobileNumber));
        ((TextView) enquiry.findViewById(R.id.edtDescription)).setText("Shop & office, 2 floors");
        ((TextView) enquiry.findViewById(R.id.edtEmailAddress)).setText("kiran+office@example.com");
        // The new enquiry lands at index before, and its number is 7001 plus that index. For
        // example, with two earlier enquiries it is ENQ7003.
        int before = BroadbandApi.enquiries.size();
        enquiry.findViewById(R.id.submit_request).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Request status: Registered as ENQ" + (7001 + before), dialogText(android.R.id.message));
        JsonObject recorded = BroadbandApi.enquiries.get(before).getAsJsonObject();
        // Plan, tenure and price come from enquiryIntent. The customer number comes from the
        // logged-in user's customer details.
        assertEquals("SME200 12 37999 BC3002", recorded.get("planname").getAsString() + " " + recorded.get("tenure").getAsString()
                + " " + recorded.get("price").getAsString() + " " + recorded.get("customerNo").getAsString());
        assertEquals("Shop & office, 2 floors kiran+office@example.com", recorded.get("description").getAsString() + " " + recorded.get("email").getAsString());
    }

    @Test
    public void enquiryShowsABadEmailOrMobile() throws Exception {
        dashboard(intent(LoginActivity.class), "kiran.bb", "fast#321");
        EnquiryActivity enquiry = launch(enquiryIntent("SME200"));
        idleFor(400);
        TextView email = enquiry.findViewById(R.id.edtEmailAddress);
        TextView mobile = enquiry.findViewById(R.id.edtMobileNumber);
        ((TextView) enquiry.findViewById(R.id.edtDescription)).setText("Office");
        // The address lacks a dot after the @, so the email is flagged first.
        email.setText("kiran@example");
        enquiry.findViewById(R.id.submit_request).performClick();
        assertEquals(enquiry.getString(R.string.invalid_email_id), email.getError().toString());
        email.setText("kiran@example.com");
        mobile.setText("98700");
        enquiry.findViewById(R.id.submit_request).performClick();
        assertEquals(enquiry.getString(R.string.invalid_mobile_no), mobile.getError().toString());
        // Once a valid email is entered, the next submit clears its error and flags only the short
        // mobile.
        assertEquals(null, email.getError());
    }

    /** A plan named with a space and an ampersand is recorded whole, also for a user whose customer details did not load. */
    @Test
    public void enquiryOfAPlanNamedWithSpacesIsRecordedWithoutCustomerDetails() throws Exception {
        dashboard(intent(LoginActivity.class), "kiran.bb", "fast#321");
        // Clears the customer details after login, so the enquiry cannot read a customer number
        // from them.
        BroadbandUser.getInstance().setCustomerdetails(null);
        // Renames the plan inside the shared backend data. The finally block restores SME200 so
        // later tests still find it.
        JsonObject plan = BackendServer.find(backend.data.getAsJsonObject("broadband").getAsJsonArray("plans"), "code", "SME200");
        plan.addProperty("code", "SME 200 & Co");
        try {
            EnquiryActivity enquiry = launch(enquiryIntent("SME 200 & Co"));
            idleFor(400);
            // The name is typed by hand because no customer details are present to prefill it.
            type(enquiry.getWindow().getDecorView(), R.id.edtName, "Kiran Joshi", R.id.edtDescription, "Office");
            int before = BroadbandApi.enquiries.size();
            enquiry.findViewById(R.id.submit_request).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            assertEquals("Request status: Registered as ENQ" + (7001 + before), dialogText(android.R.id.message));
            assertEquals("SME 200 & Co", BroadbandApi.enquiries.get(before).getAsJsonObject().get("planname").getAsString());
        } finally {
            plan.addProperty("code", "SME200");
        }
    }

    /** A rotation keeps what the user typed; an answer that comes after the enquiry closed is let go. */
    @Test
    public void enquiryKeepsTypedTextOverARotationAndLetsALateAnswerGo() throws Exception {
        dashboard(intent(LoginActivity.class), "kiran.bb", "fast#321");
        // A controller is needed here, rather than launch, to recreate and then destroy the same
        // activity.
        ActivityController<EnquiryActivity> enquiry = Robolectric.buildActivity(EnquiryActivity.class, enquiryIntent("SME200")).setup();
        idleFor(400);
        type(enquiry.get().getWindow().getDecorView(), R.id.edtDescription, "Office", R.id.edtMobileNumber, "9870099999");
        // Recreating simulates a rotation. The typed description and mobile must come back in the
        // new instance.
        enquiry.recreate();
        idleFor(400);
        View screen = enquiry.get().getWindow().getDecorView();
        assertEquals("Office 9870099999", text(screen, R.id.edtDescription) + " " + text(screen, R.id.edtMobileNumber));
        int before = BroadbandApi.enquiries.size();
        enquiry.get().findViewById(R.id.submit_request).performClick();
        // The activity is destroyed before the backend answers. settle then runs the late
        // callback, and the test passes only if that callback does not throw.
        enquiry.pause().stop().destroy();
        waitFor(() -> BroadbandApi.enquiries.size() > before);
        settle();
        assertEquals("9870099999", BroadbandApi.enquiries.get(before).getAsJsonObject().get("mobile").getAsString());
    }

    /** A search over change options of which one came without a description leaves that tab as it was. */
    @Test
    public void searchOverAnOptionWithoutDescriptionKeepsItsTab() throws Exception {
        String path = "/Operator/Operator.svc/BroadBandPlanDetails";
        // Keeps the current route, so the wrapper can call it and the finally block can put it
        // back.
        BackendServer.Route details = backend.route(path, null);
        backend.route(path, request -> {
            JsonObject answer = (JsonObject) details.answer(request);
            JsonArray options = answer.getAsJsonObject("responseinfo").getAsJsonArray("plandetails");
            if (options != null) {
                // Removes the description of the second change option only, when the answer
                // carries plan details at all.
                options.get(1).getAsJsonObject().remove("plan_desc");
            }
            return answer;
        });
        BrowseBroadbandPlanActivity plans;
        try {
            plans = browse("kiran.bb", "fast#321");
        } finally {
            // Restored once browse returns, so later tests get the full answer.
            backend.route(path, details);
        }
        List<Fragment> tabs = tabs(plans);
        ((SearchView) plans.findViewById(R.id.broadbandplanSearchView)).setQuery("100", false);
        waitFor(() -> rows(tabs.get(0)).equals(List.of("SME 100 Mbps")) && rows(tabs.get(2)).equals(List.of("DATA100")));
        // The wait above only covers tabs 0 and 2. The sleep and settle let the change tab's
        // filter finish before its rows are read.
        Thread.sleep(300); // the change tab's filter thread answers too
        settle();
        // With "100" typed, the change tab still lists both options.
        assertEquals(List.of("SME50", "SME200"), rows(tabs.get(1)));
    }

    /** A plan-options tab that failed to load comes back with the retry button. */
    @Test
    public void planOptionsRetryAfterAFailedLoad() throws Exception {
        UserBroadbandDashboardActivity home = dashboard(intent(LoginActivity.class), "anita.bb", "net@789");
        // An unknown user ID makes the renew tab's load fail and show the retry view.
        BroadbandUser.getInstance().setUserID("BB999");
        home.findViewById(R.id.browsePlans).performClick();
        BrowseBroadbandPlanActivity plans = launch(shadowOf(home).getNextStartedActivity());
        Fragment renew = tabs(plans).get(0);
        waitFor(() -> renew.getView().findViewById(R.id.retryContainer).getVisibility() == View.VISIBLE);
        assertEquals(plans.getString(R.string.no_plans_found), text(renew.getView(), R.id.retryTextMessage));
        // Restoring the real ID before retrying lets the same tab load the single Home 50 Mbps
        // connection.
        BroadbandUser.getInstance().setUserID("BB301");
        renew.getView().findViewById(R.id.retryImageButton).performClick();
        waitFor(() -> rows(renew).equals(List.of("Home 50 Mbps")));
    }

    /** An update answered without pgtransactiondetail (the server closed the transaction) leaves the cart as it was. */
    @Test
    public void payAnsweredWithoutTransactionDetailKeepsTheCart() throws Exception {
        BroadbandCartActivity cart = cart(tabs(browse("anita.bb", "net@789")).get(0), 0);
        int before = BroadbandApi.transactions.size();
        cart.findViewById(R.id.payNow).performClick();
        // the initiate answer waits on the main looper, which runs only below
        for (int i = 0; i < 500 && BroadbandApi.transactions.size() == before; i++) {
            Thread.sleep(10);
        }
        // Closing the transaction before the update arrives makes the server answer without
        // pgtransactiondetail.
        lastTransaction().addProperty("state", "closed");
        // Once the transaction holds pgresponse, settle runs the answer on the main thread, and
        // the cart must still show with no result card.
        waitFor(() -> lastTransaction().has("pgresponse"));
        settle();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.cart).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.payTransResponse).getVisibility());
    }

    /** An initiate the server refuses (the add-on's price changed since the cart opened) ends on the failure card. */
    @Test
    public void refusedPaymentEndsOnTheFailureCard() throws Exception {
        BroadbandCartActivity topup = cart(tabs(browse("anita.bb", "net@789")).get(2), 0);
        JsonObject addon = backend.data.getAsJsonObject("broadband").getAsJsonArray("addons").get(0).getAsJsonObject();
        // Raises the first add-on's price from the 149 the cart opened with, so the server refuses
        // the initiate. The finally block restores 149 for later tests.
        addon.addProperty("rate", "199");
        try {
            topup.findViewById(R.id.payNow).performClick();
            waitFor(() -> topup.findViewById(R.id.payTransResponse).getVisibility() == View.VISIBLE);
        } finally {
            addon.addProperty("rate", "149");
        }
        assertEquals(R.drawable.ic_failed_transaction, icon(topup.findViewById(R.id.imgPayResp)));
    }

    /** After a rotation the dashboard holds the restored account view only. */
    @Test
    public void dashboardRotatedKeepsOneAccountView() throws Exception {
        dashboard(intent(LoginActivity.class), "anita.bb", "net@789");
        // Builds a second dashboard through a controller so it can be recreated. The first one
        // from dashboard() only supplies the login.
        ActivityController<UserBroadbandDashboardActivity> home = Robolectric.buildActivity(UserBroadbandDashboardActivity.class).setup();
        idleFor(400);
        home.recreate();
        idleFor(400);
        settle();
        // After the restore, exactly one BroadbandDashboardFragment may be present, none added
        // beside the restored one.
        assertEquals(1, tabs(home.get()).stream().filter(f -> f instanceof BroadbandDashboardFragment).count());
    }

    /**
     * Builds the extras the enquiry reads: a Plan with only its subplan set, and a 12-month tenure
     * priced 37999, as the recorded checks expect.
     */
    private static Intent enquiryIntent(String subplan) {
        Plan plan = new Plan();
        plan.subplan = subplan;
        Multitenure tenure = new Multitenure();
        tenure.tenure = "12";
        tenure.price = "37999";
        return intent(EnquiryActivity.class).putExtra("selected_bb_plan", plan).putExtra("selected_bb_tenure", tenure);
    }

    /**
     * Returns the tab's expandable plan list found by id, without laying it out.
     */
    private static ExpandableListView groups(Fragment tab) {
        return tab.getView().findViewById(R.id.alacarte_expandableList);
    }
}
