/*
 * Drives the Movies menu tab on a signed-in television session and checks two of its rows by name.
 * The movie recorded from ch-104 must appear both on now and among recordings, and the ch-106
 * recording in neither. The recordings are made through RecordingManager before the tab opens and
 * deleted in finally, so they never outlive the test. AppManager is shut down after each test so
 * the next one builds a fresh session.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.R;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.menu.MenuItem.Companion.MenuId;
import com.symerex.client.connect.core.recording.RecordingManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The Movies tab: the movies on now and the user's recorded movies, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television")
public class MoviesFragmentTest {
    @After
    public void endSession() {
        AppManager.shutdown();
    }

    @Test
    public void theMoviesTabListsTheMovieOnNowAndARecordedMovieButNoShow() {
        MainActivity activity = StandInApp.startSignedIn().get();
        // the stand-in's Cinema Vault airs only movies, Northwind Replay only series episodes
        ContentData movie = RecordingsFragmentTest.recordOnNow("ch-104");
        ContentData show = RecordingsFragmentTest.recordOnNow("ch-106");
        try {
            View menu = activity.findViewById(R.id.main_menu);
            // The tab is found by its MenuId tag rather than by position, and idling lets the
            // fragment transaction run before loadedHome looks in main_content.
            menu.findViewWithTag(MenuId.MOVIES).performClick();
            StandInApp.idle();
            HomeFragment movies = HomeFragmentTest.loadedHome(activity, R.id.main_content);
            assertTrue(movies instanceof MoviesFragment);

            List<String> onNow = HomeFragmentTest.itemNames(movies, "Movies On Now");
            assertTrue(onNow.toString(), onNow.contains(movie.name));
            assertTrue(onNow.toString(), !onNow.contains(show.name));
            // Comparing with a one-element list requires the recorded row to hold exactly this
            // movie, so the episode must be filtered out and no other movie recording may linger.
            assertEquals(List.of(movie.name), HomeFragmentTest.itemNames(movies, "Recently Recorded Movies"));
        } finally {
            RecordingManager.INSTANCE.deleteRecording(movie).await();
            RecordingManager.INSTANCE.deleteRecording(show).await();
        }
    }
}
