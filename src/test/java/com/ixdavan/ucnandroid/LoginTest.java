package com.ixdavan.ucnandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdavan.ucnandroid.object.gson.broadband.planlisting.Multitenure;
import com.ixdavan.ucnandroid.object.gson.broadband.planlisting.Plan;
import com.ixdavan.ucnandroid.presentation.activity.LoginActivity;
import com.ixdavan.ucnandroid.presentation.activity.PackListingActivity;
import com.ixdavan.ucnandroid.presentation.activity.UserBroadbandDashboardActivity;
import com.ixdavan.ucnandroid.presentation.activity.UserDashboardActivity;
import com.ixdavan.ucnandroid.presentation.application.BroadbandUser;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.application.UCNCart;

import java.time.Duration;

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
        Plan plan = new Plan();
        Multitenure tenure = new Multitenure();
        tenure.tenure = "3";
        Intent login = intent(LoginActivity.class).putExtra("isDigitalLoginType", false).putExtra("class_name", "EnquiryActivity")
                .putExtra("selected_bb_plan", plan).putExtra("selected_bb_tenure", tenure);
        Intent next = logIn(login, "kiran.bb", "fast#321");
        assertEquals(UserBroadbandDashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("EnquiryActivity", next.getStringExtra("class_name"));
        assertSame(plan, next.getSerializableExtra("selected_bb_plan"));
        assertEquals("3", ((Multitenure) next.getSerializableExtra("selected_bb_tenure")).tenure);
        assertEquals("BC3002", BroadbandUser.getInstance().getCustomerinfo().customerno);
        assertEquals(String.valueOf(UCNApplication.LOGIN_TYPE_BROADBAND), UCNApplication.LoginType);
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStoresNothing() throws Exception {
        LoginActivity login = launch(intent(LoginActivity.class));
        ((EditText) login.findViewById(R.id.login_user_name)).setText("ravi");
        ((EditText) login.findViewById(R.id.login_password)).setText("meena#456");
        login.findViewById(R.id.login_button).performClick();
        TextView error = login.findViewById(R.id.login_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Invalid user name or password", error.getText().toString());
        assertNull(login.getSharedPreferences("Login Detail", 0).getString("login_value", null));
        assertNull(PreferenceManager.getDefaultSharedPreferences(login).getString("UserID", null));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void complaintLoginOpensRaiseRequestOnTheHome() throws Exception {
        Intent next = logIn(intent(LoginActivity.class).putExtra("class_name", "RaiseRequestFragment"), "meena", "meena#456");
        AppCompatActivity home = launch(next);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("RaiseRequestFragment") != null);
        assertEquals(2, home.getSharedPreferences("Login Detail", 0).getInt("no_of_services", 0));
    }

    @Test
    public void packLoginReturnsToThePackListDirectly() throws Exception {
        Intent login = intent(LoginActivity.class).putExtra("tv_service_no", "SV1001").putExtra("tv_selected_pack_name", "Add On")
                .putExtra("class_name", PackListingActivity.class.getName());
        Intent next = logIn(login, "ravi", "ravi@123");
        assertEquals(PackListingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SV1001", next.getStringExtra("tv_service_no"));
        assertEquals("Add On", next.getStringExtra("tv_selected_pack_name"));
        assertTrue(next.getBooleanExtra("direct_login", false));
        PackListingActivity packs = launch(next);
        packs.onBackPressed();
        assertEquals(UserDashboardActivity.class.getName(), shadowOf(packs).getNextStartedActivity().getComponent().getClassName());
    }
}
