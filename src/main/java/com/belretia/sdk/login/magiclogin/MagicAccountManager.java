/*
 * Stores sign-in accounts in the Android AccountManager under one account type, one Android
 * account per user, with the tokens encrypted in the account's user data. addAccount first hands
 * the account to the base manager, then writes the ids, the user JSON and the three encrypted
 * token strings, either as a new account or over an existing one's data. Reading goes the other
 * way: getAllAccounts rebuilds a CitrusAccount for each stored account through getAccountDetails,
 * and the UUID and device-id lookups scan that list. Lookups match on the UUID stored in user
 * data, not on the account name.
 */
package com.belretia.sdk.login.magiclogin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.belretia.sdk.CitrusUser;
import com.belretia.sdk.classes.AccessToken;
import com.belretia.sdk.login.BaseAccountManager;
import com.belretia.sdk.login.CitrusAccount;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This is the Citrus MagicAccountManager, which manages and stores Account objects required for logging-in
 * a user in Citrus Platform, using the Android {@link AccountManager} to store the {@link CitrusAccount} details.
 */
public class MagicAccountManager extends BaseAccountManager {

    private static final String ACCOUNT_ID = "_ID";

    private static final String DEVICE_TOKEN = "DEVICE_TOKEN";

    private static final String DEVICE_ID = "DEVICE_ID";

    //Android AccountManager which stores account information
    private final AccountManager mAccountManager;

    protected MagicAccountManager(Context context) {
        super(context);
        mAccountManager = AccountManager.get(context);
    }

    /**
     * Reverses addAccount: each token string is read, passed through decrypt and parsed. The UUID
     * stored beside the user JSON is copied onto the parsed user so that lookups by UUID work. The
     * key names must match those written in addAccount.
     */
    private CitrusAccount getAccountDetails(Account account) {
        String limitedToken = mAccountManager.getUserData(account, LIMITED_SCOPE_TOKEN);
        String fullToken = mAccountManager.getUserData(account, FULL_SCOPE_TOKEN);
        String deviceToken = mAccountManager.getUserData(account, DEVICE_TOKEN);
        String decryptedLimitedToken = decrypt(limitedToken);
        String decryptedFullToken = decrypt(fullToken);
        String decryptedDeviceToken = decrypt(deviceToken);
        String citrusUserJsonStr =
                mAccountManager.getUserData(account, "CITRUS_USER");
        String uuid = mAccountManager.getUserData(account, "UUID");
        AccessToken limitedScopeToken = AccessToken.fromJSON(decryptedLimitedToken);
        AccessToken fullScopeToken = AccessToken.fromJSON(decryptedFullToken);
        DeviceToken dToken = DeviceToken.fromJSON(decryptedDeviceToken);
        CitrusUser citrusUser = CitrusUser.fromJSON(citrusUserJsonStr);
        if (citrusUser != null) {
            citrusUser.setUuid(uuid);
        }
        return new CitrusAccount(citrusUser, limitedScopeToken, fullScopeToken, dToken);
    }


    /**
     * Uses the mobile number only when it is non-empty and verified, else the email; for example,
     * an unverified mobile with an email set gives the email. A null user gives an empty name.
     */
    private String getAccountName(CitrusUser citrusUser) {
        String accountName = "";
        if (citrusUser != null) {
            if (!TextUtils.isEmpty(citrusUser.getMobileNo()) && citrusUser.isMobileVerified()) {
                accountName = citrusUser.getMobileNo();
            } else {
                accountName = citrusUser.getEmailId();
            }
        }
        return accountName;
    }

    private Account getAndroidAccount(CitrusAccount citrusAccount) {
        CitrusUser citrusUser = citrusAccount != null ? citrusAccount.getCitrusUser() : null;
        String accountName = getAccountName(citrusUser);
        return new Account(accountName, "com.fenrorio.sdk.citrusAccount");
    }

    /**
     * Returns the first account of this type whose stored UUID matches, ignoring case. An empty or
     * null UUID returns null without querying the store.
     */
    private Account getAndroidAccountWithUUID(String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            Account[] accounts = mAccountManager.getAccountsByType("com.fenrorio.sdk.citrusAccount");
            for (Account account : accounts) {
                String accountUUID = mAccountManager.getUserData(account, "UUID");
                if (uuid.equalsIgnoreCase(accountUUID)) {
                    return account;
                }
            }
        }
        return null;
    }

    private Account getCurrentLoggedInUserAccountFromAccountManager() {

        CitrusAccount citrusAccount = super.getAccount();
        // With no base account the UUID is empty, which makes the lookup return null.
        String uuid = citrusAccount != null ? citrusAccount.getUuid() : "";
        return getAndroidAccountWithUUID(uuid);
    }

    @Override
    public void addAccount(CitrusAccount citrusAccount) {
        // The base manager is updated first, even for a null account; the Android store is then
        // written only for a non-null one.
        super.addAccount(citrusAccount);
        if (citrusAccount != null) {
            CitrusUser citrusUser = citrusAccount.getCitrusUser();
            String uuid = citrusAccount.getUuid();
            String deviceId = citrusAccount.getDeviceId();
            String accountId = citrusAccount.getAccountId();
            Bundle bundle = new Bundle();
            bundle.putString(ACCOUNT_ID, accountId);
            bundle.putString(DEVICE_ID,deviceId);
            bundle.putString("UUID",uuid);
            bundle.putString("CITRUS_USER", CitrusUser.toJSON(citrusUser));
            String limitedScope = AccessToken.toJSON(citrusAccount.getLimitedScopeToken());
            String fullScope = AccessToken.toJSON(citrusAccount.getFullScopeToken());
            String devicetoken = AccessToken.toJSON(citrusAccount.getDeviceToken());
            // Each token is serialised before encrypt, and getAccountDetails applies decrypt
            // before parsing, so the two must stay paired.
            limitedScope = encrypt(limitedScope);
            fullScope = encrypt(fullScope);
            devicetoken = encrypt(devicetoken);
            bundle.putString(LIMITED_SCOPE_TOKEN, limitedScope);
            bundle.putString(FULL_SCOPE_TOKEN,fullScope);
            bundle.putString(DEVICE_TOKEN,devicetoken);
            Account account = getAndroidAccount(citrusAccount);
            // addAccountExplicitly returns false when the account cannot be added, for example
            // when one with this name and type already exists. In that case the data of that
            // account is overwritten key by key instead. The empty string is stored as the
            // password.
            if (!mAccountManager.addAccountExplicitly(account, "", bundle)) {
                for (String key : bundle.keySet()) {
                    mAccountManager.setUserData(account, key, bundle.getString(key));
                }
            }
        }
    }

    @Override
    public boolean deleteAccount(CitrusAccount citrusAccount) {
        return super.deleteAccount(citrusAccount);

    }

    /**
     * Matches UUIDs ignoring case and returns the first hit; an empty UUID or no stored accounts
     * gives null.
     */
    public CitrusAccount getAccountWithUUID(String uuid) {
        List<CitrusAccount> citrusAccount = getAllAccounts();
        if (!TextUtils.isEmpty(uuid) && citrusAccount != null && !citrusAccount.isEmpty()) {
            for (CitrusAccount cAccount : citrusAccount) {
                if (uuid.equalsIgnoreCase(cAccount.getUuid())) {
                    return cAccount;
                }
            }
        }
        return null;
    }

    @Override
    public List<CitrusAccount> getAllAccounts() {
        // The list is created lazily, so zero stored accounts returns null rather than an empty
        // list; the lookups in this class null-check it.
        Account[] accounts = mAccountManager.getAccountsByType("com.fenrorio.sdk.citrusAccount");
        List<CitrusAccount> citrusAccountList = null;
        if (accounts != null) {
            CitrusAccount citrusAccount;
            for (Account account : accounts) {
                if (citrusAccountList == null) {
                    citrusAccountList = new ArrayList<>(accounts.length);
                }
                citrusAccount = getAccountDetails(account);
                citrusAccountList.add(citrusAccount);
            }
        }
        return citrusAccountList;
    }

    @Override
    public synchronized String getDeviceIdForMagicLogin() {
        // Returns the identifier from the first account, in store order, that has a device token,
        // or an empty string when none does.
        String deviceIdentifier = "";
        List<CitrusAccount> citrusAccounts = getAllAccounts();
        if (citrusAccounts != null) {
            Iterator<CitrusAccount> iterator = citrusAccounts.iterator();
            while (iterator.hasNext()) {
                CitrusAccount citrusAccount = iterator.next();
                if (citrusAccount.getDeviceToken() != null) {
                    deviceIdentifier = citrusAccount.getDeviceToken().getDeviceIdentifier();
                    break;
                }
            }
        }
        return deviceIdentifier;
    }

    @Override
    public boolean isMagicLoginAvailable() {
        return true;
    }

}
