/*
 * Gathers device and host-app facts for a sign-in from Android's Build, secure settings, package
 * manager and network interfaces. Each getter reads its value fresh on each call, and nothing is
 * cached. One shared instance is kept per application context and is replaced when a different
 * application context arrives.
 */
package com.belretia.sdk.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device and app facts sent with a sign-in. The location is not read: it is sent as 0.
 */
public class ClientInfo {
    private static ClientInfo instance;
    private final Context context;

    private ClientInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ClientInfo getInstance(Context context) {
        // Compares application contexts by identity; the method is synchronized, so two threads
        // cannot both swap the instance at the same moment.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ClientInfo(context);
        }
        return instance;
    }

    private PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An empty PackageInfo has a null versionName and a firstInstallTime of 0, which
            // getAppVersion and getAppInstallationDate then return.
            return new PackageInfo();
        }
    }

    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getDeviceMake() {
        return Build.MANUFACTURER;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getOsName() {
        return "Android";
    }

    public String getOsFamily() {
        return "Linux";
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getAppId() {
        return context.getPackageName();
    }

    public String getAppName() {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public String getAppVersion() {
        return packageInfo().versionName;
    }

    public long getAppInstallationDate() {
        return packageInfo().firstInstallTime;
    }

    public double getLatitude() {
        return 0;
    }

    public double getLongitude() {
        return 0;
    }

    /**
     * The first IPv4 address that is not a loopback one, or "".
     */
    public String getIpAddress() {
        try {
            // Walks the interfaces and their addresses in enumeration order and returns the first
            // match, so with several networks the choice follows that order; IPv6 addresses are
            // skipped.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no address to give
        }
        return "";
    }

    public String getUserAgent() {
        // The SDK version in the agent is fixed text, not read from the package.
        return "belretia-sdk/4.1.2 (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
