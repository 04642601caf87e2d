/*
 * Exercises GlobalSearchContentProvider the way the system's global search reaches it. The test
 * signs in and registers the provider with Robolectric. It then queries the suggestions URI
 * through the application's ContentResolver on a worker thread, while the main thread keeps
 * running its messages inside waitFor. The cursor's SearchManager suggestion columns are checked
 * for each matching row, and a query with no matches must return null.
 */
package com.symerex.client.connect.tv.search;

import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.database.Cursor;
import android.net.Uri;

import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * The TV's global search asks the app's provider, declared in the manifest, for suggestions
 * through the ContentResolver, as the searchable configuration names it; the provider searches the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television")
public class GlobalSearchContentProviderTest {
    /**
     * The provider's authority, then search/ and SearchManager's suggestion query path, which is
     * the URI a searchable configuration's suggestion queries use.
     */
    private static final Uri SUGGESTIONS =
            Uri.parse("content://com.infinitylink.tv.platform/search/" + SearchManager.SUGGEST_URI_PATH_QUERY);

    @After
    public void endSession() {
        AppManager.shutdown();
    }

    /** Signs in, then the system creates the provider the manifest declares and queries it. */
    private static Cursor suggest(String query) {
        StandInApp.startSignedIn();
        // Creates the provider and attaches it, so the resolver can route the suggestions URI to
        // it.
        Robolectric.setupContentProvider(GlobalSearchContentProvider.class);
        return query(query);
    }

    /** Queries off the main thread, as the system does, while the main thread runs its messages. */
    private static Cursor query(String query) {
        // The selection " ?" with the typed text as its single argument, matching how the
        // framework passes a suggestion query when the searchable configuration sets that
        // selection.
        CompletableFuture<Cursor> answer = CompletableFuture.supplyAsync(() -> RuntimeEnvironment.getApplication()
                .getContentResolver().query(SUGGESTIONS, null, " ?", new String[]{query}, null));
        // join is called only after isDone, so the main thread is never blocked while the provider
        // runs.
        waitFor(answer::isDone, "the suggestions");
        return answer.join();
    }

    /**
     * One row per match, with its title, its year as description for the movie airings, its
     * duration in ms, its card image and deep link; a query that matches nothing gets no cursor.
     */
    @Test
    public void aSuggestionQueryAnswersRowsOfTheMatchingContent() {
        Cursor cursor = suggest("ember");
        assertNotNull(cursor);
        assertTrue(cursor.getCount() > 1);
        List<String> links = new ArrayList<>();
        while (cursor.moveToNext()) {
            String link = cursor.getString(cursor.getColumnIndexOrThrow("suggest_intent_data"));
            links.add(link);
            assertEquals("The Ember Road", cursor.getString(cursor.getColumnIndexOrThrow("suggest_text_1")));
            // Airing rows carry the year 2022 as their description, while on-demand rows, whose
            // link contains /play/vod/, have an empty one.
            assertEquals(link.contains("/play/vod/") ? "" : "2022",
                    cursor.getString(cursor.getColumnIndexOrThrow("suggest_text_2")));
            assertEquals("2022", cursor.getString(cursor.getColumnIndexOrThrow("suggest_production_year")));
            // 125 minutes in milliseconds: 125 × 60 × 1000 = 7,500,000.
            assertEquals(125 * 60 * 1000L, cursor.getLong(cursor.getColumnIndexOrThrow("suggest_duration")));
            assertTrue(cursor.getString(cursor.getColumnIndexOrThrow("suggest_result_card_image"))
                    .startsWith(StandInApp.standIn().url() + "images/"));
        }
        cursor.close();
        // The list of links is the failure message, so a missing VOD row shows what came back
        // instead.
        assertTrue(links.toString(), links.contains("com.infinitylink.tv.platform:/play/vod/v-m-ember"));

        // Reuses the provider registered and the session signed in above, without starting again.
        assertNull(query("no such title"));
    }
}
