/*
 * Android Application subclass that keeps process-wide state in static fields and offers shared
 * helpers to the rest of the app. onCreate must run first: it stores the singleton that
 * initContant and the search-history methods reach through getInstance, loads login values from
 * preferences, installs a crash handler that restarts the splash screen, starts bandwidth sampling
 * whose changes are posted on the event bus, and creates the analytics tracker that sendHit and
 * sendEvent use. Reminders go from setReminderOnPhone either to a calendar-picker dialog or
 * straight to the calendar provider, and the result is reported through two static callback
 * fields. Search history is one comma-joined lowercase string in preferences, read back as a Stack
 * and rewritten by the add and remove methods. Autocomplete data is fetched over REST, parsed with
 * Gson, cached in a field and announced with a bus event.
 */
package com.ixdavan.ucnandroid.presentation.application;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.data.network.ASNetworkResponse;
import com.ixdavan.ucnandroid.data.network.RestClient;
import com.ixdavan.ucnandroid.data.network.UCNAPIList;
import com.ixdavan.ucnandroid.data.network.callback.INetworkWrapperHandler;
import com.ixdavan.ucnandroid.data.network.connectitivtymanager.NetworkAvailabilityCheck;
import com.ixdavan.ucnandroid.data.network.connectitivtymanager.NetworkChangeReceiver;
import com.ixdavan.ucnandroid.object.busevents.ConnectionQualityChanged;
import com.ixdavan.ucnandroid.object.busevents.SearchResultAvailable;
import com.ixdavan.ucnandroid.object.gson.AutocompleteSearchResultsRootObject;
import com.ixdavan.ucnandroid.object.gson.CastDirectorRootObject;
import com.ixdavan.ucnandroid.object.gson.broadband.planlisting.Multitenure;
import com.ixdavan.ucnandroid.object.gson.broadband.planlisting.Plan;
import com.ixdavan.ucnandroid.object.menu.MenuItemPosition;
import com.ixdavan.ucnandroid.presentation.activity.SplashScreenActivity;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * Registered in onCreate as a bandwidth listener, so each connection-quality change reaches
 * onBandwidthStateChange.
 */
public class UCNApplication extends Application implements ConnectionClassManager.ConnectionClassStateChangeListener {

    /**
     * Null until onCreate runs; every static helper that calls getInstance() depends on it being
     * set first.
     */
    private static UCNApplication mInstance;
    public static UCNAPIList ucnapiList;
    public static int priorTime = 5;
    /**
     * Set to false in onCreate and only read through enableLog.
     */
    private static boolean isdebug;

    /**
     * Preference file holding the search history; clearSearchHistory wipes every key in this file.
     */
    public static final String TAG_PREF_SEARCH_HISTORY = "search_history_pref";
    /**
     * The value under this key is a comma-joined list of lowercase queries, most recent first when
     * written by the single-argument addQueryToSearchHistory.
     */
    private static final String TAG_PREF_KEY_SEARCH_HISTORY = "pref_key_search_history";
    public static final String TAG_LOGIN_CLASS_NAME = "class_name";
    public static final String TAG_IS_DIRECT_LOGIN = "direct_login";

    /* Start of Data for Auto Complete from UCN  API */
    private AutocompleteSearchResultsRootObject rootObject;
    /* End of Data for Auto Complete*/

    /* Start of DATA for Cast Director*/
    public static List<CastDirectorRootObject.Actor> actorList;
    public static List<CastDirectorRootObject.Director> directorList;

    public int selectedGroupPosition;
    public int selectedChildPosition;

    public static int RESPONSE_CODE_TIMEOUT = 599;
    public static int RESPONSE_CODE_SUCCESS = 200;
    public static int RESPONSE_CODE_NET_ERROR = 404;
    public static int RESPONSE_CODE_SER_UNAVAI = 503;

    public static int LOGIN_TYPE_BROADBAND = 1;
    public static int LOGIN_TYPE_DIGITAL = 0;

    /**
     * Filled by initContant and isUserLoggedIn from the login preferences; initContant resets both
     * to null when no login value is stored.
     */
    public static String LoginType;
    public static String LoginValues;

    public static boolean animateCartPage = false;

    public static int dateSelectedPOints = 0;
    public static String startTime;
    public static String channelName;
    public static String headenID = "699";
    public static String isLive;
    public static String programSynopsis = "";
    public static String channelCoverURL;
    public static String programCoverUrl;
    public static String channelId;
    public static String programID;
    public static String scheduleId;
    public static boolean isAppUpdateAttempted = false;
    public static String CONNECTIVITY_TAG = ConnectionQualityChanged.class.getSimpleName();
    public static boolean showConnectionStatus = true;
    public static Drawable programDrawable = null;

    public static Plan selectedPlan;
    public static Multitenure selectedTenure;
    public static String selectPack;
    public static boolean invokedFromSearch = false;

    public static String selectPackTitle = "Pack";

    public static String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
            + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    /**
     * addtoCalenderWithEventId calls this one when futureOrCurrentFlow is null; it must be
     * assigned before a reminder is written.
     */
    public static UpdateReminderInterface updateReminderInterfaceProgSum;
    /**
     * addtoCalenderWithEventId calls this one when futureOrCurrentFlow is non-null.
     */
    public static UpdateReminderInterface updateReminderInterfaceProgNextSch;
    public static final String[] CALENDAR_PERMISSIONS = new String[]{Manifest.permission.WRITE_CALENDAR};
    public static final int CALENDAR_REQUEST_CODE = 2002;
    /**
     * Keyed by the fragment's simple class name, so every instance of one fragment class shares a
     * single entry.
     */
    private HashMap<String, MenuItemPosition> menuItemPositionMap;

    /**
     * Holds the network dialog while it is shown so that at most one is on screen; the dismiss
     * listener sets it back to null.
     */
    private static AlertDialog myAlertDialog;

    /**
     * Returns null if called before onCreate.
     */
    public static UCNApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        menuItemPositionMap = new HashMap<>();
        // Must be set before initContant, which reads preferences through getInstance().
        mInstance = this;
        setupUncaughtExceptionHandler();
        ucnapiList = new UCNAPIList();
        initContant();

        isdebug = false;
        isLive = "true";

        // The listener is registered before sampling starts so the first quality change is not
        // missed.
        ConnectionClassManager.getInstance().register(this);
        DeviceBandwidthSampler.getInstance().startSampling();

        NetworkChangeReceiver.previousState = NetworkAvailabilityCheck.isNetWorkAvailable(this);

        // The tracker is created eagerly here because sendHit and sendEvent use mTracker directly
        // and would fail if it were still null.
        UCNApplication.sAnalytics = GoogleAnalytics.getInstance(this);
        getDefaultTracker();
    }

    private static GoogleAnalytics sAnalytics;
    private static Tracker mTracker;

    /**
     * Creates the tracker once from the XML config and reuses it; synchronized so concurrent first
     * calls cannot create two. Needs sAnalytics, which onCreate sets.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = sAnalytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    /**
     * Send a screen/hit to GA Analytics
     *
     * @param screenName Send screen name
     */
    synchronized public void sendHit(String screenName) {
        // A null or empty name sends nothing.
        if (TextUtils.isEmpty(screenName)) {
            return;
        }
        // The screen name is set on the tracker itself, so later hits sent through it carry this
        // name as well.
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Send a Action event to GA Analytics
     *
     * @param category event category
     * @param action   event action
     */
    synchronized public void sendEvent(String category, String action) {

        // An event is sent only when both category and action are non-empty; either one missing
        // drops it.
        if (TextUtils.isEmpty(category)) {
            return;
        }

        if (TextUtils.isEmpty(action)) {
            return;
        }

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());
    }

    private void setupUncaughtExceptionHandler() {
        // Every thread without its own handler routes uncaught throwables here.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                handleUncaughtException(thread, ex);
            }
        });
    }

    public static boolean enableLog() {
        return isdebug;
    }


    /**
     * Relaunches the splash screen in a fresh task and then ends the process; the thread and
     * throwable are not used.
     */
    private void handleUncaughtException(Thread thread, Throwable e) {
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); // required when starting from Application
        startActivity(intent);

        // Kills the process after queuing the activity start, so the app comes back through the
        // splash screen with all static state rebuilt.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Both static login fields are loaded only when a login value is stored. The type goes through
     * String.valueOf, so a missing login_type becomes the four-letter string "null", not a null
     * reference.
     */
    public static void initContant() {
        SharedPreferences preferencesUser = getInstance()
                .getSharedPreferences(getInstance().getResources().getString(R.string.preference_login_file),
                        Context.MODE_PRIVATE);

        if ((preferencesUser.getString(getInstance().getResources()
                .getString(R.string.login_value), null) != null)) {

            UCNApplication.LoginType = String.valueOf(preferencesUser.getString(getInstance()
                    .getResources().getString(R.string.login_type), null));

            UCNApplication.LoginValues = preferencesUser.getString(getInstance()
                    .getResources().getString(R.string.login_value), null);
        } else {
            UCNApplication.LoginType = null;
            UCNApplication.LoginValues = null;
        }
    }

    /**
     * Plain accessors for the selected group and child positions, kept on the application so they
     * outlive a single screen.
     */
    public int getSelectedGroupPosition() {
        return selectedGroupPosition;
    }

    public void setSelectedGroupPosition(int selectedGroupPosition) {
        this.selectedGroupPosition = selectedGroupPosition;
    }

    public int getSelectedChildPosition() {
        return selectedChildPosition;
    }

    public void setSelectedChildPosition(int selectedChildPosition) {
        this.selectedChildPosition = selectedChildPosition;
    }

    /**
     * Returns at once if a network dialog is already showing. The OK button finishes the given
     * context only when it is the SplashScreenActivity; other screens just close the dialog.
     */
    public static void showNetworkDailog(final Context context, String message) {
        if (myAlertDialog != null && myAlertDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (context instanceof SplashScreenActivity) {
                    ((SplashScreenActivity) context).finish();
                }
            }
        });
        builder.setMessage(message);
        myAlertDialog = builder.create();
        myAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                myAlertDialog = null;
            }
        });
        // Window features must be requested before show(), which is why this comes first.
        myAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myAlertDialog.show();


        // The message view can only be looked up after show(); it is allowed to wrap to three
        // lines.
        TextView textView = (TextView) myAlertDialog.findViewById(android.R.id.message);

        if (textView != null) {
            textView.setSingleLine(false);
            textView.setMaxLines(3);
        }
    }

    /**
     * Reformats a date string from one pattern to another. Example: "14:05" with input "HH:mm" and
     * output "h:mm a" gives "2:05 PM". If parsing fails, the current value of startTime is
     * returned instead.
     */
    public static String getSimpleDateString(String date, String inputPattern, String outputPattern) {
        String getTime = UCNApplication.startTime;

        SimpleDateFormat sdf = new SimpleDateFormat(inputPattern);
        try {

            Date d = sdf.parse(date);
            SimpleDateFormat formatter = new SimpleDateFormat(outputPattern);
            getTime = formatter.format(d);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return getTime;
    }


    /**
     * Both times are parsed first with "+05:30" removed and "T" replaced by a space, so a value
     * ending in "T20:30:00+05:30" is read as "20:30:00". A parse failure, or a null time string,
     * shows the "Calendar Error" dialog and writes nothing.
     */
    public static void setReminderOnPhone(final Context context, final String programTitle, final String startTimeTemp,
                                          final String endTimeTemp, final String channelCode, final String message,
                                          final String lcnNo, final int reminderTime, final Object futureOrCurrentFlow,
                                          final int pos, final Activity activity) {
        try {
            Calendar beginTime = Calendar.getInstance();
            Calendar endTime = Calendar.getInstance();

            String startReplace = startTimeTemp.replace("+05:30", "");
            String startDayName = startReplace.replaceAll("T", " ");

            String endReplace = endTimeTemp.replace("+05:30", "");
            String endDayName = endReplace.replaceAll("T", " ");

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date startDate = sdf.parse(startDayName);
            Date endDate = sdf.parse(endDayName);

            beginTime.setTime(startDate);
            endTime.setTime(endDate);

            try {
                SharedPreferences sharedPrefernce = activity.getSharedPreferences("REMIN_DETAIL", Activity.MODE_PRIVATE);

                // A value of -1 means no calendar has been chosen yet, so the picker dialog is
                // shown; once a calendar id is saved, later reminders go straight to that
                // calendar.
                int defaultCalID = sharedPrefernce.getInt("REMINDERWHICHEVENT", -1);

                if (defaultCalID == -1) {

                    addToCalendarPhone(context, programTitle, startTimeTemp, endTimeTemp, channelCode, message, lcnNo, reminderTime, futureOrCurrentFlow, pos, activity);

                } else if (defaultCalID >= 0) {

                    addtoCalenderWithEventId(context, programTitle, startTimeTemp, endTimeTemp, channelCode, message, lcnNo, reminderTime,
                            defaultCalID, futureOrCurrentFlow, pos, activity);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {

            try {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
                builder.setMessage("Please check device Setting and Sync Calendar")
                        .setCancelable(false)
                        .setTitle("Calendar Error")
                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                android.app.AlertDialog alert = builder.create();
                alert.show();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

    }

    /**
     * Counts whole local days between today and the parsed date with Joda daysBetween: 0 gives
     * "Today 8:30 PM", 1 gives "Tomorrow 8:30 PM", and anything else, including past dates with
     * negative counts, gives weekday, time, day and month. If parsing fails, the input string is
     * returned unchanged.
     */
    public static String standardDateFormat(String dateReminder, String passendFormat) {
        String remindDurationStr = dateReminder;

        try {
            Date reminderDate = new SimpleDateFormat(passendFormat).parse(dateReminder);
            Date currentDate = new Date();

            DateTime dt1 = new DateTime(currentDate);
            DateTime dt2 = new DateTime(reminderDate);

            Days days = Days.daysBetween(dt1.toLocalDate(), dt2.toLocalDate());

            int dayCount = days.getDays();

            if (dayCount == 0) {
                remindDurationStr = "Today " + new SimpleDateFormat("h:mm a").format(reminderDate);
            } else if (dayCount == 1) {
                remindDurationStr = "Tomorrow " + new SimpleDateFormat("h:mm a").format(reminderDate);
            } else {
                remindDurationStr = new SimpleDateFormat("EEE h:mm a, d MMM").format(reminderDate);
            }

        } catch (Exception e) {
        }

        return remindDurationStr;
    }

    public static void closeSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // view may be null.
        if (view != null) {
            // The keyboard is hidden through the focused view's window token, so nothing happens
            // when no view has focus.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    /**
     * Lists the device calendars and lets the user pick one; the choice is saved and the event is
     * then written through addtoCalenderWithEventId.
     */
    public static void addToCalendarPhone(final Context context, final String programTitle, final String startTimeTemp,
                                          final String endTimeTemp, final String channelCode, final String message,
                                          final String lcnNo, final int reminderTime, final Object futureOrCurrentFlow,
                                          final int pos, final Activity activity) {
        ContentResolver cr = context.getContentResolver();
        Cursor cur = null;

        // Get number of calendars.
        int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
        if (sdkVersion < 8) {
            System.out.println("else.................");
            cur = cr.query(Uri.parse("content://calendar/calendars"),
                    new String[]{"_id", "displayname"},
                    null,
                    null,
                    null);
        }
        // This query decides which display-name column is read: calendar_displayName above API 13,
        // displayname otherwise.
        if (Integer.parseInt(Build.VERSION.SDK) > 13) {
            cur = cr.query(Uri.parse("content://com.android.calendar/calendars"),
                    new String[]{"_id", "calendar_displayName"},
                    null,
                    null,
                    null);
        } else {
            System.out.println("if.................");
            cur = cr.query(Uri.parse("content://com.android.calendar/calendars"),
                    new String[]{"_id", "displayname"},
                    null,
                    null,
                    null);
        }
        // The dialog is built only when at least one calendar row exists; with no rows nothing is
        // shown and no reminder is written.
        if (cur.moveToFirst()) {
            String columns[] = cur.getColumnNames();

            // Ids and names are copied into parallel arrays in row order, so index i in the list
            // maps to calId[i].
            final String[] calNames = new String[cur.getCount()];
            final int calId[] = new int[cur.getCount()];

            for (int i = 0; i < calNames.length; i++) {
                calId[i] = cur.getInt(0);
                calNames[i] = cur.getString(1);
                cur.moveToNext();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(true);

            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                }
            });

            // Nothing is preselected (-1). A tap stores the chosen id under REMINDERWHICHEVENT in
            // REMIN_DETAIL, which is the value setReminderOnPhone checks to skip this picker next
            // time.
            builder.setSingleChoiceItems(calNames, -1, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    SharedPreferences sharedPrefernce = activity.getSharedPreferences("REMIN_DETAIL", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPrefernce.edit();
                    editor.putInt("REMINDERWHICHEVENT", calId[which]);
                    editor.commit();

                    dialog.cancel();
                    addtoCalenderWithEventId(context, programTitle, startTimeTemp, endTimeTemp, channelCode, message, lcnNo, reminderTime,
                            calId[which], futureOrCurrentFlow, pos, activity);
                }
            });
            AlertDialog levDiaInfo = builder.create();
            levDiaInfo.show();
        }
        // Closing the cursor right after show() is fine because the click listener uses only the
        // copied arrays.
        cur.close();
    }

    /**
     * Inserts an event into the calendar given by whichEvent, which is written as the event's
     * CALENDAR_ID, then adds a reminder to that event and notifies one of the two static
     * callbacks.
     */
    public static void addtoCalenderWithEventId(final Context context, final String programTitle, final String startTimeTemp,
                                                final String endTimeTemp, final String channelCode, final String message,
                                                final String lcnNo, final int reminderTime, final int whichEvent,
                                                final Object futureOrCurrentFlow, final int pos, final Activity activity) {

        try {
            Date startDate = null;
            Date endDate = null;
            long startMillis = 0;
            long endMillis = 0;

            try {
                // Parsed as ISO 8601, so a trailing offset such as "+05:30" is applied. If parsing
                // fails no event is written.
                startDate = new DateTime(startTimeTemp).toDate();
                // Start and end are stored as epoch milliseconds, which is the unit the calendar
                // provider expects for DTSTART and DTEND.
                startMillis = startDate.getTime();
                endDate = new DateTime(endTimeTemp).toDate();
                endMillis = endDate.getTime();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // Write an event
            ContentResolver cr = context.getContentResolver();
            ContentValues cv = new ContentValues();
            TimeZone tz = TimeZone.getDefault();

            cv.put(CalendarContract.Events.DTSTART, startMillis);
            cv.put(CalendarContract.Events.DTEND, endMillis);
            // The event is tagged with the device default zone.
            cv.put(CalendarContract.Events.EVENT_TIMEZONE, tz.getID());
            cv.put(CalendarContract.Events.TITLE, programTitle);
            cv.put(CalendarContract.Events.DESCRIPTION, message);
            cv.put(CalendarContract.Events.CALENDAR_ID, whichEvent);

            Uri eventUri = null;

            if (Integer.parseInt(Build.VERSION.SDK) < 8) {
                eventUri = cr.insert(Uri.parse("content://calendar/events"), cv);
            } else {
                if (Integer.parseInt(Build.VERSION.SDK) > 13) {
                    eventUri = cr.insert(Uri.parse("content://com.android.calendar/events"), cv);
                } else {
                    eventUri = cr.insert(Uri.parse("content://com.android.calendar/events"), cv);
                }
            }

            if (eventUri != null) {

                // The new event's id is the last path segment of the URI returned by the insert;
                // the reminder row refers to the event by this id.
                long eventID = Long.parseLong(eventUri.getLastPathSegment());
                ContentValues values = new ContentValues();
                values.put(CalendarContract.Reminders.EVENT_ID, eventID);
                values.put(CalendarContract.Reminders.METHOD, 1);
                // Reminder lead time in minutes before the event start.
                values.put(CalendarContract.Reminders.MINUTES, reminderTime);

                if (Integer.parseInt(Build.VERSION.SDK) < 8) {
                    cr.insert(Uri.parse("content://calendar/reminders"), values);
                } else {
                    cr.insert(Uri.parse("content://com.android.calendar/reminders"), values);
                }
            }

            // The callback runs even when the event insert returned null. If the chosen callback
            // field is null, the exception is caught below and the success toast is skipped.
            if (futureOrCurrentFlow != null) {
                updateReminderInterfaceProgNextSch.updateReminder(futureOrCurrentFlow, pos, activity);

            } else {
                updateReminderInterfaceProgSum.updateReminder(futureOrCurrentFlow, pos, activity);
            }
            Toast.makeText(context, activity.getString(R.string.reminder_successfully_set), Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getCurrentTimeStamp(String pattern) {

        // Formats the current time with the given pattern in the default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Returns 0 when d1 is after d2, 1 when it is before, and 2 when both are equal; a parse
     * failure also returns 0. Example with pattern "HH:mm": "10:00" and "11:30" give 1.
     */
    public static int complareDates(String d1, String d2, String pattern) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);

            Date dStart = sdf.parse(d1);
            Date dEnd = sdf.parse(d2);

            System.out.println(sdf.format(dStart));
            System.out.println(sdf.format(dEnd));
            if (dStart.compareTo(dEnd) > 0) {
                return 0;
            } else if (dStart.compareTo(dEnd) < 0) {
                return 1;
            } else if (dStart.compareTo(dEnd) == 0) {
                return 2;
            } else {
                System.out.println("How to get here?");
                return 0;
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }


    /**
     * Only the length is checked: "123456" and "12ab56" both pass, "12345" fails, and a null
     * argument throws.
     */
    public static boolean isZipcodeValid(String zipCode) {
        boolean goodzipCode = false;
        if (zipCode.length() == 6) {
            goodzipCode = true;
        }
        return goodzipCode;
    }

    /**
     * Unlike initContant, this leaves the static login fields untouched when no login value is
     * stored and reads both values through String.valueOf.
     */
    public boolean isUserLoggedIn() {

        SharedPreferences preferencesUser = getSharedPreferences(getString(R.string.preference_login_file), Context.MODE_PRIVATE);
        if ((preferencesUser.getString(getString(R.string.login_value), null) == null)) {
            return false;
        } else {
            UCNApplication.LoginType = String.valueOf(preferencesUser.getString(getString(R.string.login_type), null));
            UCNApplication.LoginValues = String.valueOf(preferencesUser.getString(getString(R.string.login_value), null));
            return true;
        }
    }


    /**
     * Removes the whole cache directory tree; any failure is silently ignored.
     */
    public void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes children depth-first and stops at the first one that cannot be deleted, returning
     * false; on success the directory itself is deleted last. For a plain file it just returns the
     * result of delete().
     */
    public boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }


    // for checking network speed
    @Override
    public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
        // Forwards each bandwidth quality change to bus subscribers as a ConnectionQualityChanged
        // event.
        BusProvider.getInstance().post(new ConnectionQualityChanged(bandwidthState));
    }

    public ConnectionQuality getConnectionQuality() {
        // Reads the current value from the shared manager rather than a cached copy, so it matches
        // the last change event.
        return ConnectionClassManager.getInstance().getCurrentBandwidthQuality();
    }


    public void setMenuItemPositionInMap(Fragment fragment, MenuItemPosition item) {
        String fragmentName = fragment.getClass().getSimpleName();
        menuItemPositionMap.put(fragmentName, item);
    }

    public MenuItemPosition getMenuItemPositionFromMap(Fragment fragment) {
        String fragmentName = fragment.getClass().getSimpleName();
        // Returns null if no position was stored for this fragment class.
        return menuItemPositionMap.get(fragmentName);
    }

    // Add a new recent query to the list of saved queries
    public void addQueryToSearchHistory(String recentQuery) {
        try {
            recentQuery = recentQuery.toLowerCase();
            SharedPreferences prefs = UCNApplication
                    .getInstance().getSharedPreferences(TAG_PREF_SEARCH_HISTORY,
                            Context.MODE_PRIVATE);
            String recentQueriesString = prefs.getString(TAG_PREF_KEY_SEARCH_HISTORY,
                    "");
            String recentQueriesStringArr[] = recentQueriesString.split(",");
            String recentQuerySequence = "";
            Stack<String> recentQueries = getSearchHistory();

            if (TextUtils.isEmpty(recentQueriesString)) {

                recentQuerySequence = recentQuery;
            } else {
                // This check is an exact match on the lowercased query, which works because this
                // method always stores queries lowercased.
                if (!recentQueries.contains(recentQuery)) {
                    recentQuerySequence = recentQuery + "," + recentQueriesString;
                } else {
                    // Removal writes a new string to prefs and returns it; the query is prepended
                    // to that remaining history.
                    String remainingQueries = removeFromSearchHistory(recentQuery);
                    recentQuerySequence = TextUtils.isEmpty(remainingQueries)
                            ? recentQuery : recentQuery + "," + remainingQueries;
                }
            }

            //add recent query in prefs
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(TAG_PREF_KEY_SEARCH_HISTORY, recentQuerySequence);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Get search history as a collection
    public Stack<String> getSearchHistory() {
        Stack<String> recentQueries = new Stack<>();

        try {
            SharedPreferences prefs = UCNApplication
                    .getInstance().getSharedPreferences(TAG_PREF_SEARCH_HISTORY,
                            Context.MODE_PRIVATE);

            String recentQueriesString = prefs.getString(TAG_PREF_KEY_SEARCH_HISTORY,
                    "");
            if (!TextUtils.isEmpty(recentQueriesString)) {
                String recentQueriesStringArr[] = recentQueriesString.split(",");
                for (String recentQuery : recentQueriesStringArr) {

                    if (!recentQueries.contains(recentQuery)) {
                        recentQueries.push(recentQuery);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recentQueries;
    }

    // Remove search query string from search history
    public String removeFromSearchHistory(String queryToRemove) {
        queryToRemove = queryToRemove.toLowerCase();
        String newRecentQueriesString = "";
        String recentQuerySequence = "";

        try {
            SharedPreferences prefs = UCNApplication
                    .getInstance().getSharedPreferences(TAG_PREF_SEARCH_HISTORY,
                            Context.MODE_PRIVATE);
            String recentQueriesString = prefs.getString(TAG_PREF_KEY_SEARCH_HISTORY,
                    "");

            if (TextUtils.isEmpty(recentQueriesString)) {
                return recentQuerySequence;
            } else {
                String recentQueriesStringArr[] = recentQueriesString.split(",");
                for (String recentQuery : recentQueriesStringArr) {

                    if (!recentQuery.equalsIgnoreCase(queryToRemove)) {
                        if (TextUtils.isEmpty(newRecentQueriesString)) {
                            newRecentQueriesString += recentQuery;
                        } else {
                            newRecentQueriesString += "," + recentQuery;
                        }

                    }
                }
                recentQuerySequence = newRecentQueriesString;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(TAG_PREF_KEY_SEARCH_HISTORY, recentQuerySequence);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recentQuerySequence;
    }


    // Setter
    public void setAutoCompleteData(AutocompleteSearchResultsRootObject rootData) {
        rootObject = rootData;
    }

    // Getter
    public AutocompleteSearchResultsRootObject getAutoCompleteRootObject() {
        AutocompleteSearchResultsRootObject root = rootObject;
        root = rootObject;
        return root;
    }

    /**
     * Sends a GET to the autocomplete API; a non-empty response that parses is cached and a
     * SearchResultAvailable event is posted, so subscribers should read the data after that event.
     * Empty, null or unparseable responses leave the earlier data in place.
     */
    public void initAutoComplete(final Activity activity) {

        RestClient restClient;

        try {
            String apiUrl = ucnapiList.getUrl(activity.getResources().getString(R.string.SearchAutoCompleteAPI));
            restClient =
                    new RestClient(apiUrl, 0, activity, false, null, false);

            restClient.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse response) {

                    if (response == null) {
                        return;
                    }

                    String strResult = response.getResult();

                    if (TextUtils.isEmpty(strResult)) {
                        return;
                    }

                    AutocompleteSearchResultsRootObject commReportData;
                    try {
                        commReportData = new Gson().fromJson(strResult,
                                AutocompleteSearchResultsRootObject.class);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        return;
                    }
                    if (commReportData != null) {
                        getInstance().setAutoCompleteData(commReportData);
                        BusProvider.getInstance().post(new SearchResultAvailable());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            getInstance().setAutoCompleteData(null);
        }
    }

    /**
     * Moves or inserts the query at the given index. Example: "a,b,c" with "c" at 0 → [a,b] →
     * "c,a,b". An index past the end after removal fails inside the inner catch, so "a,b" with "b"
     * at 5 stores just "a". With an empty history only the query is stored, whatever the index.
     */
    public void addQueryToSearchHistory(String recentQuery, int positionToInsert) {
        try {
            recentQuery = recentQuery.toLowerCase();
            SharedPreferences prefs = UCNApplication.mInstance.getSharedPreferences(TAG_PREF_SEARCH_HISTORY,
                    Context.MODE_PRIVATE);
            String recentQueriesString = prefs.getString(TAG_PREF_KEY_SEARCH_HISTORY, "");
            String recentQueriesStringArr[] = recentQueriesString.split(",");
            getSearchHistory();

            if (!TextUtils.isEmpty(recentQueriesString)) {
                List<String> modifiedQueryList = new ArrayList<>();

                for (int i = 0; i < recentQueriesStringArr.length; i++) {
                    modifiedQueryList.add(i, recentQueriesStringArr[i]);
                }

                // Move the query to the requested position
                try {
                    // List.remove(Object) drops only the first match; duplicates beyond it stay.
                    if (modifiedQueryList.contains(recentQuery)) {
                        modifiedQueryList.remove(recentQuery);
                    }

                    modifiedQueryList.add(positionToInsert, recentQuery);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                recentQuery = TextUtils.join(",", modifiedQueryList);
            }
            //add recent query in prefs
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(TAG_PREF_KEY_SEARCH_HISTORY, recentQuery);
            editor.commit();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every key in the search-history preference file, not only the history key.
     */
    public void clearSearchHistory() {
        SharedPreferences prefs = getInstance().getSharedPreferences(TAG_PREF_SEARCH_HISTORY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Implemented by the screens that show reminders; called after an event write with the flow
     * object, the list position and the activity passed to the reminder call.
     */
    public interface UpdateReminderInterface {
        void updateReminder(Object futureOrCurrentFlow, int pos, Activity activity);
    }
}
