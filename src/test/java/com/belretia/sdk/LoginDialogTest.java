/*
 * Drives the SDK's login dialog inside a bare AppCompatActivity against the backend replacement
 * that SdkFixture starts, acting as a user would. login() builds the login API with the test
 * user's email and mobile and starts it. step() finds the dialog's current child fragment, and
 * view(), type() and text() act on that fragment's views. Tests poll the main looper through
 * waitFor until a step is resumed or the success counter reaches its target. The listener counts
 * successes and turns any reported error into a failure.
 */
package com.belretia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belretia.library.R;
import com.belretia.sdk.login.BaseAccountManager;
import com.belretia.sdk.login.CitrusAccount;
import com.belretia.sdk.login.CitrusLoginApi;
import com.belretia.sdk.login.LoginClient;
import com.belretia.sdk.login.editcontact.LoginWithOtpFragment;
import com.belretia.sdk.login.editcontact.LoginWithPasswordFragment;
import com.belretia.sdk.network.request.RequestManager;
import com.belretia.sdk.response.CitrusError;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginDialogTest extends SdkFixture {
    /**
     * Built fresh before each test; login(), step() and the client lookup in the teardown all use
     * it as their context.
     */
    private AppCompatActivity activity;
    /**
     * Counts onLoginSuccess calls across every login() of one test; tests wait for it to reach 1
     * or 2, and the auto-read test checks that it stays at 1.
     */
    private int successes;

    @Before
    public void openActivity() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void destroyClient() {
        // JUnit runs this subclass teardown before the fixture's stopBackend, so the client is
        // destroyed while the backend is still up.
        LoginClient.getInstance(activity, env).destroy();
    }

    /** Starts the login of the data's user and waits for the dialog's OTP step. */
    private void startLogin() throws InterruptedException {
        login();
        // step() is null until the dialog is added, and instanceof on null yields false, so the
        // condition keeps polling instead of throwing; isResumed ensures the step's views exist
        // before view() reads them.
        waitFor(() -> step() instanceof LoginWithOtpFragment && step().isResumed());
    }

    private void login() {
        CitrusLoginApi api = new CitrusLoginApi.Builder(activity).email("asha@example.com").mobile("9876543210")
                .environment(env).build();
        api.setListener(new CitrusLoginApi.CitrusLoginApiListener() {
            @Override
            public void onLoginCancelled() {
            }

            @Override
            public void onLoginSuccess() {
                successes++;
            }

            @Override
            public void onError(CitrusError citrusError) {
                // An unexpected SDK error fails the test with the SDK's own message instead of
                // leaving it waiting.
                throw new AssertionError(citrusError.getMessage());
            }
        });
        api.doLogin();
    }

    private Fragment step() {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("login_fragment");
        // Returns null while no dialog carries the tag; otherwise it returns whichever step
        // fragment currently fills the dialog's container, which changes as the user switches
        // between OTP and password.
        return dialog == null ? null : dialog.getChildFragmentManager().findFragmentById(R.id.container_login_fragments);
    }

    private View view(int id) {
        return step().getView().findViewById(id);
    }

    private void type(String otp) {
        // All four boxes are emptied, from the last back to the first, before any new digit is
        // set, so digits from a previous attempt are gone. otp needs at least four characters, or
        // substring throws.
        int[] boxes = {R.id.otpedit_box1, R.id.otpedit_box2, R.id.otpedit_box3, R.id.otpedit_box4};
        for (int i = 3; i >= 0; i--) {
            ((EditText) view(boxes[i])).setText("");
        }
        // Box i gets character i, so "1234" puts 1 in the first box and 4 in the last.
        for (int i = 0; i < 4; i++) {
            ((EditText) view(boxes[i])).setText(otp.substring(i, i + 1));
        }
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The dialog's OTP step shows a wrong OTP's error, then signs in and stores the account. */
    @Test
    public void loginThroughTheDialog() throws Exception {
        startLogin();
        type("9999");
        waitFor(() -> view(R.id.txt_otp_error_message).getVisibility() == View.VISIBLE);
        // The error text is compared with the library's incorrect-OTP string, read through the
        // activity's resources.
        assertEquals(activity.getString(R.string.error_incorrect_otp), text(R.id.txt_otp_error_message));

        type("1234");
        waitFor(() -> successes == 1);
        CitrusAccount account = BaseAccountManager.getManager(activity).getAccount();
        assertEquals("u-1001", account.getUuid());
        // Reads the user data stored for the account named by the mobile number, under the account
        // type the SDK uses.
        String stored = AccountManager.get(activity).getUserData(new Account("9876543210", "com.fenrorio.sdk.citrusAccount"), "FULL_SCOPE_TOKEN");
        // The stored full-scope entry must not contain the access token's string as it is.
        assertFalse(stored.contains(account.getFullScopeToken().getAccessToken()));
    }

    /** A second login of the same user (by its device token) stores its new tokens. */
    @Test
    public void secondLoginStoresItsNewTokens() throws Exception {
        startLogin();
        type("1234");
        waitFor(() -> successes == 1);
        String first = BaseAccountManager.getManager(activity).getAccount().getFullScopeToken().getAccessToken();
        // The second login has no OTP typed; the test only waits for a second success.
        login();
        waitFor(() -> successes == 2);
        // The token stored after the second login must differ from the first one.
        assertNotEquals(first, BaseAccountManager.getManager(activity).getAccount().getFullScopeToken().getAccessToken());
    }

    /** Auto-read survives a switch to the password step and back; a resent OTP is auto-read and submitted once. */
    @Test
    public void autoReadAfterSwitchAndResend() throws Exception {
        // RECEIVE_SMS is granted before the dialog opens, so the OTP step can start auto-reading;
        // the auto-reading message is checked after the switch back.
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS);
        startLogin();
        view(R.id.login_with_otp_screen_btn_login_with_password).performClick();
        waitFor(() -> step() instanceof LoginWithPasswordFragment && step().isResumed());
        view(R.id.login_with_password_screen_btn_login_with_otp).performClick();
        waitFor(() -> step() instanceof LoginWithOtpFragment && step().isResumed());
        assertEquals(activity.getString(R.string.auto_reading_otp), text(R.id.txt_login_with_otp_message));

        view(R.id.btn_resend_otp).performClick();
        // The snackbar is shown in the dialog's own window, so it is looked up in the dialog's
        // decor view rather than the activity's.
        View window = ((android.support.v4.app.DialogFragment) step().getParentFragment()).getDialog().getWindow().getDecorView();
        waitFor(() -> window.findViewById(android.support.design.R.id.snackbar_text) != null);
        // After a resend, the error line is empty.
        assertEquals("", text(R.id.txt_otp_error_message));

        // Sends the local broadcast an SMS reader would send, carrying the OTP in its extra.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent("com.fenrorio.sdk.otp.AUTO_READ_OTP").putExtra("INTENT_EXTRA_AUTO_OTP", "1234"));
        waitFor(() -> successes > 0);
        // Runs the looper about 30 more times, 10 ms apart, so a second submission of the same OTP
        // would have time to report a second success before the count is checked.
        for (int i = 0; i < 30; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, successes);
    }

    /** A resent OTP's answer that comes after the dialog was closed is dropped. */
    @Test
    public void resendAnswerAfterTheDialogCloses() throws Exception {
        startLogin();
        boolean[] answered = new boolean[1];
        // The |= keeps the flag true once the OTP request has finished, even as other requests
        // finish after it.
        RequestManager.getInstance(activity).getRequestQueue().addRequestFinishedListener(r -> answered[0] |= r.getUrl().endsWith("/sdk/um/otp"));
        view(R.id.btn_resend_otp).performClick();
        ((android.support.v4.app.DialogFragment) step().getParentFragment()).dismiss();
        // Runs the dismissal now, so the dialog's fragment is gone before the resend's answer
        // reaches the main looper.
        activity.getSupportFragmentManager().executePendingTransactions();
        // The test ends once that answer has been delivered; an exception thrown while it is
        // handled on the looper fails the test.
        waitFor(() -> answered[0]);
    }
}
