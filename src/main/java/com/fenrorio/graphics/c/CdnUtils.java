/*
 * Maps screen density plus a bank or card code to image URLs on a configurable CDN, and maps card
 * codes to Issuer values. Every url getter prefixes whatever cdnUrl holds when it is called, so
 * setCdnUrl must run before them.
 */
package com.fenrorio.graphics.c;

import android.content.Context;
import android.util.DisplayMetrics;

import com.fenrorio.graphics.a.Issuer;
import com.fenrorio.graphics.b.Density;

import java.util.Locale;

/**
 * Builds the image CDN's urls: cdnUrl + "/sdk-cdn/" + kind + "/" + density + "/" + code + ".png",
 * e.g. ".../sdk-cdn/bank/xhdpi/CID001.png". The CDN's address is handed in through setCdnUrl.
 */
public class CdnUtils {
    private static String cdnUrl = "";

    static void setCdnUrl(String url) {
        cdnUrl = url != null ? url : "";
    }

    static Density getDensity(Context context) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        // Picks the bucket at or above the screen: up to 240 dpi gives HDPI, up to 320 gives
        // XHDPI, anything denser XXHDPI. For example, 480 dpi gives XXHDPI and 213 dpi gives HDPI.
        return dpi <= DisplayMetrics.DENSITY_HIGH ? Density.HDPI
                : dpi <= DisplayMetrics.DENSITY_XHIGH ? Density.XHDPI : Density.XXHDPI;
    }

    /**
     * The scheme for a card code such as "VISA", UNKNOWN for any other.
     */
    static Issuer getIssuer(String code) {
        // Matches the enum names case-insensitively, so "visa" gives VISA; a null code matches
        // nothing and falls through to UNKNOWN.
        for (Issuer issuer : Issuer.values()) {
            if (issuer.name().equalsIgnoreCase(code)) {
                return issuer;
            }
        }
        return Issuer.UNKNOWN;
    }

    private static String url(String kind, String code, Density density) {
        // Locale.ENGLISH keeps the density folder in lowercase ASCII whatever the device locale;
        // the code is inserted unchanged, with no URL encoding.
        return cdnUrl + "/sdk-cdn/" + kind + "/" + density.name().toLowerCase(Locale.ENGLISH) + "/" + code + ".png";
    }

    static String getBankImageUrl(String bankCode, Density density) {
        return url("bank", bankCode, density);
    }

    static String getBankLogoUrl(String bankCode, Density density) {
        return url("bank-logo", bankCode, density);
    }

    static String getCardImageUrl(String cardType, Density density) {
        return url("card", cardType, density);
    }

    static String getCardLogoUrl(String cardType, Density density) {
        return url("card-logo", cardType, density);
    }

    static String getCardIconUrl(String cardType, Density density) {
        return url("card-icon", cardType, density);
    }

    static String getCardBadgeUrl(String cardType, Density density) {
        return url("card-badge", cardType, density);
    }
}
