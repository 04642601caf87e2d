package app.home;

import static com.infinitylink.tv.platform.StandInApp.waitFor;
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
import com.symerex.client.rest.data.ProgramData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import app.client.connect.main.core.ContentDataFactory;
import app.util.TimeUtils;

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
        ProgramData movie = AppManager.instance.getEpgManager().getProgramsAt("ch-104", TimeUtils.now()).toBlocking().value();
        ProgramData show = AppManager.instance.getEpgManager().getProgramsAt("ch-106", TimeUtils.now()).toBlocking().value();
        ContentData recordedMovie = ContentDataFactory.fromProgram(movie);
        ContentData recordedShow = ContentDataFactory.fromProgram(show);
        RecordingManager.INSTANCE.startRecording(recordedMovie).await();
        RecordingManager.INSTANCE.startRecording(recordedShow).await();
        try {
            View menu = activity.findViewById(R.id.main_menu);
            menu.findViewWithTag(MenuId.MOVIES).performClick();
            StandInApp.idle();
            HomeFragment movies = HomeFragmentTest.loadedHome(activity, R.id.main_content);
            assertTrue(movies instanceof MoviesFragment);

            List<String> onNow = HomeFragmentTest.itemNames(movies, "Movies On Now");
            assertTrue(onNow.toString(), onNow.contains(movie.name));
            assertTrue(onNow.toString(), !onNow.contains(show.name));
            assertEquals(List.of(movie.name), HomeFragmentTest.itemNames(movies, "Recently Recorded Movies"));
        } finally {
            RecordingManager.INSTANCE.deleteRecording(recordedMovie).await();
            RecordingManager.INSTANCE.deleteRecording(recordedShow).await();
        }
    }
}
