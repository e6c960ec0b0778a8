/*
 * Drives the payment screens under Robolectric against the backend. It checks that a successful
 * UPI or PayUmoney payment adds a receipt, that failed payments add none, and that the dashboard's
 * transaction history lists receipts, shows an empty state or offers a retry. Payments start
 * either at checkout, where requestAtCheckout is followed by a tap on yes, or on the payment
 * screen opened directly by payScreen. receiptIds asks the backend for receipts before and after a
 * payment, so the assertions compare sets of transaction ids rather than fixed counts. upiAnswers
 * plays the UPI app by answering the activity's started-for-result intent.
 */
package com.ixdavan.ucnandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixdavan.ucnandroid.common.UCNCustomerInfo;
import com.ixdavan.ucnandroid.presentation.activity.LoginActivity;
import com.ixdavan.ucnandroid.presentation.activity.PaymentOptionActivity;
import com.ixdavan.ucnandroid.presentation.activity.ProceedToCheckoutActivity;
import com.ixdavan.ucnandroid.presentation.activity.UserDashboardActivity;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Pay by UPI or PayUmoney and record the receipt; transaction history. */
public class PaymentTest extends AppTestCase {

    /** Logs in as ravi and opens the payment screen with the extras the checkout puts. */
    private static PaymentOptionActivity payScreen(String amount) throws Exception {
        // The payment screen acts for the logged-in subscriber, so the login has to come before
        // the launch.
        logInDigital();
        // The PostJson fields name the same customer, contract, entity and box that
        // requestAtCheckout passes to checkout, so both paths pay for the same subscription.
        return launch(intent(PaymentOptionActivity.class).putExtra("Amount", amount)
                .putExtra("PostJson", "{\"UserName\":\"Ravi Kumar\",\"CustomerID\":\"7001\",\"ContractNo\":\"9001\","
                        + "\"EntityID\":\"LCO01\",\"UserSelectedPackages\":\"1,11\",\"BoxNo\":\"STB10001\"}"));
    }

    /** The receipt ids the backend holds for ravi (subscriber 5001 of company 11). */
    private static Set<String> receiptIds(String amount) {
        // A set lets callers diff before and after with removeAll and compare whole snapshots with
        // equals.
        Set<String> ids = new HashSet<>();
        String answer = ask("/api/SubscriberInfo/GetAllReceipts", "{\"SubId\":\"5001\",\"CompId\":\"11\"}");
        for (JsonElement row : JsonParser.parseString(answer).getAsJsonObject().getAsJsonArray("Result")) {
            // A null amount keeps every row. Otherwise amounts are compared as doubles, so "199"
            // matches a receipt of 199.00 and "199.50" matches 199.5.
            if (amount == null || row.getAsJsonObject().get("Amount").getAsDouble() == Double.parseDouble(amount)) {
                ids.add(row.getAsJsonObject().get("TransactionID").getAsString());
            }
        }
        return ids;
    }

    /** Hands the UPI app's answer back to the screen, as the phone does. */
    private static void upiAnswers(PaymentOptionActivity screen, String txnId, String status) {
        // getNextStartedActivityForResult takes the pending request off the queue, so each UPI tap
        // can be answered once; a caller that only needs to inspect the request uses peek first.
        Intent upi = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The reply echoes the request's tr query parameter back as txnRef, and Status carries the
        // outcome the test chooses, SUCCESS or FAILURE.
        shadowOf(screen).receiveResult(upi, Activity.RESULT_OK, new Intent().putExtra("response", "txnId=" + txnId
                + "&responseCode=00&ApprovalRefNo=718234&Status=" + status + "&txnRef=" + upi.getData().getQueryParameter("tr")));
    }

    /** Logs in, opens checkout for one box's package and taps the request, which asks to confirm. */
    private ProceedToCheckoutActivity requestAtCheckout() throws Exception {
        logInDigital();
        ProceedToCheckoutActivity checkout = launch(intent(ProceedToCheckoutActivity.class).putExtra("serviceId", "1,11")
                .putExtra("BoxName", "Living room").putExtra("CustomerID", "7001").putExtra("ContractNo", "9001")
                .putExtra("CustomerEntityID", "LCO01").putExtra("BoxNo", "STB10001"));
        // Waits until the grand total has loaded, so the request button acts on priced data.
        waitFor(() -> text(checkout.getWindow().getDecorView(), R.id.txt_grand_total).endsWith("199.50"));
        checkout.findViewById(R.id.txt_confirm_and_send_request).performClick();
        // dialogText waits until the confirmation dialog shows; callers then press yes or no on
        // ShadowDialog.getLatestDialog().
        dialogText(R.id.txt_dia);
        return checkout;
    }

    @Test
    public void upiPaymentAfterThePackageRequestRecordsTheReceipt() throws Exception {
        ProceedToCheckoutActivity checkout = requestAtCheckout();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        PaymentOptionActivity screen = launch(waitForNextActivity(checkout));
        assertEquals("Payable Amount : Rs. 199.50", text(screen.getWindow().getDecorView(), R.id.payable_amount));
        screen.findViewById(R.id.paybyupi).performClick();
        // peek leaves the request queued for upiAnswers to take.
        Intent upi = shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertEquals("ucncable@upi", upi.getData().getQueryParameter("pa"));
        assertEquals("199.50", upi.getData().getQueryParameter("am"));
        // nanoTime gives each run a fresh id, so contains cannot pass on a receipt from an earlier
        // run.
        String txnId = "UPI" + System.nanoTime();
        upiAnswers(screen, txnId, "SUCCESS");
        assertEquals("Congratulation !", dialogText(R.id.title));
        assertTrue(receiptIds("199.50").contains(txnId));
    }

    @Test
    public void noClosesTheRequestDialogAndStaysAtCheckout() throws Exception {
        ProceedToCheckoutActivity checkout = requestAtCheckout();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(checkout).getNextStartedActivity());
    }

    @Test
    public void paidPayUmoneyRecordsTheTransactionItParsed() throws Exception {
        PaymentOptionActivity screen = payScreen("199.00");
        // Snapshot of the receipts already held for this amount; after paying, exactly one new id
        // must appear.
        Set<String> before = receiptIds("199");
        // answerPaid makes the PayUmoney flow report a paid result. The finally block turns it
        // back off, so later tests get a failing flow even if the assertion throws.
        answerPaid(PayUmoneyFlowManager.class, true);
        try {
            screen.findViewById(R.id.paybypay_u_money).performClick();
            assertEquals("Payment Success", dialogText(R.id.massage));
        } finally {
            answerPaid(PayUmoneyFlowManager.class, false);
        }
        Set<String> added = receiptIds("199");
        added.removeAll(before);
        assertEquals(1, added.size());
        // The receipt recorded for the PayUmoney payment must carry an all-digit transaction id.
        assertTrue(added.iterator().next().matches("\\d+"));
    }

    @Test
    public void failedPaymentsRecordNoReceipt() throws Exception {
        PaymentOptionActivity screen = payScreen("248");
        // A null amount snapshots receipts of every amount, so the final equality rules out a
        // receipt of any amount.
        Set<String> before = receiptIds(null);
        screen.findViewById(R.id.paybyupi).performClick();
        upiAnswers(screen, "UPI-FAILED-1", "FAILURE");
        assertEquals("Transaction Failed !", dialogText(R.id.massage));
        // Closes the failure dialog so the second attempt starts with no dialog open.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // answerPaid is off here, so the PayUmoney flow fails as well.
        screen.findViewById(R.id.paybypay_u_money).performClick();
        assertEquals("Transaction Failed !", dialogText(R.id.massage));
        assertEquals(before, receiptIds(null));
    }

    private static View historyPage(UserDashboardActivity home) {
        // Opens the history entry from the drawer and returns the view of the fragment that page()
        // finds.
        clickDrawer(home, home.getString(R.string.transaction_history_title), -1);
        return page(home).getView();
    }

    @Test
    public void historyShowsTheSubscribersReceipts() throws Exception {
        View page = historyPage(home(logInDigital()));
        RecyclerView list = page.findViewById(R.id.transaction_history_recycler_view);
        waitFor(() -> list.getAdapter() != null);
        // The list holds one item per receipt the backend returns for this subscriber.
        assertEquals(receiptIds(null).size(), list.getAdapter().getItemCount());
        // layOut binds the rows as child views, so the loop below can search them by id.
        layOut(list, 6000);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Keeps the last row whose id matches; its time and amount are then checked against
            // the formatted text.
            if (text(list.getChildAt(i), R.id.transaction_id_textview).equals("PG2026041102")) {
                row = list.getChildAt(i);
            }
        }
        assertEquals("2026-04-11 19:05", text(row, R.id.transaction_time_textview));
        assertEquals("₹ 306.82", text(row, R.id.transaction_amount_textview));
    }

    @Test
    public void emptyHistoryShowsNoData() throws Exception {
        // Logs in as a different subscriber who has no receipts.
        View page = historyPage(home(logIn(intent(LoginActivity.class), "meena", "meena#456")));
        waitFor(() -> page.findViewById(R.id.noDataContainer).getVisibility() == View.VISIBLE);
        // When the result is empty, no adapter is ever set on the list.
        assertEquals(null, ((RecyclerView) page.findViewById(R.id.transaction_history_recycler_view)).getAdapter());
    }

    @Test
    public void failedHistoryLoadOffersRetry() throws Exception {
        UserDashboardActivity home = home(logInDigital());
        // Company 99 makes the backend refuse the request with the message asserted below; the id
        // is set back to 11 before the retry.
        UCNCustomerInfo.getInstance(home).SubscriberCompanyId = "99";
        View page = historyPage(home);
        waitFor(() -> page.findViewById(R.id.retryContainer).getVisibility() == View.VISIBLE);
        assertEquals("No subscriber 5001 in company 99", text(page, R.id.retryTextMessage));
        UCNCustomerInfo.getInstance(home).SubscriberCompanyId = "11";
        page.findViewById(R.id.retryImageButton).performClick();
        // Gives the retried request time to run before the adapter check.
        idleFor(1000);
        RecyclerView list = page.findViewById(R.id.transaction_history_recycler_view);
        waitFor(() -> list.getAdapter() != null);
        // A successful retry hides the retry container again.
        assertEquals(View.GONE, page.findViewById(R.id.retryContainer).getVisibility());
    }
}
