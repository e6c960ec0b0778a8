/*
 * Exercises the programme detail screen: opening a programme from a channel's schedule cards, its
 * summary and cast and crew lists, reminders written to the device calendar, favourites and the
 * upcoming-airings tab. Expected values come from ChannelsTest's content data and from the
 * backend's programme details for subscriber 101. details() reads those details using the ids
 * UCNApplication holds for the programme opened last. Before each test DeviceCalendar is
 * registered under the calendar authority with its lists emptied, so reminder tests can count what
 * the app inserted. The helpers build on one another: openFromSchedule launches the screen, tab
 * finds a pager page, summary waits for that page to load, and names and people render the
 * screen's lists and the expected lists in one shared form.
 */
package com.ixdavan.ucnandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixdavan.ucnandroid.presentation.activity.CastDirectorPage;
import com.ixdavan.ucnandroid.presentation.activity.ChannelDetailActivity;
import com.ixdavan.ucnandroid.presentation.activity.ProgramDetailActivity;
import com.ixdavan.ucnandroid.presentation.adapter.NextScheduleAdapter;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import backend.ContentApi;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProgrammesTest extends AppTestCase {

    /** The device's calendar stand-in: one calendar; it keeps events and reminders, and needs WRITE_CALENDAR to write. */
    public static class DeviceCalendar extends ContentProvider {
        /**
         * Static, so the test can read what the app inserted through the content resolver;
         * deviceCalendar empties both lists before each test.
         */
        static final List<ContentValues> events = new ArrayList<>();
        static final List<ContentValues> reminders = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query returns the same single row, with values 1 and "Phone" under the
            // caller's projection, whatever the uri or selection; the reminder test expects events
            // to carry calendar_id 1.
            MatrixCursor calendars = new MatrixCursor(projection);
            calendars.addRow(new Object[]{1, "Phone"});
            return calendars;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Refuses writes until WRITE_CALENDAR is granted, so the reminder test first sees a
            // permission request and sees rows appear only after the grant.
            if (getContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("WRITE_CALENDAR not granted");
            }
            // A path ending in "events" goes to the events list; every other insert, such as a
            // reminder, goes to the reminders list.
            List<ContentValues> table = uri.getPath().endsWith("events") ? events : reminders;
            table.add(values);
            // The new row's id is its 1-based place in its list, e.g. the first event inserted
            // gets id 1.
            return ContentUris.withAppendedId(uri, table.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void deviceCalendar() throws InterruptedException {
        // Registers the provider under the CalendarContract authority, so the app's calendar
        // inserts and queries reach it.
        Robolectric.setupContentProvider(DeviceCalendar.class, "com.android.calendar");
        DeviceCalendar.events.clear();
        DeviceCalendar.reminders.clear();
        ChannelsTest.steadySchedule();
    }

    /** Opens a programme as the channel schedule's card does: the day's airing of the channel at that index. */
    static ProgramDetailActivity openFromSchedule(String channel, int day, int index) throws Exception {
        ChannelDetailActivity page = ChannelsTest.openChannel(channel, null);
        RecyclerView cards = ChannelsTest.cards(page);
        waitFor(() -> cards.getAdapter() != null);
        // Day 0 uses today's cards. For a later day the current adapter is remembered and the wait
        // lasts until pickDay replaces it, so index refers to the chosen day's list.
        if (day > 0) {
            RecyclerView.Adapter<?> today = cards.getAdapter();
            ChannelsTest.pickDay(page, day);
            waitFor(() -> cards.getAdapter() != today);
        }
        // The layout manager returns views only for laid-out positions, so the list scrolls first
        // and then waits for the card's view before clicking its inner layout.
        cards.scrollToPosition(index);
        waitFor(() -> cards.getLayoutManager().findViewByPosition(index) != null);
        cards.getLayoutManager().findViewByPosition(index).findViewById(R.id.cardlayoutItem).performClick();
        return launch(waitForNextActivity(page));
    }

    static View tab(ProgramDetailActivity programme, int position) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so the
        // page is found without going through the adapter; position 0 is the summary and 1 the
        // upcoming-airings list.
        String tag = "android:switcher:" + R.id.program_viewpager + ":" + position;
        waitFor(() -> programme.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Fragment page = programme.getSupportFragmentManager().findFragmentByTag(tag);
        return page.getView();
    }

    static View summary(ProgramDetailActivity programme) {
        View page = tab(programme, 0);
        // A non-empty title shows that the programme details have loaded into the page.
        waitFor(() -> ((TextView) page.findViewById(R.id.prog_detail_title_textview)).getText().length() > 0);
        return page;
    }

    static String names(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row for each position, so every
            // item is read, not only those on screen.
            View row = list.getAdapter().getView(i, null, list);
            // Each name is followed by ';', e.g. "A;B;", the same form people builds.
            s.append(((TextView) row.findViewById(R.id.cast_director_name_textview)).getText()).append(';');
        }
        return s.toString();
    }

    /**
     * For each of the first max ids in the programme's part array, finds the matching entry in the
     * content's people list and appends its name and ';'; an id with no match adds nothing. With
     * six cast ids and max 4 it yields four names, and a large max such as 99 takes them all.
     */
    static String people(JsonObject programme, String part, int max) {
        StringBuilder s = new StringBuilder();
        var ids = programme.getAsJsonArray(part);
        for (int i = 0; i < Math.min(max, ids.size()); i++) {
            for (var p : ChannelsTest.content().getAsJsonArray("people")) {
                if (p.getAsJsonObject().get("id").getAsString().equals(ids.get(i).getAsString())) {
                    s.append(p.getAsJsonObject().get("name").getAsString()).append(';');
                }
            }
        }
        return s.toString();
    }

    /** The backend's details of the programme open last, as subscriber 101 sees them. */
    static String details() {
        // The query uses the static ids of the programme opened last, so it must follow an open;
        // tests poll it to see the server's isreminder and isfavorite flags change.
        return ask("/recoStar/recoStarHost.svc/Programmefulldetailsforapp?userid=101&programmeid=" + UCNApplication.programID
                + "&channelid=" + UCNApplication.channelId + "&starttime=" + UCNApplication.startTime, null);
    }

    /** The index of the channel's airing on now among today's schedule cards. */
    static int onNowIndex(String channel) {
        // An airing is on now when it started at or before now and ends after now; the first such
        // card is returned.
        LocalDateTime now = LocalDateTime.now();
        List<ContentApi.Airing> today = ChannelsTest.restOfToday(channel);
        for (int i = 0; i < today.size(); i++) {
            if (!today.get(i).start.isAfter(now) && today.get(i).end.isAfter(now)) {
                return i;
            }
        }
        // Fails the test if no airing of the channel covers the present moment.
        throw new AssertionError();
    }

    @Test
    public void detailsShowTheAiringOnNowWithCastAndCrew() throws Exception {
        int index = onNowIndex("Rang TV");
        // The airing's programme supplies the expected title, subgenre, synopsis and people.
        ContentApi.Airing airing = ChannelsTest.restOfToday("Rang TV").get(index);
        JsonObject p = airing.programme;
        ProgramDetailActivity programme = openFromSchedule("Rang TV", 0, index);
        View page = summary(programme);
        assertEquals(p.get("name").getAsString(), ((TextView) page.findViewById(R.id.prog_detail_title_textview)).getText().toString());
        assertEquals("Hindi | tv show | " + p.get("subgenre").getAsString(), ((TextView) page.findViewById(R.id.prog_detail_genre_textview)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.prog_detail_duration)).getText().toString().startsWith("(Duration: "));
        // An airing that is on now shows the now-playing icon and seek bar and hides the favourite
        // heart.
        assertEquals(View.VISIBLE, page.findViewById(R.id.prog_is_now_playing_img).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.prog_detail_seek_bar).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.prog_detail_fav_img).getVisibility());
        // Both people lists load after the title, so the check waits for both adapters.
        waitFor(() -> ((ListView) page.findViewById(R.id.prog_summary_castList)).getAdapter() != null
                && ((ListView) page.findViewById(R.id.prog_summary_directorList)).getAdapter() != null);
        assertEquals("Rang TV", ((TextView) page.findViewById(R.id.prog_summary_chann_name)).getText().toString());
        assertEquals(p.get("synopsis").getAsString(), ((TextView) page.findViewById(R.id.prog_summary_synopsis)).getText().toString());
        // The summary's lists show at most four names each, hence max 4.
        assertEquals(people(p, "cast", 4), names(page.findViewById(R.id.prog_summary_castList)));
        assertEquals(people(p, "directors", 4), names(page.findViewById(R.id.prog_summary_directorList)));
    }

    @Test
    public void viewAllListsTheWholeCastAndCrew() throws Exception {
        int index = 0;
        List<ContentApi.Airing> today = ChannelsTest.restOfToday("Filmi Gold");
        // Steps through the rest of today's airings until it reaches the one for programme P204.
        while (!today.get(index).programme.get("id").getAsString().equals("P204")) {
            index++;
        }
        ProgramDetailActivity programme = openFromSchedule("Filmi Gold", 0, index);
        View page = summary(programme);
        // The View all buttons become visible only once the people lists have loaded.
        waitFor(() -> page.findViewById(R.id.prog_summary_viewall_dir_button).getVisibility() == View.VISIBLE);
        JsonObject p = ContentApi.programme(ChannelsTest.content(), "P204");
        for (String part : new String[]{"cast", "directors"}) {
            // For each part, taps its View all button and opens the page it starts. The full list
            // must match every name, and the action bar must carry the programme's name.
            page.findViewById(part.equals("cast") ? R.id.prog_summary_viewall_cast_button : R.id.prog_summary_viewall_dir_button).performClick();
            CastDirectorPage all = launch(waitForNextActivity(programme));
            assertEquals(people(p, part, 99), names(all.findViewById(R.id.searchResultList)));
            assertEquals(p.get("name").getAsString(), all.getSupportActionBar().getTitle().toString());
        }
    }

    @Test
    public void aSubscriberSetsAReminderOnceTheCalendarIsAllowedAndRemovesIt() throws Exception {
        // Reminders and favourites belong to a subscriber, so a login comes first.
        logInDigital();
        // Day 1 makes this a future airing, so the bell is shown.
        ProgramDetailActivity programme = openFromSchedule("Khabar 24", 1, 2);
        View page = summary(programme);
        View bell = page.findViewById(R.id.prog_detail_reminder_img);
        assertEquals(View.VISIBLE, bell.getVisibility());
        assertEquals(R.drawable.ic_reminder_normal, icon(bell));

        // the phone's calendar was chosen before; the app may not write to it yet
        programme.getSharedPreferences("REMIN_DETAIL", 0).edit().putInt("REMINDERWHICHEVENT", 1).commit();
        // With a calendar already chosen, the tap asks for WRITE_CALENDAR instead of writing.
        bell.performClick();
        assertEquals(Manifest.permission.WRITE_CALENDAR, shadowOf(programme).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        // The grant is made in the shadow application first, because the provider checks the real
        // permission state; the result is then handed to the activity so it writes the event.
        programme.onRequestPermissionsResult(2002, new String[]{Manifest.permission.WRITE_CALENDAR}, new int[]{PackageManager.PERMISSION_GRANTED});
        // One event in calendar 1, and a reminder set five minutes ahead.
        assertEquals(1, DeviceCalendar.events.size());
        assertEquals(1, (int) DeviceCalendar.events.get(0).getAsInteger("calendar_id"));
        assertEquals(5, (int) DeviceCalendar.reminders.get(0).getAsInteger("minutes"));
        // The server flag changes asynchronously, so the test polls details().
        waitFor(() -> details().contains("\"isreminder\":\"1\""));
        assertEquals(R.drawable.ic_reminder_active, icon(bell));
        // Reopening the same airing shows the active bell, so the state comes back from the
        // server.
        assertEquals(R.drawable.ic_reminder_active, icon(summary(openFromSchedule("Khabar 24", 1, 2)).findViewById(R.id.prog_detail_reminder_img)));

        // A second tap removes the reminder and sets the server flag back to 0.
        bell.performClick();
        waitFor(() -> details().contains("\"isreminder\":\"0\""));
        assertEquals(R.drawable.ic_reminder_normal, icon(bell));
    }

    @Test
    public void aSubscriberFavouritesAProgrammeAndAFailedCallSaysSo() throws Exception {
        logInDigital();
        ProgramDetailActivity programme = openFromSchedule("Cinema One", 1, 1);
        View heart = summary(programme).findViewById(R.id.prog_detail_fav_img);
        assertEquals(R.drawable.ic_fav_normal, icon(heart));
        heart.performClick();
        // The icon changes on the tap itself; the server's flag is polled afterwards.
        assertEquals(R.drawable.ic_fav_active, icon(heart));
        waitFor(() -> details().contains("\"isfavorite\":\"1\""));
        ProgramDetailActivity again = openFromSchedule("Cinema One", 1, 1);
        assertEquals(R.drawable.ic_fav_active, icon(summary(again).findViewById(R.id.prog_detail_fav_img)));
        // The test expects a tap on the cover image to clear the favourite on this page.
        again.findViewById(R.id.program_cover).performClick();
        assertEquals(R.drawable.ic_fav_normal, icon(summary(again).findViewById(R.id.prog_detail_fav_img)));
        waitFor(() -> details().contains("\"isfavorite\":\"0\""));
        settle(); // the page takes its answer (the server may have stored the change before the page heard of it)

        // another device favourites it meanwhile: this page's "favourite" is refused
        ask("/UserStar/UserStarHost.svc/addRemoveFavouriateProgram?userid=101&like=true&programmeid=" + UCNApplication.programID, null);
        // Clears earlier toasts so the wait sees only the toast raised by this tap.
        ShadowToast.reset();
        summary(again).findViewById(R.id.prog_detail_fav_img).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(again.getString(R.string.fail_to_fav_prog), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aProgrammeTakesAFavouriteAfterALaterProgrammePageCloses() throws Exception {
        logInDigital();
        ProgramDetailActivity programme = openFromSchedule("Kahani Plus", 0, 0);
        View heart = summary(programme).findViewById(R.id.prog_detail_fav_img);
        // Builds a second programme page and takes it through its whole lifecycle; the first
        // page's heart must still send its favourite afterwards.
        Robolectric.buildActivity(ProgramDetailActivity.class, intent(ProgramDetailActivity.class)).setup().pause().stop().destroy();
        heart.performClick();
        waitFor(() -> details().contains("\"isfavorite\":\"1\""));
    }

    @Test
    public void upcomingAiringsListLaterAiringsOpenTheirChannelAndTakeReminders() throws Exception {
        logInDigital();
        // Granted up front so a reminder set from the upcoming list writes at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        ProgramDetailActivity programme = openFromSchedule("Toon Town", 1, 0);
        // The programme shown is tomorrow's first airing on the channel.
        ContentApi.Airing shown = ContentApi.day(ChannelsTest.content(), ChannelsTest.channel("Toon Town"), java.time.LocalDate.now().plusDays(1)).get(0);
        // Expected rows are airings in the next seven days whose programme is the same object as
        // the shown one and that start after it, sorted by start.
        List<ContentApi.Airing> later = ContentApi.airings(ChannelsTest.content(), LocalDateTime.now(), LocalDateTime.now().plusDays(7)).stream()
                .filter(a -> a.programme == shown.programme && a.start.isAfter(shown.start)).sorted(Comparator.comparing((ContentApi.Airing a) -> a.start)).toList();
        RecyclerView list = tab(programme, 1).findViewById(R.id.listSummary);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(later.size(), list.getAdapter().getItemCount());

        View row = list.getLayoutManager().findViewByPosition(0);
        // The first row shows the earliest later airing, formatted by timestring(true).
        assertEquals(later.get(0).timestring(true), ((TextView) row.findViewById(R.id.next_schedule_prog_time_textviwe)).getText().toString());
        row.findViewById(R.id.next_schedule_prog_remin_img).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The row's bell turns active once the reminder is stored, and one calendar event exists.
        waitFor(() -> icon(row.findViewById(R.id.next_schedule_prog_remin_img)) == R.drawable.ic_reminder_active);
        assertEquals(1, DeviceCalendar.events.size());

        row.findViewById(R.id.next_schedule_chann_img).performClick();
        // The row's channel icon opens the channel page.
        assertEquals(ChannelDetailActivity.class.getName(), waitForNextActivity(programme).getComponent().getClassName());
        // The expected rows are not filtered by channel, so the first later airing may be on
        // either of two channels.
        assertTrue(UCNApplication.channelName.equals("Toon Town") || UCNApplication.channelName.equals("Vidya Vahini"));
    }

    @Test
    public void aStartedAiringOffersNoReminder() throws Exception {
        logInDigital();
        String id = ChannelsTest.restOfToday("Rang TV").get(onNowIndex("Rang TV")).programme.get("id").getAsString();
        // as search opens a programme: no channel or airing
        UCNApplication.programID = id;
        // Zero channel and schedule ids, an empty start time and the search flag open the
        // programme without a chosen airing.
        UCNApplication.channelId = "0";
        UCNApplication.scheduleId = "0";
        UCNApplication.startTime = "";
        UCNApplication.invokedFromSearch = true;
        ProgramDetailActivity programme = launch(intent(ProgramDetailActivity.class));
        // With no airing chosen, the programme that is already on shows no bell.
        assertEquals(View.GONE, summary(programme).findViewById(R.id.prog_detail_reminder_img).getVisibility());

        RecyclerView list = tab(programme, 1).findViewById(R.id.listSummary);
        // Waits until at least two rows are bound, so positions 0 and 1 both exist.
        waitFor(() -> list.getAdapter() != null && list.getLayoutManager().findViewByPosition(1) != null);
        NextScheduleAdapter rows = (NextScheduleAdapter) list.getAdapter();
        // One fresh holder is bound twice: position 0, the airing on now, hides the bell, and
        // binding position 1 to the same holder must show it again.
        NextScheduleAdapter.DataObjectHolder holder = rows.onCreateViewHolder(list, 0);
        rows.onBindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.imgReminder.getVisibility());
        rows.onBindViewHolder(holder, 1); // the row is recycled for a later airing
        assertEquals(View.VISIBLE, holder.imgReminder.getVisibility());
    }
}
