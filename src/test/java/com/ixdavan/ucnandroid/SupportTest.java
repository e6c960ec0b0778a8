/*
 * Drives the support pages of a signed-in user's drawer and the guest advertising form, then
 * checks what the backend recorded or what the pages show. A complaint is raised through two
 * dependent spinners, type then nature, and the ticket number read from the confirmation dialog is
 * used either to query the backend directly or to fill the tracking page. Validation tests submit
 * bad input and read the field's EditText error. Inherited helpers log in, open drawer pages, type
 * into fields and wait for asynchronous loads.
 */
package com.ixdavan.ucnandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdavan.ucnandroid.presentation.activity.AdWithUsActivity;
import com.ixdavan.ucnandroid.presentation.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Raise a complaint, track it, find your LCO, advertise with us. */
public class SupportTest extends AppTestCase {

    /** Opens a drawer page and waits for its start-up (its fields are reset 300 ms after it shows). */
    private static View page(Activity home, int title) {
        clickDrawer(home, home.getString(title), -1);
        // Text typed before the page's reset has run would be cleared by it.
        idleFor(400);
        return page(home).getView();
    }

    private static CharSequence error(View root, int id) {
        // Returns null while the field shows no error.
        return ((EditText) root.findViewById(id)).getError();
    }

    /** Picks the request type, waits for its natures, picks one, and writes subject and description. */
    private static void fillRequest(View form, int type, String nature, String subject) {
        Spinner types = form.findViewById(R.id.request_type_spinner);
        Spinner natures = form.findViewById(R.id.request_nature_spinner);
        // The type spinner fills asynchronously; a selection only takes effect once it has items.
        waitFor(() -> types.getAdapter() != null);
        types.setSelection(type);
        // A one-element array lets the lambda store the found index, because locals used in
        // lambdas must be effectively final.
        int[] found = {-1};
        waitFor(() -> {
            idleFor(20);
            for (int i = 0; natures.getAdapter() != null && i < natures.getAdapter().getCount(); i++) {
                // Each poll rescans the whole list and keeps the last match; the null check covers
                // the moment before the chosen type's natures have loaded.
                found[0] = natures.getAdapter().getItem(i).equals(nature) ? i : found[0];
            }
            return found[0] >= 0;
        });
        natures.setSelection(found[0]);
        type(form, R.id.request_subject_edittext, subject);
        type(form, R.id.request_desc_edittext, "Since Monday, every evening");
    }

    /** Submits the form and returns the ticket number the dialog shows. */
    private static String submitRequest(View form) {
        form.findViewById(R.id.submit_request).performClick();
        String message = dialogText(android.R.id.message);
        // The message must begin with the tracking prefix and an SR number; on failure the
        // assertion reports the whole message.
        assertTrue(message, message.startsWith("Your Tracking ID: SR"));
        ShadowDialog.getLatestDialog().dismiss();
        // Strips the prefix, e.g. "Your Tracking ID: SR40011" gives "SR40011".
        return message.substring("Your Tracking ID: ".length());
    }

    /**
     * Looks up a ticket and waits for the given view, the details container or the no-data view,
     * to show; returns the same page so calls can chain.
     */
    private static View track(View tracker, String ticketNo, int shows) {
        type(tracker, R.id.track_id_edittext, ticketNo);
        tracker.findViewById(R.id.submit_request).performClick();
        waitFor(() -> tracker.findViewById(shows).getVisibility() == View.VISIBLE);
        return tracker;
    }

    @Test
    public void raiseADigitalComplaint() throws Exception {
        View form = page(home(logInDigital()), R.string.raise_request_title);
        fillRequest(form, 1, "Wrong amount charged", "Charged twice for Sports & News");
        String ticketNo = submitRequest(form);
        // The ticket is read back from the backend by number, so the checks cover what the app
        // sent and not just what it displays.
        JsonObject ticket = JsonParser.parseString(ask("/Operator/Operator.svc/UcnGetTicket?TicketNo=" + ticketNo, null)).getAsJsonObject()
                .getAsJsonObject("ticketdetails").getAsJsonObject("ticketinfo");
        assertEquals("C1001", ticket.get("customerno").getAsString());
        // Request type index 1 is expected to map to the "Billing and packs" category.
        assertEquals("Billing and packs", ticket.get("category").getAsString());
        assertEquals("Wrong amount charged", ticket.get("nature").getAsString());
        assertEquals("Charged twice for Sports & News", ticket.get("shortdescr").getAsString());
        // A successful submit clears the subject field.
        assertEquals("", ((EditText) form.findViewById(R.id.request_subject_edittext)).getText().toString());
    }

    @Test
    public void raiseRequestChecksSubjectAndEmail() throws Exception {
        View form = page(home(logInDigital()), R.string.raise_request_title);
        // An empty subject is reported first; the email check is reached only once a subject is
        // filled in.
        fillRequest(form, 0, "No signal on all channels", "");
        form.findViewById(R.id.submit_request).performClick();
        assertEquals(form.getContext().getString(R.string.enter_value), error(form, R.id.request_subject_edittext));
        type(form, R.id.request_subject_edittext, "No signal");
        type(form, R.id.request_email_id_edittext, "ravi@example");
        form.findViewById(R.id.submit_request).performClick();
        // The malformed address is rejected with the invalid-email message.
        assertEquals(form.getContext().getString(R.string.invalid_email_id), error(form, R.id.request_email_id_edittext));
    }

    @Test
    public void raiseAndTrackABroadbandComplaint() throws Exception {
        // Logs in through the login screen with the digital-login flag false, using the broadband
        // account's credentials.
        Activity home = home(logIn(intent(LoginActivity.class).putExtra("isDigitalLoginType", false), "anita.bb", "net@789"));
        View form = page(home, R.string.raise_request_title);
        fillRequest(form, 0, "Frequent disconnections", "Line drops at night");
        // The broadband form also needs an email and pin code before it submits.
        type(form, R.id.request_email_id_edittext, "anita@example.com");
        type(form, R.id.request_user_pincode, "422007");
        String ticketNo = submitRequest(form);
        // The new ticket is then found on the tracking page, its type shown as Connectivity and
        // its status as Open.
        View tracker = track(page(home, R.string.track_complaint_title), ticketNo, R.id.trackContainer);
        assertEquals("Frequent disconnections", text(tracker, R.id.complaint_nature));
        assertEquals("Connectivity", text(tracker, R.id.complaint_type));
        assertEquals("Line drops at night", text(tracker, R.id.complaint_subject));
        assertEquals("Open", text(tracker, R.id.complaint_status));
    }

    @Test
    public void trackADigitalComplaint() throws Exception {
        // SR40011 is a ticket in the backend's data; an unknown number then shows the no-data view
        // and hides the details.
        View tracker = track(page(home(logInDigital()), R.string.track_complaint_title), "SR40011", R.id.trackContainer);
        assertEquals("Picture freezes or breaks", text(tracker, R.id.complaint_nature));
        assertEquals("Signal and picture", text(tracker, R.id.complaint_type));
        assertEquals("Sports channels pixelate", text(tracker, R.id.complaint_subject));
        assertEquals("In progress", text(tracker, R.id.complaint_status));
        track(tracker, "SR99999", R.id.noDataContainer);
        assertEquals(View.GONE, tracker.findViewById(R.id.trackContainer).getVisibility());
    }

    @Test
    public void findTheLcosOfAZip() throws Exception {
        View page = page(home(logInDigital()), R.string.find_lco_title);
        type(page, R.id.zipcode_edittext, "4220");
        page.findViewById(R.id.find_lco_button).performClick();
        // A four-digit zip is refused with the "Invalid Zipcode" error.
        assertEquals("Invalid Zipcode", error(page, R.id.zipcode_edittext));
        type(page, R.id.zipcode_edittext, "422001");
        page.findViewById(R.id.find_lco_button).performClick();
        RecyclerView list = page.findViewById(R.id.loc_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        // Lays the list out with room for both rows so getChildAt finds them as children.
        layOut(list, 4000);
        assertEquals("Suresh Pawar", text(list.getChildAt(0), R.id.loc_name_textview));
        assertEquals("Old Nashik, Nashik, Maharashtra", text(list.getChildAt(1), R.id.loc_address_textview));
    }

    private static AdWithUsActivity adForm() throws Exception {
        AdWithUsActivity ads = launch(guestTile(R.id.dash_ad_with_us_imageview));
        // Waits for the ad type spinner's adapter, then fills every field with valid values so
        // each test can break one.
        waitFor(() -> ((Spinner) ads.findViewById(R.id.ads_type_spinner)).getAdapter() != null);
        View form = ads.getWindow().getDecorView();
        type(form, R.id.ads_client_name_edittext, "Kavya Sweets");
        type(form, R.id.ads_mob_no_edittext, "9812345678");
        type(form, R.id.ads_email_id_edittext, "kavya@example.com");
        type(form, R.id.ads_address_edittext, "5 Main Road, Nashik");
        type(form, R.id.ads_intrst_chann_edittext, "Star Sports");
        return ads;
    }

    @Test
    public void advertiseWithUs() throws Exception {
        AdWithUsActivity ads = adForm();
        ((Spinner) ads.findViewById(R.id.ads_type_spinner)).setSelection(2);
        ads.findViewById(R.id.submit_ads).performClick();
        String message = dialogText(android.R.id.message);
        assertTrue(message, message.startsWith("Thank you, Kavya Sweets. Our team will contact you about your Channel sponsorship enquiry"));
        // The form is cleared after a successful submit.
        assertEquals("", text(ads.getWindow().getDecorView(), R.id.ads_client_name_edittext));
    }

    @Test
    public void advertiseChecksMobileAndEmail() throws Exception {
        AdWithUsActivity ads = adForm();
        View form = ads.getWindow().getDecorView();
        // A five-digit mobile number is rejected; the email check is reached only after the mobile
        // is valid.
        type(form, R.id.ads_mob_no_edittext, "98123");
        ads.findViewById(R.id.submit_ads).performClick();
        assertEquals(ads.getString(R.string.invalid_mobile_no), error(form, R.id.ads_mob_no_edittext));
        type(form, R.id.ads_mob_no_edittext, "9812345678");
        type(form, R.id.ads_email_id_edittext, "kavya@");
        ads.findViewById(R.id.submit_ads).performClick();
        assertEquals(ads.getString(R.string.invalid_email_id), error(form, R.id.ads_email_id_edittext));
    }
}
