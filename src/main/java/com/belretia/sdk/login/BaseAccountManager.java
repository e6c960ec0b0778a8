/*
 * Tracks the current signed-in account and gives subclasses token encryption. getAccount prefers
 * the account set in memory by addAccount and otherwise asks the subclass's stored list;
 * deleteAccount clears only that in-memory choice. encrypt and decrypt both get the AES key
 * through key(), which makes and saves one on first use, so text sealed under a key that was later
 * removed from preferences no longer decrypts. Each sealed value is the 12-byte IV followed by the
 * GCM ciphertext and its 16-byte tag, Base64-encoded as one string.
 */
package com.belretia.sdk.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.belretia.sdk.analytics.AnalyticsEvent;
import com.belretia.sdk.client.ClientInfo;
import com.belretia.sdk.classes.AccessToken;
import com.belretia.sdk.logger.CitrusLogger;
import com.belretia.sdk.login.magiclogin.MagicAccountManager;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps the signed-in accounts (the subclass stores them in Android's AccountManager) and
 * encrypts their tokens with AES-GCM under a random key made on first use and kept in the app's
 * private preferences.
 */
public abstract class BaseAccountManager {
    protected static final String LIMITED_SCOPE_TOKEN = "LIMITED_SCOPE_TOKEN";
    protected static final String FULL_SCOPE_TOKEN = "FULL_SCOPE_TOKEN";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Both encrypt and decrypt split the decoded bytes at this offset, so changing it makes
     * existing sealed values unreadable.
     */
    private static final int IV_LENGTH = 12;

    private final Context context;
    /**
     * Exists only in this manager object and is lost with it.
     */
    private CitrusAccount account;

    protected BaseAccountManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static BaseAccountManager getManager(Context context) {
        // Each call builds a new manager, so an account set with addAccount on one manager is not
        // seen through another.
        return new MagicAccountManager(context) {
        };
    }

    /**
     * The account added last through this manager, else the first stored one, else null.
     */
    public CitrusAccount getAccount() {
        if (account != null) {
            return account;
        }
        List<CitrusAccount> accounts = getAllAccounts();
        return accounts == null || accounts.isEmpty() ? null : accounts.get(0);
    }

    public void addAccount(CitrusAccount citrusAccount) {
        account = citrusAccount;
    }

    public boolean deleteAccount(CitrusAccount citrusAccount) {
        // Matches by uuid, and TextUtils.equals treats two nulls as equal, so two accounts without
        // uuids also match; stored accounts are untouched, and false means the given account was
        // not the current one.
        boolean current = account != null && citrusAccount != null
                && TextUtils.equals(account.getUuid(), citrusAccount.getUuid());
        if (current) {
            account = null;
        }
        return current;
    }

    public abstract List<CitrusAccount> getAllAccounts();

    public abstract String getDeviceIdForMagicLogin();

    public abstract boolean isMagicLoginAvailable();

    /**
     * The current account's limited scope token, or null.
     */
    public AccessToken getToken(TokenType tokenType) {
        CitrusAccount current = getAccount();
        // The tokenType argument plays no part here; TokenType has only the one value.
        return current == null ? null : current.getLimitedScopeToken();
    }

    /**
     * "|package|version" of the host app.
     */
    public String getAppInfo() {
        ClientInfo clientInfo = ClientInfo.getInstance(context);
        // For example, package a.b at version 1.2 gives "|a.b|1.2"; if the package lookup fails,
        // the version part reads "null".
        return "|" + clientInfo.getAppId() + "|" + clientInfo.getAppVersion();
    }

    /**
     * Analytics has no service here: the event is logged.
     */
    public void recordAndSubmitEvent(AnalyticsEvent event) {
        CitrusLogger.i("event %s", event);
    }

    private SecretKey key() throws GeneralSecurityException {
        SharedPreferences prefs = context.getSharedPreferences("com.belretia.sdk.accounts", Context.MODE_PRIVATE);
        String stored = prefs.getString("key", null);
        if (stored != null) {
            // The stored key is reused as it is; if the preference is cleared, a new key is made
            // and decrypt returns null for everything sealed before.
            return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
        }
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(128);
        SecretKey key = generator.generateKey();
        // Saved as Base64 without line breaks; apply() writes to disk in the background, but this
        // preferences object returns the new value at once to later reads in this process.
        prefs.edit().putString("key", Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).apply();
        return key;
    }

    /**
     * Base64 of IV and ciphertext; null stays null.
     */
    protected String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random IV for every call, since GCM must not reuse an IV under the same key.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(plain.getBytes(UTF8));
            // copyOf sizes the output and keeps the IV at bytes 0 to 11; the ciphertext and tag
            // follow from byte 12.
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Unlike decrypt, a failure here throws instead of returning null.
            throw new IllegalStateException("cannot encrypt a token", e);
        }
    }

    /**
     * The plain text, or null for null or text that does not decrypt.
     */
    protected String decrypt(String sealed) {
        if (sealed == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(sealed, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Input shorter than 12 bytes makes this spec throw IllegalArgumentException, and bad
            // Base64 throws the same; altered text or a different key fails the tag check in
            // doFinal with a GeneralSecurityException. Each of these returns null.
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), UTF8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
