package com.ixdavan.ucnandroid.presentation.custom;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A SimpleDateFormat in English whatever the device's language, so the server's date texts and
 * the day and AM/PM names parse and read the same everywhere.
 */
public class MySimpleDateFormater extends SimpleDateFormat {

    public MySimpleDateFormater(String pattern) {
        super(pattern, Locale.ENGLISH);
    }
}
