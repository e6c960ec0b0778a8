/*
 * Exercises the TV pack lists, à la carte search, the operator cart and the review-and-pay screen
 * against the backend's operator endpoints. Cart contents live on the backend, so before each test
 * both test accounts' carts are reset and the cart's basic detail is cleared. A pack card is found
 * by its name after the whole list is bound. A selection is checked through the card's button
 * text, the cart count and amount views, and the backend's OperatorCart JSON.
 */
package com.ixdavan.ucnandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixdavan.ucnandroid.presentation.activity.LoginActivity;
import com.ixdavan.ucnandroid.presentation.activity.PackDetailActivity;
import com.ixdavan.ucnandroid.presentation.activity.PackListingActivity;
import com.ixdavan.ucnandroid.presentation.activity.ReviewAndPayActivity;
import com.ixdavan.ucnandroid.presentation.activity.ServiceDetailsActivity;
import com.ixdavan.ucnandroid.presentation.activity.UserDashboardActivity;
import com.ixdavan.ucnandroid.presentation.adapter.PackAdapter;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.application.UCNCart;
import com.ixdavan.ucnandroid.presentation.custom.CartView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PacksTest extends AppTestCase {

    /**
     * Path prefix shared by both operator calls below.
     */
    private static final String OPERATOR = "/Operator/Operator.svc/";

    @Before
    public void emptyCarts() {
        updateCart("C1001", "reset", "", "");
        updateCart("C1002", "reset", "", "");
        UCNCart.getmInstance().setBasicdetail(null);
    }

    /**
     * Builds the UpdateCart query from plain concatenation, with no encoding, so the arguments
     * must be URL-safe. "reset" is sent with an empty deal code and service id, and "add" with a
     * deal code and service.
     */
    private static void updateCart(String account, String call, String dealCode, String service) {
        ask(OPERATOR + "UpdateCart?accountno=" + account + "&calltype=" + call + "&dealcode=" + dealCode + "&serviceid=" + service, null);
    }

    private static String cartJson(String account) {
        return ask(OPERATOR + "OperatorCart?accountno=" + account, null);
    }

    /** Opens the pack list as the drawer's TV packs entry does (service "0", the given pack type). */
    private static PackListingActivity packList(String service, int packNo) throws Exception {
        // Pack number 0 lists base packs and 1 lists add-ons, as the tests below check.
        Intent intent = intent(PackListingActivity.class)
                .putExtra("tv_service_no", service).putExtra("tv_selected_pack_no", packNo);
        return launch(intent);
    }

    /** The card of the named pack, once the list shows it. */
    private static PackAdapter.ViewHolder pack(Activity a, String name) {
        // One-slot array, since the lambda cannot assign a local variable. It carries out the
        // holder the condition found.
        PackAdapter.ViewHolder[] found = new PackAdapter.ViewHolder[1];
        waitFor(() -> (found[0] = card(a.findViewById(R.id.list), name)) != null);
        return found[0];
    }

    private static PackAdapter.ViewHolder card(RecyclerView list, String name) {
        // Returns null while the list or its adapter is missing, so the waiting caller tries again
        // later.
        if (list == null || list.getAdapter() == null) {
            return null;
        }
        layOut(list, 2000); // binds every card
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            PackAdapter.ViewHolder holder = (PackAdapter.ViewHolder) list.findViewHolderForAdapterPosition(i);
            // First exact match on the displayed name wins. Holders still unbound are skipped.
            if (holder != null && holder.packName.getText().toString().equals(name)) {
                return holder;
            }
        }
        return null;
    }

    private static void waitForButton(Activity a, String pack, String text) {
        // Looks the card up again on every check instead of keeping one holder.
        waitFor(() -> pack(a, pack).selectPack.getText().toString().equals(text));
    }

    private static ExpandableListView alaCarte(PackListingActivity a) {
        ((Spinner) a.findViewById(R.id.sp_pack_type)).setSelection(2, false);
        // Both the list view and its adapter may still be missing just after the switch.
        waitFor(() -> a.findViewById(R.id.alacarte_expandableList) != null
                && ((ExpandableListView) a.findViewById(R.id.alacarte_expandableList)).getExpandableListAdapter() != null);
        return a.findViewById(R.id.alacarte_expandableList);
    }

    @Test
    public void guestBrowsesPacksAndSearchesChannels() throws Exception {
        PackListingActivity list = launch(guestTile(R.id.dash_digital_pack_imageview));
        assertEquals(View.GONE, list.findViewById(R.id.cartStrip).getVisibility());
        // A guest sees no cart strip, and the base list holds three packs.
        assertEquals("8 channels", pack(list, "Value Pack").packChannelCount.getText().toString());
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.list)).getAdapter().getItemCount());

        ((Spinner) list.findViewById(R.id.sp_pack_type)).setSelection(1, false);
        assertEquals("Rs. 29", pack(list, "Kids Zone").packAmount.getText().toString());

        ExpandableListView channels = alaCarte(list);
        ExpandableListAdapter genres = channels.getExpandableListAdapter();
        // Six genres unfiltered. "cricket" leaves one genre with one channel, and clearing the
        // query restores all six.
        assertEquals(6, genres.getGroupCount());
        SearchView search = list.findViewById(R.id.alacarteSearchView);
        search.setQuery("cricket", false);
        assertEquals(1, genres.getGroupCount());
        assertEquals(1, genres.getChildrenCount(0));
        search.setQuery("", false);
        assertEquals(6, genres.getGroupCount());
        assertEquals(3, genres.getChildrenCount(1)); // Sports keeps all its channels
    }

    @Test
    public void searchingADigitKeepsOnlyChannelsNamedWithIt() throws Exception {
        PackListingActivity list = packList("0", 0);
        ExpandableListView channels = alaCarte(list);
        ((SearchView) list.findViewById(R.id.alacarteSearchView)).setQuery("0", false);
        assertEquals(0, channels.getExpandableListAdapter().getGroupCount()); // no channel name holds a 0
    }

    @Test
    public void guestSelectOpensTheLoginAndComesBackToThePacks() throws Exception {
        PackListingActivity guest = packList("0", 1);
        // A guest's select starts the login and keeps pack number 1 in the intent.
        pack(guest, "Movies Max").selectPack.performClick();
        Intent login = shadowOf(guest).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("tv_selected_pack_no", -1));

        Intent back = logIn(login, "ravi", "ravi@123");
        assertEquals(PackListingActivity.class.getName(), back.getComponent().getClassName());
        // After login the app goes back to the pack list marked as a direct login, and launching
        // it shows the cart strip for the logged-in subscriber.
        assertTrue(back.getBooleanExtra(UCNApplication.TAG_IS_DIRECT_LOGIN, false));
        PackListingActivity packs = launch(back);
        assertEquals(View.VISIBLE, packs.findViewById(R.id.cartStrip).getVisibility());
        assertEquals("Subscribed", pack(packs, "Sports Plus").selectPack.getText().toString()); // an add-on list
        packs.onBackPressed();
        // Back from that list goes to the subscriber home.
        assertEquals(UserDashboardActivity.class.getName(), shadowOf(packs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cartAddsReplacesTheBasePackAndRemoves() throws Exception {
        logInDigital();
        PackListingActivity list = packList("0", 0);
        CartView count = list.findViewById(R.id.cartview);
        TextView amount = list.findViewById(R.id.cartAmount);
        // Ravi's current base pack is shown as Subscribed and cannot be selected.
        assertEquals("Subscribed", pack(list, "Value Pack").selectPack.getText().toString());

        pack(list, "Family Pack").selectPack.performClick();
        waitForButton(list, "Family Pack", "Selected");
        assertEquals("₹ 299.0", amount.getText().toString());
        // Picking a second base pack replaces the first. Family Pack goes back to Select, the
        // count stays 1, and the total drops from 299 to 249.
        pack(list, "Sports Starter").selectPack.performClick();
        waitForButton(list, "Sports Starter", "Selected");
        assertEquals("Select", pack(list, "Family Pack").selectPack.getText().toString());
        assertEquals(1, count.getCartCount());
        assertEquals("₹ 249.0", amount.getText().toString());

        ((Spinner) list.findViewById(R.id.sp_pack_type)).setSelection(1, false);
        pack(list, "Kids Zone").selectPack.performClick();
        // An add-on is counted on top of the base: 249 + 29 = 278 with two items. Removing it
        // brings back one item.
        waitFor(() -> count.getCartCount() == 2);
        assertEquals("₹ 278.0", amount.getText().toString());
        pack(list, "Kids Zone").selectPack.performClick();
        waitForButton(list, "Kids Zone", "Select");
        assertEquals(1, count.getCartCount());
        assertTrue(cartJson("C1001").contains("\"serviceid\":\"SV1001\""));
    }

    @Test
    public void failedCartUpdateLeavesThePackUnselected() throws Exception {
        logInDigital();
        // The logged-in subscriber does not own this service, so the cart update fails.
        PackListingActivity list = packList("SV2001", 0); // another subscriber's service
        pack(list, "Family Pack").selectPack.performClick();
        // The check waits for the request's progress dialog to close, so the assertions run after
        // the failure has been handled.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the request's progress dialog
        assertEquals("Select", pack(list, "Family Pack").selectPack.getText().toString());
        assertEquals(0, ((CartView) list.findViewById(R.id.cartview)).getCartCount());
        // "{}" is the backend's empty cart.
        assertEquals("{}", cartJson("C1001"));
    }

    @Test
    public void packCardShowsItsChannelsByGenre() throws Exception {
        PackListingActivity list = packList("0", 0);
        // The card body, not its select button, opens the pack detail screen.
        pack(list, "Value Pack").cardView.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        // The intent carries the pack's version id, and the detail screen groups its channels into
        // five genres.
        assertEquals("BP1", detail.getStringExtra("PACK_VERSION_ID"));
        PackDetailActivity screen = launch(detail);
        assertEquals("Value Pack", screen.getTitle().toString());
        waitFor(() -> ((ExpandableListView) screen.findViewById(R.id.pack_detail_expandableList)).getExpandableListAdapter() != null);
        ExpandableListAdapter genres = ((ExpandableListView) screen.findViewById(R.id.pack_detail_expandableList)).getExpandableListAdapter();
        assertEquals(5, genres.getGroupCount());
        assertEquals(2, genres.getChildrenCount(0)); // News
    }

    private static ReviewAndPayActivity review(PackListingActivity list) throws Exception {
        // Proceeding from the list opens the review screen, which the test launches itself from
        // the started intent.
        list.findViewById(R.id.proceedToPay).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        UCNApplication.animateCartPage = false; // Robolectric runs no window transitions
        return launch(next);
    }

    private static String firstRow(View service, int group) {
        // Text of the first row in a service's pack group.
        return ((TextView) ((LinearLayout) service.findViewById(group)).getChildAt(0)).getText().toString();
    }

    @Test
    public void reviewShowsTheCartPerServiceAndSubmitsTheRenewal() throws Exception {
        logIn(intent(LoginActivity.class), "meena", "meena#456");
        // Four cart items across two services: a base on each, plus an add-on and a channel on
        // SV2002.
        updateCart("C1002", "add", "D-BP3-1", "SV2001");
        updateCart("C1002", "add", "D-BP3-1", "SV2002");
        updateCart("C1002", "add", "D-AO3-1", "SV2002");
        updateCart("C1002", "add", "D-CH103", "SV2002");
        ReviewAndPayActivity review = review(packList("0", 0));
        CartView count = review.findViewById(R.id.cartview);
        waitFor(() -> count.getCartCount() == 4);
        // 249 × 2 + 59 + 6 = 563, the two base packs plus the add-on and the channel.
        assertEquals("₹ 563", ((TextView) review.findViewById(R.id.cartAmount)).getText().toString());
        LinearLayout services = review.findViewById(R.id._container);
        // Each service takes two children, its title and then its details, so SV2002's title is
        // child 2 and its details are child 3.
        assertEquals("TV (SV2001)", ((TextView) services.getChildAt(0)).getText().toString());
        assertEquals("TV (SV2002)", ((TextView) services.getChildAt(2)).getText().toString());
        View sv2002 = services.getChildAt(3); // holds the service's SubscriptionDetailsFragment
        waitFor(() -> sv2002.findViewById(R.id.basePackName) != null);
        assertEquals("Sports Starter", text(sv2002, R.id.basePackName));
        assertEquals("Rs. 249", text(sv2002, R.id.basePackPrice));
        assertEquals("6 channels", text(sv2002, R.id.basePackSummary));
        assertEquals("Movies Max (Rs. 59)", firstRow(sv2002, R.id.addonPackContainer));
        assertEquals("Market Watch (Rs. 6)", firstRow(sv2002, R.id.alaCarteContainer));
        sv2002.findViewById(R.id.addAddonPacks).performClick();
        // The add-add-on link opens the add-on pack list for that service.
        Intent addons = shadowOf(review).getNextStartedActivity();
        assertEquals("SV2002", addons.getStringExtra("tv_service_no"));
        assertEquals(1, addons.getIntExtra("tv_selected_pack_no", -1));

        review.findViewById(R.id.proceedToPay).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation gives the item count and the total, and the backend cart is already
        // empty before OK is pressed.
        assertTrue(((TextView) done.findViewById(android.R.id.message)).getText().toString().contains("4 pack(s) of Rs. 563"));
        assertEquals("{}", cartJson("C1002"));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK on the confirmation returns to the subscriber home.
        Intent home = waitForNextActivity(review);
        assertEquals(UserDashboardActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void resetEmptiesTheCart() throws Exception {
        logInDigital();
        updateCart("C1001", "add", "D-AO2-1", "SV1001");
        ReviewAndPayActivity review = review(packList("0", 0));
        waitFor(() -> ((CartView) review.findViewById(R.id.cartview)).getCartCount() == 1);
        View reset = ((Toolbar) review.findViewById(R.id.main_toolbar)).getMenu().findItem(R.id.reset_cart).getActionView();
        reset.performClick();
        // The tap starts an animation. Asking for its transformation at 0 ms and then 5000 ms
        // starts it and carries it past its end, so whatever waits on that end can go on.
        Animation turn = reset.getAnimation();
        turn.getTransformation(0, new Transformation());
        turn.getTransformation(5000, new Transformation());
        // The empty cart disables proceeding. The backend cart and the count must both be empty
        // afterwards.
        waitFor(() -> !review.findViewById(R.id.proceedToPay).isEnabled());
        assertEquals("{}", cartJson("C1001"));
        assertEquals(0, ((CartView) review.findViewById(R.id.cartview)).getCartCount());
    }

    @Test
    public void emptyCartShowsTheEmptyViewAndSubmitsNothing() throws Exception {
        logInDigital();
        ReviewAndPayActivity review = review(packList("0", 0));
        // An empty cart leaves a single child in the service container.
        waitFor(() -> ((LinearLayout) review.findViewById(R.id._container)).getChildCount() == 1);
        assertFalse(review.findViewById(R.id.proceedToPay).isEnabled());
        // Calling proceed directly gets past the disabled button. After idling, no confirmation
        // dialog may have appeared.
        review.proceed(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void drawerOpensAServiceWithItsMissingChannels() throws Exception {
        UserDashboardActivity home = home(logIn(intent(LoginActivity.class), "meena", "meena#456"));
        // "TV SV2002", without parentheses, is the service-details entry, separate from the
        // pack-list entry "TV (SV2002)". It passes service number 1.
        Intent details = clickDrawer(home, "TV SV2002", -1);
        assertEquals(1, details.getIntExtra(ServiceDetailsActivity.PARAM_SERVICE_NO, -1));
        ServiceDetailsActivity screen = launch(details);
        assertEquals("TV SV2002", screen.getSupportActionBar().getTitle().toString());
        assertEquals("Value Pack", ((TextView) screen.findViewById(R.id.basePackName)).getText().toString());
        RecyclerView missing = screen.findViewById(R.id.lstMissingChannels);
        waitFor(() -> missing.getAdapter() != null);
        // The service-details screen lists eight missing channels.
        assertEquals(8, missing.getAdapter().getItemCount());
    }
}
