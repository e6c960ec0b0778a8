package com.belretia.sdk.classes;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * The first run of exactly length digits in the message, or "" if there is none.
     */
    public static String getCitrusOTP(String message, int length) {
        Matcher matcher = Pattern.compile("(?<!\\d)\\d{" + length + "}(?!\\d)").matcher(message == null ? "" : message);
        return matcher.find() ? matcher.group() : "";
    }

    /**
     * 1 for a ten-digit mobile number starting with 6 to 9 (optionally after +91, 91 or 0), -1
     * otherwise.
     */
    public static int isValidMobileNumber(String mobile) {
        return mobile != null && mobile.matches("(\\+?91|0)?[6-9]\\d{9}") ? 1 : -1;
    }
}
