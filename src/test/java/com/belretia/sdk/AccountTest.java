/*
 * Robolectric tests of the SDK's account, prepaid and wallet clients against the fixture's local
 * backend, with a plain Application as the app. Most tests sign in first and use the tokens of the
 * resulting account. Each client call answers through a Result that the test awaits before it
 * reads value or error. After each test the three client singletons are destroyed.
 */
package com.belretia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.belretia.sdk.classes.AccessToken;
import com.belretia.sdk.classes.Amount;
import com.belretia.sdk.classes.CitrusPrepaidBill;
import com.belretia.sdk.classes.UpdateMobileResponse;
import com.belretia.sdk.login.CitrusAccount;
import com.belretia.sdk.login.magiclogin.DeviceToken;
import com.belretia.sdk.network.PrepaidClient;
import com.belretia.sdk.network.UmClient;
import com.belretia.sdk.network.WalletPgClient;
import com.belretia.sdk.walletpg.WalletInfo;
import com.belretia.sdk.walletpg.WalletPgResponse;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountTest extends SdkFixture {

    @After
    public void destroyClients() {
        UmClient.getInstance(app, env).destroy();
        PrepaidClient.getInstance(app, env).destroy();
        WalletPgClient.getInstance(app, env).destroy();
    }

    /**
     * Signs in the fixture's user with the password grant and returns the awaited result, so
     * callers read either value or error.
     */
    private Result<CitrusAccount> signIn(String password) throws InterruptedException {
        Result<CitrusAccount> signIn = new Result<>();
        UmClient.getInstance(app, env).signIn("asha@example.com", password, GrantType.password, signIn);
        return signIn.await();
    }

    /** Sign in with a password, then read the profile with the account's token. */
    @Test
    public void signInAndReadProfile() throws Exception {
        CitrusAccount account = signIn("wallet-pass").value;
        assertEquals("9876543210", account.getCitrusUser().getMobileNo());

        UmClient um = UmClient.getInstance(app, env);
        // The client's user is cleared first, so the asserts below check what getUserProfile
        // answers for the limited-scope token.
        um.setUser(null);
        Result<CitrusUser> profile = new Result<>();
        um.getUserProfile(account.getLimitedScopeToken(), profile);
        assertEquals("u-1001", profile.await().value.getUuid());
        assertEquals("asha@example.com", profile.value.getEmailId());
    }

    /** Form values reach the server URL-encoded; a wrong password ends in the server's error. */
    @Test
    public void passwordWithFormCharactersAndAWrongOne() throws Exception {
        // Sets the backend's first user's password to text in which &, =, + and % would cut or
        // alter a form field if sent unencoded.
        backend.data.getAsJsonObject("sdk").getAsJsonArray("users").get(0).getAsJsonObject().addProperty("password", "a&b=c+d %e");
        // No error shows that the password arrived intact.
        assertNull(signIn("a&b=c+d %e").error);
        // The old password is now wrong, and the server's own message must reach the caller as the
        // error.
        assertEquals("Invalid username or password", signIn("wallet-pass").error.getMessage());
    }

    /** UM_UPDATE_MOBILE answers an UpdateMobileResponse through UmClient too. */
    @Test
    public void updateMobileAnswersItsResponse() throws Exception {
        CitrusAccount account = signIn("wallet-pass").value;
        Result<UpdateMobileResponse> update = new Result<>();
        UmClient.getInstance(app, env).updateMobile(account.getLimitedScopeToken(), "9123456789", update);
        assertEquals(1, update.await().value.getResponseCode());
    }

    /** An expired sign-up token is fetched anew, not re-stamped and reused. */
    @Test
    public void expiredSignupTokenIsReplaced() throws Exception {
        // With a token lifetime of zero, each stored sign-up token is already expired when the
        // next read starts.
        backend.data.getAsJsonObject("sdk").addProperty("tokenLifetime", 0);
        UmClient um = UmClient.getInstance(app, env);
        Result<AccessToken> owner = new Result<>();
        um.fetchUsernameToken("asha@example.com", owner);
        String[] signupTokens = new String[2];
        for (int i = 0; i < 2; i++) {
            Result<String> expiration = new Result<>();
            um.getTokenExpiration(owner.await().value, expiration);
            assertTrue(expiration.await().value.startsWith("20"));
            // The sign-up token is read from the SIGNUP_TOKEN entry of the UserInfo preferences,
            // where the client keeps it as JSON.
            signupTokens[i] = AccessToken.fromJSON(app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
                    .getString("SIGNUP_TOKEN", null)).getAccessToken();
        }
        // Equal tokens would mean the expired one was reused.
        assertNotEquals(signupTokens[0], signupTokens[1]);
    }

    /** A device token keeps its expiry values. */
    @Test
    public void deviceTokenKeepsItsExpiries() {
        // An expiry of 1 is enough to count as expired; the refresh expiry of 5 must come back
        // unchanged in toJSON's output.
        DeviceToken token = DeviceToken.fromJSON("{\"deviceToken\":\"d-1\",\"deviceTokenExpiry\":1,\"deviceRefreshTokenExpiry\":5,\"deviceIdentifier\":\"c-1\"}");
        assertTrue(token.hasExpired());
        assertTrue(AccessToken.toJSON(token).contains("\"deviceRefreshTokenExpiry\":5"));
    }

    /** The balance, and a load of money that the server declines. */
    @Test
    public void balanceAndDeclinedLoad() throws Exception {
        CitrusAccount account = signIn("wallet-pass").value;
        AccessToken full = account.getFullScopeToken();
        PrepaidClient prepaid = PrepaidClient.getInstance(app, env);
        Result<Amount> balance = new Result<>();
        prepaid.getBalance(full, balance);
        // A delta of 0 demands the exact balance the backend holds.
        assertEquals(250.0, balance.await().value.getValueAsDouble(), 0);

        Result<CitrusPrepaidBill> load = new Result<>();
        // The return URL points at the backend; the load must fail with the server's decline
        // message.
        prepaid.loadMoney(full, new Amount("100.00", "INR"), backend.url() + "/return", load);
        assertEquals("Payment declined: this server takes no payments", load.await().error.getMessage());

        Result<Amount> limited = new Result<>();
        // The same balance call with the limited-scope token is refused, so it needs the
        // full-scope one.
        prepaid.getBalance(account.getLimitedScopeToken(), limited);
        assertEquals("Sign in first", limited.await().error.getMessage());
    }

    /** The wallet is fetched, its charge is declined and the payment can be cancelled. */
    @Test
    public void walletChargeIsDeclined() throws Exception {
        AccessToken full = signIn("wallet-pass").value.getFullScopeToken();
        WalletPgClient wallet = WalletPgClient.getInstance(app, env);
        Result<WalletInfo> info = new Result<>();
        // Fetching the wallet with the full-scope token succeeds and reports the same balance as
        // the prepaid call.
        wallet.fetchWallet(new Amount("100", "INR"), full, info);
        assertNull(info.await().error);
        assertEquals(250.0, info.await().value.getBalance().getValueAsDouble(), 0);

        Result<WalletPgResponse> charge = new Result<>();
        wallet.charge(full, "{\"orderId\":\"o-1\",\"amount\":\"100.00\"}", charge);
        assertEquals("Payment declined: this server takes no payments", charge.await().error.getMessage());

        Result<WalletPgResponse> cancel = new Result<>();
        // Cancelling takes no token and answers a value, not an error.
        wallet.cancelPayment("{\"orderId\":\"o-1\"}", cancel);
        assertEquals("Payment cancelled", cancel.await().value.getMessage());
    }

    /** A wallet fetch without a signed-in token answers an error. */
    @Test
    public void walletFetchWithoutTokenAnswersAnError() throws Exception {
        Result<WalletInfo> info = new Result<>();
        // With a null token the callback still fires, carrying an error.
        WalletPgClient.getInstance(app, env).fetchWallet(new Amount("100", "INR"), null, info);
        assertEquals("Unable to fetch wallet", info.await().error.getMessage());
    }
}
