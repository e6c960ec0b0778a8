/*
 * Tests the TV guide: a view pager of hour pages, each listing a genre's channels with that hour's
 * programmes, plus a filter dialog of genres and dates. Expected programmes come from the
 * backend's content API over the same clock, so the checks hold whatever time the test runs.
 * Helpers find the pager's current page by the tag its adapter gives each fragment, read that
 * page's rows, and tap rows with real touch events. The guide is also rebuilt from a parcelled
 * saved state, and load failures are produced by clearing the endpoint list or answering a route
 * with an empty body.
 */
package com.ixdavan.ucnandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixdavan.ucnandroid.data.network.UCNAPIList;
import com.ixdavan.ucnandroid.presentation.activity.ChannelDetailActivity;
import com.ixdavan.ucnandroid.presentation.activity.SearchManagerActivity;
import com.ixdavan.ucnandroid.presentation.activity.tvguide.TVGuideActivity;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import backend.BackendServer;
import backend.ContentApi;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class TvGuideTest extends AppTestCase {

    /** What the backend's grid airs on a channel at this moment. */
    static String onNow(String channel) {
        // Asks for airings in the minute from now, so the first airing found for the channel is
        // the one on air; null if the channel airs nothing then.
        LocalDateTime now = LocalDateTime.now();
        for (ContentApi.Airing a : ContentApi.airings(ChannelsTest.content(), now, now.plusMinutes(1))) {
            if (a.channel.get("name").getAsString().equals(channel)) {
                return a.programme.get("name").getAsString();
            }
        }
        return null;
    }

    /** A user's tap on a list row (the lists hear taps through touch listeners). */
    static void tap(RecyclerView list, int position) {
        // The row must be laid out, or findViewByPosition returns null and this throws.
        View row = list.getLayoutManager().findViewByPosition(position);
        // Touches the row's centre in the list's coordinates, since a row's left and top are
        // relative to the list.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up 10 ms later at the same point read as a tap rather than a scroll or
        // long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The text of a view in a row of the hour page on show, "" while there is none. */
    static String row(TVGuideActivity guide, int position, int view) {
        // Returns "" while the page or row is missing, so waitFor conditions can poll it with no
        // null checks.
        View row = page(guide) == null ? null : page(guide).getLayoutManager().findViewByPosition(position);
        return row == null ? "" : ((TextView) row.findViewById(view)).getText().toString();
    }

    /** The list of the hour page on show (the pager's adapter tags its pages by position). */
    static RecyclerView page(TVGuideActivity guide) {
        ViewPager pager = guide.findViewById(R.id.pager);
        // The tag has the form "android:switcher:" + pager id + ":" + position, so the current
        // item picks its own fragment.
        Fragment page = guide.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
        // Null while the fragment or its view has not been created yet.
        return page == null || page.getView() == null ? null : page.getView().findViewById(R.id.recyclerView);
    }

    /** Picks an entry of the filter dialog's date or genre list and applies it. */
    static void filter(TVGuideActivity guide, int list, int position) {
        // Opens the filter dialog from the header, picks the entry at the position, then confirms
        // with Done.
        guide.findViewById(R.id.filter_header).performClick();
        RecyclerView entries = ShadowDialog.getLatestDialog().findViewById(list);
        waitFor(() -> entries.getLayoutManager().findViewByPosition(position) != null);
        entries.getLayoutManager().findViewByPosition(position).findViewById(R.id.filter_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.filter_done_button).performClick();
    }

    @Before
    public void clockClearOfChanges() throws InterruptedException {
        // Runs before each test, with the same schedule set-up the channel tests use.
        ChannelsTest.steadySchedule();
    }

    @Test
    public void guideShowsEachGenresChannelsWithTheHoursProgrammesAndOpensAChannel() throws Exception {
        // Built through a controller rather than launch so this same activity can later be paused,
        // saved and destroyed.
        ActivityController<TVGuideActivity> controller = Robolectric.buildActivity(TVGuideActivity.class, guestTile(R.id.dash_tv_guide_imageview)).setup();
        TVGuideActivity guide = controller.get();
        RecyclerView channels = guide.findViewById(R.id.baseList);
        // Channel 102 in the second row shows the default genre's page has loaded.
        waitFor(() -> row(guide, 1, R.id.lcn_no_textview).equals("ch. 102"));
        TextView header = guide.findViewById(R.id.selected_filter_textview);
        assertEquals("Entertainment, Today", header.getText().toString());
        assertEquals(View.GONE, guide.findViewById(R.id.search_view).getVisibility());
        tapMenuItem(guide, R.id.main_action_search);
        assertEquals(SearchManagerActivity.class.getName(), waitForNextActivity(guide).getComponent().getClassName());
        assertEquals(2, channels.getAdapter().getItemCount());
        View first = page(guide).getLayoutManager().findViewByPosition(0);
        TextView now = first.findViewById(R.id.program_now_textview);
        TextView next = first.findViewById(R.id.program_next_textview);
        // The programme on air may sit in either the now or the next column, so the column is
        // chosen by which one ends with it.
        TextView onAir = now.getText().toString().endsWith(onNow("Rang TV")) ? now : next;
        assertTrue(onAir.getText().toString().endsWith(onNow("Rang TV")));
        // The on-air programme is drawn in the highlight colour rgb(67, 173, 231).
        assertEquals(Color.rgb(67, 173, 231), onAir.getCurrentTextColor());

        // Genre entry 1 is Movies, whose second channel is 202, Cinema One, and the header follows
        // the filter.
        filter(guide, R.id.category_filter_recyclerview, 1);
        waitFor(() -> row(guide, 1, R.id.lcn_no_textview).equals("ch. 202"));
        assertTrue(row(guide, 1, R.id.program_now_textview).endsWith(onNow("Cinema One")) || row(guide, 1, R.id.program_next_textview).endsWith(onNow("Cinema One")));
        assertEquals("Movies, Today", header.getText().toString());
        // The hour pages of a day: the first from the given time, each later one from its hour.
        assertEquals(List.of(new GregorianCalendar(2026, 0, 5, 15, 45).getTime(), new GregorianCalendar(2026, 0, 5, 16, 0).getTime()),
                new ArrayList<>(guide.getTimeString(new GregorianCalendar(2026, 0, 5, 15, 45)).values()).subList(0, 2));

        // Date entry 1 is tomorrow, so the second row then shows Cinema One's first airing of the
        // next day.
        filter(guide, R.id.date_filter_recyclerview, 1);
        ContentApi.Airing midnight = ContentApi.day(ChannelsTest.content(), ChannelsTest.channel("Cinema One"), LocalDate.now().plusDays(1)).get(0);
        waitFor(() -> row(guide, 1, R.id.program_now_textview).endsWith(midnight.programme.get("name").getAsString()));
        assertEquals("Movies, Tomorrow", header.getText().toString());
        // Tapping the row passes the date position 1 and that airing's start, in the STAMP format,
        // to the channel screen.
        tap(page(guide), 1);
        Intent channel = waitForNextActivity(guide);
        assertEquals(ChannelDetailActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals("Cinema One", UCNApplication.channelName);
        assertEquals(1, channel.getIntExtra(guide.getString(R.string.channel_date_pos_param), 0));
        assertEquals(ChannelsTest.STAMP.format(midnight.start), channel.getStringExtra(guide.getString(R.string.channel_time_str_param)));
        // The system keeps the guide's saved state as a parcel and may rebuild the guide from it.
        Bundle saved = new Bundle();
        // State is saved between pause and stop, as the system does, and the old activity is
        // destroyed before the rebuild.
        controller.pause().saveInstanceState(saved).stop().destroy();
        // The round trip through a parcel checks that everything saved can be parcelled, not just
        // kept in memory.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(saved);
        // Rewinds to the start; reading from the end would find nothing.
        parcel.setDataPosition(0);
        TVGuideActivity again = Robolectric.buildActivity(TVGuideActivity.class, controller.getIntent())
                .setup(parcel.readBundle(TVGuideActivity.class.getClassLoader())).get();
        waitFor(() -> !row(again, 1, R.id.program_now_textview).isEmpty());
        // The rebuilt guide must load its rows and still open a channel from a tap.
        tap(page(again), 1);
        assertEquals(ChannelDetailActivity.class.getName(), waitForNextActivity(again).getComponent().getClassName());
    }

    @Test
    public void aFailedGenreLoadOffersARetry() throws Exception {
        Intent guideIntent = guestTile(R.id.dash_tv_guide_imageview);
        UCNAPIList endpoints = UCNApplication.ucnapiList;
        UCNApplication.ucnapiList = null; // the genre request can't be made
        TVGuideActivity guide;
        try {
            guide = launch(guideIntent);
        } finally {
            // Restored in a finally so the retry below finds the endpoints even if the launch
            // throws.
            UCNApplication.ucnapiList = endpoints;
        }
        // The failure leaves no progress shown and the retry view up, and the filter header opens
        // no dialog while no genres are loaded.
        assertEquals(View.GONE, guide.findViewById(R.id.customProgressDialog).getVisibility());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.retryContainer).getVisibility());
        guide.findViewById(R.id.filter_header).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        // Retry with the endpoints back loads the default genre and day.
        guide.findViewById(R.id.retryImageButton).performClick();
        idleFor(1000);
        waitFor(() -> row(guide, 1, R.id.lcn_no_textview).equals("ch. 102"));
        assertEquals("Entertainment, Today", ((TextView) guide.findViewById(R.id.selected_filter_textview)).getText().toString());
    }

    /** An hour page whose schedule comes back empty says the channels could not load. */
    @Test
    public void anHourAnsweredEmptyShowsTheLoadingError() throws Exception {
        String path = "/guideStar/guideStarHost.svc/postscheduleforchannellist/v2";
        // The empty answer replaces this path's route; the handler returned is put back in the
        // finally so other tests get the real schedule.
        BackendServer.Route grid = backend.route(path, request -> "");
        try {
            TVGuideActivity guide = launch(guestTile(R.id.dash_tv_guide_imageview));
            // The empty view is read from the list's parent, where the page holds it beside the
            // list.
            waitFor(() -> page(guide) != null && guide.getString(R.string.error_in_channel_loading)
                    .equals(text((View) page(guide).getParent(), R.id.emptyView)));
        } finally {
            backend.route(path, grid);
        }
    }
}
