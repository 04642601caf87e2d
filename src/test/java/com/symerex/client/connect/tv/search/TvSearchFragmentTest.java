/*
 * Signs in, opens TvSearchFragment by clicking the search tab, then drives its query field with
 * the IME search action. The results are read back both from the fragment's rows and from the
 * views on screen. shown() turns the rows into lines of the form "Title: item item" for the
 * assertions. history() reads the active profile's stored JSON from PreferenceStore, to see
 * whether a query was saved. Asynchronous work is awaited by polling, and AppManager is shut down
 * after each test.
 */
package com.symerex.client.connect.tv.search;

import static com.infinitylink.tv.platform.StandInApp.findText;
import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.R;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.menu.MenuItem.Companion.MenuId;
import com.symerex.client.connect.core.search.SearchModel;

import app.epg.helpers.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The search screen, opened from the main menu's search tab after signing in, searching the
 * backend stand-in's catalogue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television")
public class TvSearchFragmentTest {

    @After
    public void endSession() {
        AppManager.shutdown();
    }

    /** Signs in and clicks the menu's search tab. */
    private static TvSearchFragment openSearch() {
        MainActivity activity = StandInApp.startSignedIn().get();
        // The tab is found by its MenuId.SEARCH tag inside the main menu view.
        View tab = activity.findViewById(R.id.main_menu).findViewWithTag(MenuId.SEARCH);
        assertNotNull("a search tab", tab);
        tab.performClick();
        // The fragment is added under the same tag, so this waits for it both to exist and to have
        // the right type.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(MenuId.SEARCH) instanceof TvSearchFragment,
                "the search screen");
        TvSearchFragment screen = (TvSearchFragment) activity.getSupportFragmentManager().findFragmentByTag(MenuId.SEARCH);
        // Lets the fragment's views, queryView among them, be created and laid out before the
        // caller types.
        StandInApp.idle();
        return screen;
    }

    /** Types the query into the search box and waits for the results. */
    private static void search(TvSearchFragment screen, String query) {
        screen.queryView.setText(query);
        // Triggers the same path as the keyboard's search key, rather than calling the search
        // directly.
        screen.queryView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for a non-empty result, so a query with no matches would time out here.
        waitFor(() -> !screen.rows.isEmpty(), "the results");
    }

    /** The titles of the rows, in order, and the names of their items; each title and first item is shown. */
    private static String shown(TvSearchFragment screen) {
        StringBuilder out = new StringBuilder();
        for (SearchModel.SearchResult row : screen.rows) {
            // Each row's title and first item must be findable in the view tree; the rest of the
            // names are taken from the model only.
            assertNotNull(findText(screen.getView(), screen.getString(row.type.getTitleId())));
            out.append(screen.getString(row.type.getTitleId())).append(':');
            assertNotNull(findText(screen.getView(), row.items.get(0).name));
            for (ContentData item : row.items) {
                out.append(' ').append(item.name);
            }
            out.append('\n');
        }
        return out.toString();
    }

    /** The searches kept for the profile, as the search history stores them. */
    private static String history() {
        // Stored under "local_profile_data_" followed by the active profile id; an empty string is
        // returned when nothing is stored.
        return PreferenceStore.getInstance().preferences.getString("local_profile_data_"
                + AppManager.appComponent.getProfileManager().getActiveProfileId(), "");
    }

    /**
     * Rows only of the kinds with matching items: the series, its episodes aired and on demand,
     * and its airings to come; the query is kept in the history.
     */
    @Test
    public void aQueryShowsTheMatchingContent() {
        TvSearchFragment screen = openSearch();
        search(screen, "explorers");
        String shown = shown(screen);
        System.out.println(shown);
        // The output begins "TV: Tiny Explorers\nEpisodes: Tiny Explorers", so the series row
        // comes first and the episodes row second.
        assertTrue(shown, shown.startsWith("TV: Tiny Explorers\nEpisodes: Tiny Explorers"));
        assertTrue(shown, shown.contains("\nUpcoming: Tiny Explorers"));
        // With exactly three rows, the Upcoming row found above must be the third.
        assertEquals(shown, 3, screen.rows.size());
        // The Episodes row must mix on-demand items and aired programs.
        assertTrue(screen.rows.get(1).items.stream().anyMatch(item -> item.type == ContentData.Type.VOD));
        assertTrue(screen.rows.get(1).items.stream().anyMatch(item -> item.type == ContentData.Type.PROGRAM));
        // The stored JSON's recent_searches array must begin with this query, so the newest search
        // comes first.
        assertTrue(history(), history().contains("\"recent_searches\":[\"explorers\""));
    }

    /**
     * An empty query is sent as it is: every kind of content comes back, the channels those of the
     * profile's regions, the upcoming ones not yet started, and nothing is kept in the history.
     */
    @Test
    public void anEmptyQueryShowsEveryKindAndIsNotKept() {
        TvSearchFragment screen = openSearch();
        String kept = history();
        // Seconds since the epoch, taken before the search, to compare against each upcoming
        // program's start_time.
        long before = System.currentTimeMillis() / 1000;
        search(screen, "");
        String shown = shown(screen);
        System.out.println(shown);
        // An empty query gives five rows; Channels comes first and the upcoming airings are the
        // fifth, at index 4.
        assertEquals(5, screen.rows.size());
        assertTrue(shown, shown.startsWith("Channels: Northwind One Harbor News Summit Sports Cinema Vault Sprout Kids"
                + " Northwind Replay Metro East Local\nTV: "));
        for (ContentData upcoming : screen.rows.get(4).items) {
            assertTrue(upcoming.name, upcoming.programData.start_time > before);
        }
        // The history must be exactly as it was before the search, so an empty query is never
        // stored.
        assertEquals(kept, history());
    }
}
