package com.ixdavan.ucnandroid;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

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
        Intent login = intent(LoginActivity.class).putExtra("isDigitalLoginType", false);
        Intent next = logIn(login, "kiran.bb", "fast#321");
        assertEquals(UserBroadbandDashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("BC3002", BroadbandUser.getInstance().getCustomerinfo().customerno);
        assertEquals(String.valueOf(UCNApplication.LOGIN_TYPE_BROADBAND), UCNApplication.LoginType);
    }
}
