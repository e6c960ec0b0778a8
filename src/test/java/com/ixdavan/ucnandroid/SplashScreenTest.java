/*
 * Checks where the splash screen sends the user: to login with no stored user, to the dashboard
 * with one, and to a prompt first when the backend publishes an app version other than the one
 * expected. Tests that change or remove the published version restore it to 1.0 after each test,
 * since the backend data is shared between tests.
 */
package com.ixdavan.ucnandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.ixdavan.ucnandroid.presentation.activity.LoginActivity;
import com.ixdavan.ucnandroid.presentation.activity.SplashScreenActivity;
import com.ixdavan.ucnandroid.presentation.activity.UserDashboardActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SplashScreenTest extends AppTestCase {

    @After
    public void publishedVersionBack() {
        backend.data.getAsJsonObject("app").addProperty("AppVersion", "1.0");
    }

    /**
     * Launches the splash screen and idles 600 ms so its version check and routing have run before
     * callers read what it started.
     */
    private SplashScreenActivity startSplash() throws ClassNotFoundException {
        SplashScreenActivity splash = launch(intent(SplashScreenActivity.class));
        idleFor(600);
        return splash;
    }

    @Test
    public void routesToLoginWithoutStoredUserAndToHomeWithOne() throws Exception {
        SplashScreenActivity splash = startSplash();
        Intent next = waitForNextActivity(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Exact flags: login clears the task and keeps no history, so Back cannot return to the
        // splash screen.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());

        // A user id stored in the app's preferences file makes the next launch route to the
        // dashboard.
        splash.getSharedPreferences("heroeyezclassroomAppPref", 0).edit().putString("USER_ID", "101").commit();
        next = waitForNextActivity(startSplash());
        assertEquals(UserDashboardActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void failedVersionCheckStillOpensLogin() throws Exception {
        // With the version field gone the check fails, and the splash screen still goes on to
        // login.
        backend.data.getAsJsonObject("app").remove("AppVersion");
        assertEquals(LoginActivity.class.getName(), waitForNextActivity(startSplash()).getComponent().getClassName());
    }

    @Test
    public void otherPublishedVersionAsksFirst() throws Exception {
        backend.data.getAsJsonObject("app").addProperty("AppVersion", "2.0");
        SplashScreenActivity splash = startSplash();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Yes starts an ACTION_VIEW intent carrying a data URI instead of opening login.
        dialog.findViewById(R.id.btn_yes).performClick();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertNotNull(store.getData());

        splash = startSplash();
        // The wait tells the second launch's dialog apart from the first one, which would
        // otherwise still be the latest.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        // No skips the update and goes on to login.
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
