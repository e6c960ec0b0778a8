/*
 * Drives the channel schedule page, its day picker, the favourite heart and the live TV pager, and
 * checks what they show against the backend's JSON content through ContentApi. Expected programme
 * counts, names and start times are read from the same content tree the backend serves, so they
 * follow the data rather than being typed in. The app and the test each read the wall clock, so a
 * step before every test waits out any airing, hour or day change that is about to happen. The
 * page gets its channel through static UCNApplication fields, and a tapped card leaves its
 * programme id and start time in other static fields for the test to read.
 */
package com.ixdavan.ucnandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixdavan.ucnandroid.presentation.activity.ChannelDetailActivity;
import com.ixdavan.ucnandroid.presentation.activity.LiveTvActivity;
import com.ixdavan.ucnandroid.presentation.activity.ProgramDetailActivity;
import com.ixdavan.ucnandroid.presentation.activity.SearchManagerActivity;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;

import backend.ContentApi;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ChannelsTest extends AppTestCase {

    /**
     * Minute-precision stamp with no separators: an airing starting at 14:30 ends in "1430". It is
     * used both for the time extra given to the page and for checking UCNApplication.startTime.
     */
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmm");

    /**
     * Root of the schedule data inside the backend's JSON. Every channel and airing lookup in this
     * class starts from here.
     */
    static JsonObject content() {
        return backend.data.getAsJsonObject("content");
    }

    /**
     * Linear search by exact name. An unknown name fails the test with an AssertionError naming
     * the channel instead of returning null.
     */
    static JsonObject channel(String name) {
        for (var c : content().getAsJsonArray("channels")) {
            if (c.getAsJsonObject().get("name").getAsString().equals(name)) {
                return c.getAsJsonObject();
            }
        }
        throw new AssertionError(name);
    }

    /** The channel's airings from the current hour to the end of the day. */
    static List<ContentApi.Airing> restOfToday(String name) {
        // Truncating to the hour keeps every airing that overlaps the current hour. At 14:40 the
        // hour is 14:00, so 13:30–14:15 is kept because it ends after 14:00, while 13:00–14:00 is
        // dropped because isAfter is strict.
        LocalDateTime hour = LocalDateTime.now().withMinute(0).withSecond(0).withNano(0);
        return ContentApi.day(content(), channel(name), hour.toLocalDate()).stream().filter(a -> a.end.isAfter(hour)).toList();
    }

    /** Test and app each read the clock: when an airing, the hour or the day is about to change, waits until it has. */
    static void steadySchedule() throws InterruptedException {
        LocalDateTime now = LocalDateTime.now();
        // The next hour boundary is the default change point, and this also covers midnight, the
        // day change.
        LocalDateTime change = now.truncatedTo(ChronoUnit.HOURS).plusHours(1);
        // Any airing running over the next second may end before the hour, and the earliest such
        // end becomes the change point.
        for (ContentApi.Airing a : ContentApi.airings(content(), now, now.plusSeconds(1))) {
            change = a.end.isBefore(change) ? a.end : change;
        }
        long left = Duration.between(now, change).toMillis();
        // Sleeps only when the change is under 30 s away, and then one second past it. At 14:59:45
        // with no earlier end, left is 15000 ms, so it sleeps 16 s and the test starts at
        // 15:00:01. The longest wait is just under 31 s.
        if (left < 30000) {
            Thread.sleep(left + 1000);
        }
    }

    @Before
    public void clockClearOfChanges() throws InterruptedException {
        steadySchedule();
    }

    /** Opens a channel's page as the TV guide's row does. */
    static ChannelDetailActivity openChannel(String name, String time) throws Exception {
        // The channel is handed over through static fields, not extras. The cover URL is cleared
        // so a value left by an earlier test is not carried over.
        UCNApplication.channelName = name;
        UCNApplication.channelCoverURL = null;
        Intent intent = intent(ChannelDetailActivity.class);
        // Day position 0 is the opening day. The time string may be null, as two tests pass it.
        ChannelDetailActivity page = launch(intent.putExtra(RuntimeEnvironment.getApplication().getString(R.string.channel_date_pos_param), 0)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.channel_time_str_param), time));
        // Returns only once the name label shows this channel.
        waitFor(() -> ((TextView) page.findViewById(R.id.txtChannelName)).getText().toString().equals(name));
        return page;
    }

    static RecyclerView cards(Activity page) {
        return page.findViewById(R.id.listSummary);
    }

    /** Picks a day in the schedule's seven-day picker. */
    static void pickDay(Activity page, int position) {
        // Opens the date dialog from its label. The row is looked up only after findViewByPosition
        // stops returning null, since before layout there is nothing to tap.
        page.findViewById(R.id.dateFilterLabel).performClick();
        RecyclerView days = ShadowDialog.getLatestDialog().findViewById(R.id.list_dates);
        waitFor(() -> days.getLayoutManager().findViewByPosition(position) != null);
        TvGuideTest.tap(days, position);
    }

    @Test
    public void scheduleListsTheDaysProgrammesAndOpensOne() throws Exception {
        List<ContentApi.Airing> today = restOfToday("Kahani Plus");
        ChannelDetailActivity page = openChannel("Kahani Plus", STAMP.format(today.get(1).start));
        waitFor(() -> cards(page).getAdapter() != null);
        assertEquals(today.size(), cards(page).getAdapter().getItemCount());
        assertEquals("Ch. 102", ((TextView) page.findViewById(R.id.txtChannelLcn)).getText().toString());
        // No one is logged in here, so the favourite heart and the inline search bar are hidden,
        // and the toolbar search item opens SearchManagerActivity instead.
        assertEquals(View.GONE, page.findViewById(R.id.imageView3).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.main_search_view).getVisibility());
        tapMenuItem(page, R.id.main_action_search);
        assertEquals(SearchManagerActivity.class.getName(), waitForNextActivity(page).getComponent().getClassName());

        // Position 2 must be today plus two days. That day's full list, with no hour filter,
        // becomes the new item count.
        pickDay(page, 2);
        LocalDate day = LocalDate.now().plusDays(2);
        List<ContentApi.Airing> then = ContentApi.day(content(), channel("Kahani Plus"), day);
        waitFor(() -> cards(page).getAdapter().getItemCount() == then.size());
        // The title uses the short weekday, a two-digit day and the short month name.
        assertEquals("Schedule for " + DateTimeFormatter.ofPattern("EE, dd MMM").format(day),
                ((TextView) page.findViewById(R.id.txtDateTitle)).getText().toString());
        waitFor(() -> cards(page).getLayoutManager().findViewByPosition(1) != null);
        View card = cards(page).getLayoutManager().findViewByPosition(1);
        assertEquals(then.get(1).programme.get("name").getAsString(), ((TextView) card.findViewById(R.id.textView34)).getText().toString());
        card.findViewById(R.id.cardlayoutItem).performClick();
        assertEquals(ProgramDetailActivity.class.getName(), waitForNextActivity(page).getComponent().getClassName());
        // Tapping the second card leaves that programme's id and start stamp in UCNApplication for
        // the detail page.
        assertEquals(then.get(1).programme.get("id").getAsString(), UCNApplication.programID);
        assertEquals(STAMP.format(then.get(1).start), UCNApplication.startTime);
    }

    @Test
    public void aChannelPageTakesAnotherDayAfterALaterChannelPageCloses() throws Exception {
        ChannelDetailActivity page = openChannel("Kahani Plus", null);
        waitFor(() -> cards(page).getAdapter() != null);
        RecyclerView.Adapter<?> today = cards(page).getAdapter();
        Robolectric.buildActivity(ChannelDetailActivity.class, intent(ChannelDetailActivity.class)).setup().pause().stop().destroy();
        pickDay(page, 2);
        waitFor(() -> cards(page).getAdapter() != today);
    }

    @Test
    public void aSubscriberFavouritesAndUnfavouritesAChannel() throws Exception {
        logInDigital();
        ChannelDetailActivity page = openChannel("Rang TV", null);
        ImageView heart = page.findViewById(R.id.imageView3);
        assertEquals(View.VISIBLE, heart.getVisibility());
        assertEquals(R.drawable.ic_fav_normal, icon(heart));
        heart.performClick();
        // The heart's effect is checked on the backend by polling the schedule response until its
        // isfav field reads "1".
        waitFor(() -> ask("/guideStar/guideStarHost.svc/schedule?userid=101&ChannelName=Rang%20TV&FromDateTime=202601010000&ToDateTime=202601010000", null).contains("\"isfav\":\"1\""));
        ChannelDetailActivity again = openChannel("Rang TV", null);
        ImageView saved = again.findViewById(R.id.imageView3);
        // A freshly opened page must load the saved state and show the active heart.
        waitFor(() -> icon(saved) == R.drawable.ic_fav_active);

        saved.performClick();
        // Unfavouriting switches the icon at once, unlike favouriting, which is waited for. The
        // backend is then polled for isfav "0".
        assertEquals(R.drawable.ic_fav_normal, icon(saved));
        waitFor(() -> ask("/guideStar/guideStarHost.svc/schedule?userid=101&ChannelName=Rang%20TV&FromDateTime=202601010000&ToDateTime=202601010000", null).contains("\"isfav\":\"0\""));
    }

    @Test
    public void liveTvPlaysEachChannelsOwnLink() throws Exception {
        LiveTvActivity live = launch(guestTile(R.id.dash_live_tv_imageview));
        ViewPager pager = live.findViewById(R.id.live_tv_viewpager);
        waitFor(() -> pager.getAdapter() != null);
        String[] channels = {"501", "502", "503", "505"};
        assertEquals(channels.length, pager.getAdapter().getCount());
        for (int i = 0; i < channels.length; i++) {
            pager.setCurrentItem(i);
            // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives the
            // fragment of each page, which is how the page's WebView is reached.
            String tag = "android:switcher:" + R.id.live_tv_viewpager + ":" + i;
            waitFor(() -> live.getSupportFragmentManager().findFragmentByTag(tag) != null);
            WebView video = live.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.webvideo);
            assertEquals(backend.url() + "/content/live/" + channels[i], shadowOf(video).getLastLoadedUrl());
        }
        assertTrue(((TextView) live.findViewById(R.id.live_tv_tabs).findViewById(R.id.chTitle)).getText().length() > 0);
    }
}
