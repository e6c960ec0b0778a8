/*
 * Checks the login screen for a digital subscriber, a broadband user and a wrong password. It
 * reads back what a login leaves in the default preferences, the "Login Detail" preferences,
 * static UCNApplication fields and the UCNCart and BroadbandUser singletons.
 */
package com.ixdavan.ucnandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.ixdavan.ucnandroid.object.gson.broadband.planlisting.Multitenure;
import com.ixdavan.ucnandroid.object.gson.broadband.planlisting.Plan;
import com.ixdavan.ucnandroid.presentation.activity.LoginActivity;
import com.ixdavan.ucnandroid.presentation.activity.UserBroadbandDashboardActivity;
import com.ixdavan.ucnandroid.presentation.activity.UserDashboardActivity;
import com.ixdavan.ucnandroid.presentation.application.BroadbandUser;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.application.UCNCart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTestCase {

    @Test
    public void digitalLoginStoresTheSubscriberAndOpensTheHome() throws Exception {
        Intent next = logInDigital();
        assertEquals(UserDashboardActivity.class.getName(), next.getComponent().getClassName());
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("101", PreferenceManager.getDefaultSharedPreferences(app).getString("UserID", null));
        assertEquals("ravi", UCNApplication.LoginValues);
        assertEquals("C1001", UCNCart.getmInstance().getBasicdetail().customerno);
        assertEquals(1, app.getSharedPreferences("Login Detail", 0).getInt("no_of_services", 0));
    }

    @Test
    public void broadbandLoginFillsTheBroadbandUser() throws Exception {
        // The plan and tenure put into the login intent must be forwarded unchanged to the
        // broadband home, along with class_name.
        Plan plan = new Plan();
        Multitenure tenure = new Multitenure();
        tenure.tenure = "3";
        Intent login = intent(LoginActivity.class).putExtra("isDigitalLoginType", false).putExtra("class_name", "EnquiryActivity")
                .putExtra("selected_bb_plan", plan).putExtra("selected_bb_tenure", tenure);
        Intent next = logIn(login, "kiran.bb", "fast#321");
        assertEquals(UserBroadbandDashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("EnquiryActivity", next.getStringExtra("class_name"));
        // assertSame accepts only the very Plan object put in, not an equal one.
        assertSame(plan, next.getSerializableExtra("selected_bb_plan"));
        assertEquals("3", ((Multitenure) next.getSerializableExtra("selected_bb_tenure")).tenure);
        assertEquals("BC3002", BroadbandUser.getInstance().getCustomerinfo().customerno);
        // LoginType is kept as the string form of the broadband constant.
        assertEquals(String.valueOf(UCNApplication.LOGIN_TYPE_BROADBAND), UCNApplication.LoginType);
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStoresNothing() throws Exception {
        LoginActivity login = launch(intent(LoginActivity.class));
        // A valid user name with another user's password.
        type(login.getWindow().getDecorView(), R.id.login_user_name, "ravi", R.id.login_password, "meena#456");
        login.findViewById(R.id.login_button).performClick();
        TextView error = login.findViewById(R.id.login_error);
        // The error label appears only after the login request returns.
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Invalid user name or password", error.getText().toString());
        // A failed login stores nothing in either preference file and starts no activity.
        assertNull(login.getSharedPreferences("Login Detail", 0).getString("login_value", null));
        assertNull(PreferenceManager.getDefaultSharedPreferences(login).getString("UserID", null));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
