package com.belretia.sdk.logger;

import android.util.Log;

/**
 * The SDK's log. The text is formatted only when arguments are given, so a message holding '%'
 * is logged as it is.
 */
public class CitrusLogger {
    private static final String TAG = "CitrusLogger";

    private static String text(String format, Object... args) {
        return args == null || args.length == 0 ? String.valueOf(format) : String.format(format, args);
    }

    public static void v(String format, Object... args) {
        Log.v(TAG, text(format, args));
    }

    public static void d(String format, Object... args) {
        Log.d(TAG, text(format, args));
    }

    public static void i(String format, Object... args) {
        Log.i(TAG, text(format, args));
    }

    public static void w(String format, Object... args) {
        Log.w(TAG, text(format, args));
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, text(format, args));
    }
}
