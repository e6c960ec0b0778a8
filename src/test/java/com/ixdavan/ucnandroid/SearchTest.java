/*
 * Exercises the search screen and the movies screen under Robolectric, comparing what their lists
 * show with the backend's JSON content. Helpers read list texts by binding each adapter position
 * into a fresh view holder, collect the expected programme names from the backend data, and drive
 * the search box by typing and then either submitting or picking a suggestion. Each test reaches
 * its screen through the movies activity or a guest dashboard tile and waits for asynchronous
 * loads before asserting. Search history is kept on the application singleton, so tests check it
 * there as well as in the history list.
 */
package com.ixdavan.ucnandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixdavan.ucnandroid.object.gson.ProgrammeAndChannelList;
import com.ixdavan.ucnandroid.presentation.activity.ChannelDetailActivity;
import com.ixdavan.ucnandroid.presentation.activity.MoviesActivity;
import com.ixdavan.ucnandroid.presentation.activity.ProgramDetailActivity;
import com.ixdavan.ucnandroid.presentation.activity.SearchManagerActivity;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Search and movies, against the backend's TV content. */
public class SearchTest extends AppTestCase {

    /** The text of one view of each item of a list, bound by the list's own adapter. */
    @SuppressWarnings("unchecked")
    private static List<String> texts(RecyclerView list, int view) {
        // The result keeps adapter order, so callers comparing with List.of check order too, while
        // callers wrapping it in a TreeSet check only which names appear.
        List<String> out = new ArrayList<>();
        // The list must already have an adapter: getAdapter returns null before one is set, and
        // the loop below would throw.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder is created and bound for each position, so every item is read whether
            // or not the layout has placed it on screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // The given id must exist in every item's layout and be a TextView; a missing id gives
            // a NullPointerException here.
            out.add(((TextView) holder.itemView.findViewById(view)).getText().toString());
        }
        return out;
    }

    /** The names of the data's programmes of a genre (and subgenre, when given). */
    private static TreeSet<String> programmes(String genre, String subgenre) {
        // A TreeSet sorts the names and drops duplicates, so comparing against it checks
        // membership only, not order or repeats.
        TreeSet<String> out = new TreeSet<>();
        for (JsonElement e : backend.data.getAsJsonObject("content").getAsJsonArray("programmes")) {
            JsonObject p = e.getAsJsonObject();
            // A null subgenre matches any subgenre. Matching is exact and case-sensitive, and a
            // programme lacking the genre field, or the subgenre field when one is asked for,
            // makes get return null and this throws.
            if (p.get("genre").getAsString().equals(genre) && (subgenre == null || p.get("subgenre").getAsString().equals(subgenre))) {
                out.add(p.get("name").getAsString());
            }
        }
        return out;
    }

    /** Types a query in the search box and picks the suggestion with that name. */
    private static void pickSuggestion(SearchManagerActivity search, String query, String name) {
        ((EditText) search.findViewById(R.id.search_view_input)).setText(query);
        // Suggestions appear asynchronously after the text changes, so the list is read only once
        // it is visible.
        ListView suggestions = search.findViewById(R.id.search_view_suggestions);
        waitFor(() -> suggestions.getVisibility() == View.VISIBLE);
        for (int i = 0; i < suggestions.getCount(); i++) {
            // Items are matched on typename with exact case, so name must be the displayed name,
            // e.g. query "midn" with name "Midnight Orbit".
            if (((ProgrammeAndChannelList) suggestions.getItemAtPosition(i)).typename.equals(name)) {
                // A null view still reaches the list's item click listener, with both position and
                // id set to the index.
                suggestions.performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test when no suggestion of that name is present.
        throw new AssertionError("no suggestion " + name);
    }

    /**
     * Sets the query and fires the keyboard's search action, as pressing search on the soft
     * keyboard does, then idles 100 ms before callers wait on the results.
     */
    private static void submit(SearchManagerActivity search, String query) {
        EditText input = search.findViewById(R.id.search_view_input);
        input.setText(query);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleFor(100);
    }

    /**
     * Search is reached through the movies screen's search menu item; the intent that click starts
     * is only recorded, so it is launched here by hand.
     */
    private static SearchManagerActivity openSearch() throws Exception {
        MoviesActivity movies = launch(intent(MoviesActivity.class));
        shadowOf(movies).clickMenuItem(R.id.movies_action_search);
        SearchManagerActivity search = launch(waitForNextActivity(movies));
        idleFor(500);
        // Checks the search view is up before any test types into it.
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_view).getVisibility());
        return search;
    }

    @Test
    public void searchShowsTrendingAndFindsByTextCastChannelAndProgramme() throws Exception {
        SearchManagerActivity search = openSearch();
        assertEquals(View.VISIBLE, search.findViewById(R.id.rootView).getVisibility());
        RecyclerView shows = search.findViewById(R.id.lstTopRatedTvShow);
        RecyclerView films = search.findViewById(R.id.lstTopRatedMovies);
        // Both trending lists fill asynchronously; reading them before their adapters are set
        // would throw in texts.
        waitFor(() -> shows.getAdapter() != null && films.getAdapter() != null);
        // Compared as sets: the shows list must hold exactly the data's "tv show" programmes and
        // the films list its "film" programmes, in any order.
        assertEquals(programmes("tv show", null), new TreeSet<>(texts(shows, R.id.movies_program_name_textview)));
        assertEquals(programmes("film", null), new TreeSet<>(texts(films, R.id.movies_program_name_textview)));

        RecyclerView results = search.findViewById(R.id.lstFreeSearchResults);
        submit(search, "Ghar & Toofan");
        waitFor(() -> results.getVisibility() == View.VISIBLE);
        // Both the matches and their order are checked.
        assertEquals(List.of("Ghar Ek Sapna", "Toofan Express"), texts(results, R.id.textView34));
        // Picking a programme suggestion opens its detail screen and records its id on the
        // application.
        pickSuggestion(search, "midn", "Midnight Orbit");
        assertEquals(ProgramDetailActivity.class.getName(), waitForNextActivity(search).getComponent().getClassName());
        assertEquals("P206", UCNApplication.programID);

        ((EditText) search.findViewById(R.id.search_view_input)).setText("");
        RecyclerView history = search.findViewById(R.id.lstSearchHistory);
        assertEquals(List.of("midnight orbit", "ghar & toofan"), texts(history, R.id.txtSearchQuery));
        waitFor(() -> history.getLayoutManager().findViewByPosition(1) != null);
        // Removes the older entry at position 1, leaving only the picked suggestion in the
        // application's history.
        history.getLayoutManager().findViewByPosition(1).findViewById(R.id.imgClearItem).performClick();
        assertEquals(List.of("midnight orbit"), new ArrayList<>(UCNApplication.getInstance().getSearchHistory()));
        // Clear all empties the history, and the whole recent searches section is then hidden.
        search.findViewById(R.id.btnClearAll).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.layoutRecentSearches).getVisibility());

        // A channel suggestion opens the channel detail screen instead; launching that intent
        // checks its schedule list fills.
        pickSuggestion(search, "filmi", "Filmi Gold");
        Intent channel = waitForNextActivity(search);
        assertEquals(ChannelDetailActivity.class.getName(), channel.getComponent().getClassName());
        RecyclerView schedule = launch(channel).findViewById(R.id.listSummary);
        waitFor(() -> schedule.getAdapter() != null && schedule.getAdapter().getItemCount() > 0);

        // Picking this suggestion reruns the results; the wait covers the three new results
        // replacing the two from the earlier query.
        pickSuggestion(search, "kav", "Kavya Iyer");
        waitFor(() -> texts(results, R.id.textView34).size() == 3);
        assertEquals(List.of("Ek Shaam Paanch Kahaniyan", "Ghar Ek Sapna", "Pehli Baarish"), texts(results, R.id.textView34));
        waitFor(() -> results.getLayoutManager().findViewByPosition(2) != null);
        // Clicks the third result's card, which is expected to open programme P203.
        results.getLayoutManager().findViewByPosition(2).findViewById(R.id.cardlayoutItem).performClick();
        assertEquals(ProgramDetailActivity.class.getName(), waitForNextActivity(search).getComponent().getClassName());
        assertEquals("P203", UCNApplication.programID);
    }

    /**
     * Two clicks on the same remove icon before the list rebinds must remove one entry only: row 0
     * is the newest, "films", so "news" stays.
     */
    @Test
    public void aDoubleTapOnARecentSearchesRemoveRemovesItOnce() throws Exception {
        UCNApplication.getInstance().addQueryToSearchHistory("news");
        UCNApplication.getInstance().addQueryToSearchHistory("films");
        SearchManagerActivity search = openSearch();
        RecyclerView history = search.findViewById(R.id.lstSearchHistory);
        waitFor(() -> history.getLayoutManager().findViewByPosition(0) != null);
        View remove = history.getLayoutManager().findViewByPosition(0).findViewById(R.id.imgClearItem);
        remove.performClick();
        remove.performClick();
        assertEquals(List.of("news"), new ArrayList<>(UCNApplication.getInstance().getSearchHistory()));
    }

    /**
     * An unmatched query shows the no-data view and hides both the results list and the trending
     * scroll area.
     */
    @Test
    public void aQueryWithNoMatchShowsTheNoDataView() throws Exception {
        SearchManagerActivity search = openSearch();
        submit(search, "zzyzx");
        waitFor(() -> search.findViewById(R.id.noDataContainer).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.lstFreeSearchResults).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.root_nested_scroll_view).getVisibility());
    }

    @Test
    public void moviesListTheGenresFilmsAndFilterByGenreAndDate() throws Exception {
        ChannelsTest.steadySchedule();
        MoviesActivity movies = launch(guestTile(R.id.dash_movies_imageview));
        RecyclerView grid = movies.findViewById(R.id.movies_recycler_view);
        waitFor(() -> grid.getAdapter() != null);
        // The grid lays out two columns and opens on the film programmes of subgenre drama,
        // compared as a set.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(programmes("film", "drama"), new TreeSet<>(texts(grid, R.id.movies_program_name_textview)));

        // The search view is hidden on this screen; the menu item is the way into search.
        assertEquals(View.GONE, movies.findViewById(R.id.main_search_view).getVisibility());
        tapMenuItem(movies, R.id.movies_action_data_filter);
        RecyclerView genres = ShadowDialog.getLatestDialog().findViewById(R.id.list_dates);
        // Waiting for the last row to be laid out means each row can be read by position below; a
        // row not yet placed would give a null view.
        waitFor(() -> genres.getLayoutManager().findViewByPosition(genres.getAdapter().getItemCount() - 1) != null);
        List<String> ticked = new ArrayList<>();
        // The entry is found by its text, so the test does not depend on the order of the genres.
        int sciFi = texts(genres, R.id.txtDateTime).indexOf("science fiction");
        for (int i = 0; i < genres.getAdapter().getItemCount(); i++) {
            View row = genres.getLayoutManager().findViewByPosition(i);
            if (row.findViewById(R.id.imgSelected).getVisibility() == View.VISIBLE) {
                ticked.add(((TextView) row.findViewById(R.id.txtDateTime)).getText().toString());
            }
        }
        // Only the default genre, drama, is ticked when the dialog opens.
        assertEquals(List.of("drama"), ticked);
        genres.getLayoutManager().findViewByPosition(sciFi).findViewById(R.id.channelDateFilterLayout).performClick();
        // Picking science fiction refilters the grid to exactly one film.
        waitFor(() -> texts(grid, R.id.movies_program_name_textview).equals(List.of("Midnight Orbit")));

        shadowOf(movies).clickMenuItem(R.id.movies_action_calender);
        RecyclerView dates = ShadowDialog.getLatestDialog().findViewById(R.id.list_dates);
        waitFor(() -> dates.getLayoutManager().findViewByPosition(2) != null);
        // The third date entry is expected to be tomorrow, checked through the first item's time
        // string; 86400000 ms is one day.
        dates.getLayoutManager().findViewByPosition(2).findViewById(R.id.channelDateFilterLayout).performClick();
        String tomorrow = new SimpleDateFormat("EEE, dd MMM", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + 86400000L));
        waitFor(() -> texts(grid, R.id.movies_timestring_textview).get(0).startsWith(tomorrow));
        waitFor(() -> grid.getLayoutManager().findViewByPosition(0) != null);
        grid.getLayoutManager().findViewByPosition(0).performClick();
        assertEquals(ProgramDetailActivity.class.getName(), waitForNextActivity(movies).getComponent().getClassName());
        assertEquals("P206", UCNApplication.programID);
        // The detail screen's start time begins with that airing's date in yyyyMMdd form, again
        // tomorrow.
        assertTrue(UCNApplication.startTime.startsWith(new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + 86400000L))));
    }

    @Test
    public void aFailedMoviesLoadShowsRetryAndRetryLoads() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        MoviesActivity movies;
        // With no active network the movies load fails and the retry view is shown instead of the
        // grid.
        shadowOf(manager).setActiveNetworkInfo(null);
        try {
            movies = launch(intent(MoviesActivity.class));
            waitFor(() -> movies.findViewById(R.id.retryContainer).getVisibility() == View.VISIBLE);
        } finally {
            // The finally restores the network even when the wait fails, so the retry below can
            // load.
            shadowOf(manager).setActiveNetworkInfo(online);
        }
        assertEquals(movies.getString(R.string.network_unavailable), ((TextView) movies.findViewById(R.id.retryTextMessage)).getText().toString());
        // Retry with the network back fills the grid with as many items as the data has drama
        // films and hides the retry view.
        movies.findViewById(R.id.retryImageButton).performClick();
        idleFor(1000);
        RecyclerView grid = movies.findViewById(R.id.movies_recycler_view);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(View.GONE, movies.findViewById(R.id.retryContainer).getVisibility());
        assertEquals(programmes("film", "drama").size(), grid.getAdapter().getItemCount());
    }
}
