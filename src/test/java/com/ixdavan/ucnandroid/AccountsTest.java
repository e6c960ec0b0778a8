/*
 * Runs the app's account screens against the shared backend replacement: registration confirmed by
 * an SMS code, password recovery by security answer followed by a reset, user-name recovery by
 * code, and the update dialog shown after login. Helpers fill forms by view id and call the
 * screens' click handlers directly. They then wait on the main looper for a toast, a view or the
 * next started activity. The backend's JSON data is changed by the app's requests and by some
 * tests, and dataBack restores it after each test so every test starts from the same users and app
 * settings.
 */
package com.ixdavan.ucnandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixdavan.ucnandroid.presentation.activity.ForgotPassword;
import com.ixdavan.ucnandroid.presentation.activity.ForgotUsername;
import com.ixdavan.ucnandroid.presentation.activity.LoginActivity;
import com.ixdavan.ucnandroid.presentation.activity.RegisterActivity;
import com.ixdavan.ucnandroid.presentation.application.UCNCart;

import backend.AccountApi;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, recover the password and the user name, the update prompt. */
public class AccountsTest extends AppTestCase {

    /**
     * These are the backend's own data objects, not copies: the app's requests and these tests
     * change the same objects the backend answers from.
     */
    private final JsonArray users = backend.data.getAsJsonArray("users");
    private final JsonObject app = backend.data.getAsJsonObject("app");

    @After
    public void dataBack() {
        // Only the first two users are seeded; any user a registration appended is removed from
        // the end.
        while (users.size() > 2) {
            users.remove(2);
        }
        // The reset test changes this user's password; it is restored here for later logins.
        users.get(1).getAsJsonObject().addProperty("UserPassword", "meena#456");
        app.addProperty("versionCode", 1);
        app.addProperty("appforceupdate", "0");
    }

    /** The code the SMS gateway replacement last sent to the mobile. */
    private static String sentCode(String mobile) {
        // Keeps the four digits that follow any leading non-digits of the last SMS sent to that
        // mobile; for "Code 4821 valid" it returns "4821". If the text does not match, replaceAll
        // returns it unchanged, and if nothing was sent, get returns null and the call throws.
        return AccountApi.SMS_SENT.get(mobile).replaceAll("^\\D*(\\d{4}).*$", "$1");
    }

    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Intent nextAfter(Activity screen, long millis) {
        // Moves the clock on first, since these screens start the next one only after a delay;
        // returns null when nothing was started.
        idleFor(millis);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static RegisterActivity register(String user, String mobile) throws Exception {
        RegisterActivity screen = launch(intent(RegisterActivity.class));
        type(screen.getWindow().getDecorView(), R.id.edt_first_name, "Asha", R.id.edt_last_name, "Rao", R.id.edt_email, "asha@example.com", R.id.edt_mobile_no, mobile,
                R.id.edt_user_name, user, R.id.edt_password, "asha#2026", R.id.edt_conf_password, "asha#2026", R.id.edt_answer, "Tiger");
        // Calls the form's click handler with no view, as the button would.
        screen.registerUser(null);
        return screen;
    }

    @Test
    public void registeredUserCanLogIn() throws Exception {
        RegisterActivity screen = register("asha", "9000011111");
        waitFor(() -> screen.findViewById(R.id.otp_layout).getVisibility() == View.VISIBLE);
        TextView time = screen.findViewById(R.id.txt_time);
        // The countdown text starting with 2:5 shows that the code timer is running before the
        // code is typed.
        waitFor(() -> time.getText().toString().startsWith("2:5"));
        type(screen.getWindow().getDecorView(), R.id.edt_otp, sentCode("9000011111"));
        screen.verifyOtp(null);
        waitFor(() -> screen.findViewById(R.id.txt_success).getVisibility() == View.VISIBLE);
        Intent login = nextAfter(screen, 1000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        logIn(login, "asha", "asha#2026");
        assertEquals("9000011111", UCNCart.getmInstance().getBasicdetail().mobileno);
        // The logged-in user id must match the one the backend stored for its newest user entry,
        // the one this registration appended.
        assertEquals(users.get(users.size() - 1).getAsJsonObject().getAsJsonObject("account").get("UserID").getAsString(),
                UCNCart.getmInstance().getBasicdetail().userid);
    }

    @Test
    public void wrongCodeRegistersNobody() throws Exception {
        RegisterActivity screen = register("asha", "9000011111");
        waitFor(() -> screen.findViewById(R.id.otp_layout).getVisibility() == View.VISIBLE);
        // Chooses a code that surely differs from the sent one: 4321 if the sent code is 1234,
        // otherwise 1234.
        type(screen.getWindow().getDecorView(), R.id.edt_otp, sentCode("9000011111").equals("1234") ? "4321" : "1234");
        screen.verifyOtp(null);
        // Waits until no request is open, so the verification's answer has been handled before
        // checking that nothing changed.
        settle();
        assertEquals(View.GONE, screen.findViewById(R.id.txt_success).getVisibility());
        // Still only the two seeded users, so no registration was appended.
        assertEquals(2, users.size());
    }

    @Test
    public void takenUserNameIsRefused() throws Exception {
        // This name differs only in case from a seeded user name, and the test expects it to be
        // refused.
        RegisterActivity screen = register("Ravi", "9000022222");
        EditText user = screen.findViewById(R.id.edt_user_name);
        waitFor(() -> user.getError() != null);
        assertEquals("User name already exist !", user.getError().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.otp_layout).getVisibility());
        // No code was sent to the new mobile.
        assertNull(AccountApi.SMS_SENT.get("9000022222"));
    }

    private static ForgotPassword askPassword(String user, String answer) throws Exception {
        ForgotPassword screen = launch(intent(ForgotPassword.class));
        type(screen.getWindow().getDecorView(), R.id.edtusername, user, R.id.edt_answer, answer);
        ((Spinner) screen.findViewById(R.id.spin_security_que)).setSelection(3);
        screen.getUserDetail(null);
        return screen;
    }

    @Test
    public void rightAnswerSendsThePasswordAndTheResetFormSetsANewOne() throws Exception {
        ForgotPassword screen = askPassword("meena", "Pune");
        waitForToast("Password has been sent to your registered mobile no!");
        // The backend records the last SMS text for each mobile; the password appears in it as
        // stored.
        assertEquals("Your UCN password is meena#456", AccountApi.SMS_SENT.get("9123456780"));
        assertEquals(LoginActivity.class.getName(), nextAfter(screen, 1000).getComponent().getClassName());

        // The same screen then shows its reset form.
        assertTrue(screen.findViewById(R.id.reset_password_layout).isShown());
        type(screen.getWindow().getDecorView(), R.id.edtpass, "meena#789", R.id.edtconpass, "meena#789");
        screen.resetPassword(null);
        waitForToast("Your password has been changed");
        // The reset starts the login screen; dataBack restores the password after this test.
        logIn(shadowOf(screen).getNextStartedActivity(), "meena", "meena#789");
        assertEquals("C1002", UCNCart.getmInstance().getBasicdetail().customerno);
    }

    @Test
    public void wrongAnswerIsRefused() throws Exception {
        ForgotPassword screen = askPassword("meena", "Mumbai");
        waitForToast("Something is wrong!");
        assertNull(nextAfter(screen, 1000));
    }

    private static ForgotUsername askUserName(String mobile) throws Exception {
        ForgotUsername screen = launch(intent(ForgotUsername.class));
        type(screen.getWindow().getDecorView(), R.id.edtmobileno, mobile);
        screen.getUserDetailFU(null);
        waitFor(() -> screen.findViewById(R.id.otp_layout).getVisibility() == View.VISIBLE);
        type(screen.getWindow().getDecorView(), R.id.edt_otp, sentCode(mobile));
        screen.findViewById(R.id.btn_verify_otp).performClick();
        return screen;
    }

    @Test
    public void userNameIsSentAfterTheCode() throws Exception {
        ForgotUsername screen = askUserName("9876543210");
        waitForToast("Username has been sent to your registered mobile no!");
        assertEquals("Your UCN user name is ravi", AccountApi.SMS_SENT.get("9876543210"));
        // Here 100 ms of clock is enough for the screen to start the login.
        assertEquals(LoginActivity.class.getName(), nextAfter(screen, 100).getComponent().getClassName());
    }

    @Test
    public void unknownMobileIsRefused() throws Exception {
        ForgotUsername screen = askUserName("9000033333");
        waitForToast("Something is wrong!");
        assertNull(nextAfter(screen, 100));
    }

    /** The newest update dialog shown other than the one given. */
    private AlertDialog updateDialog(Dialog other) {
        // A one-element array, so the lambda can store the dialog it finds.
        AlertDialog[] found = new AlertDialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Later entries overwrite earlier ones, so the last shown dialog other than the
                // given one wins.
                if (d instanceof AlertDialog && d != other) {
                    found[0] = (AlertDialog) d;
                }
            }
            return found[0] != null;
        });
        // The dialog's message must be the backend's appdescription.
        assertEquals(app.get("appdescription").getAsString(), ((TextView) found[0].findViewById(android.R.id.message)).getText().toString());
        return found[0];
    }

    @Test
    public void bothDashboardsOfferANewerVersion() throws Exception {
        // Raises the backend's versionCode above the 1 that dataBack restores, so an update is
        // offered.
        app.addProperty("versionCode", 2);
        launch(logIn(intent(LoginActivity.class).putExtra("isDigitalLoginType", false), "anita.bb", "net@789"));
        AlertDialog optional = updateDialog(null);
        assertTrue(shadowOf(optional).isCancelable());
        assertEquals(View.VISIBLE, optional.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        // With appforceupdate "1", the next dashboard's dialog cannot be cancelled and hides its
        // negative button.
        app.addProperty("appforceupdate", "1");
        launch(logInDigital());
        // The first dialog is passed in so it is skipped, since it is still in the shown list.
        AlertDialog forced = updateDialog(optional);
        assertFalse(shadowOf(forced).isCancelable());
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }
}
