/*
 * Drives the details screen's play action on a television configuration and checks the URI that
 * the player engine receives. Each test signs in through Watching and opens a details page: the
 * series page through openEpisode, or a DVR item through RecordingsFragmentTest. It then calls
 * play, which clicks the play view and waits until the engine's URL changes. Assertions compare
 * that URI's prefix with StandInApp.standIn().url() followed by a stream path built from the
 * chosen content's id. endSession clears AppManager and the static MediaSessionManager.instance
 * after every test, so the next test starts with no session.
 */
package app.content;

import static app.media.session.Watching.engine;
import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.R;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.Predicate;

import app.ContentDataSourceFactory;
import app.home.HomeFragment;
import app.home.RecordingsFragmentTest;
import app.media.session.ShadowTransportControls;
import app.media.session.Watching;
import app.playback.policy.MediaSessionManager;
import app.ui.postroll.PostRollFragment;
import app.ui.postroll.PostRollTest;
import app.util.TimeUtils;

/**
 * The details screen's play action plays what its panel shows on the main screen, through the
 * playback checks, with the basic package bought.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television", shadows = ShadowTransportControls.class)
public class DetailsPlaybackTest {

    /**
     * Runs after every test, pass or fail; without nulling the static instance, the next test
     * would find this test's media session still set.
     */
    @After
    public void endSession() {
        AppManager.shutdown();
        MediaSessionManager.instance = null;
    }

    @Test
    public void anEpisodePlaysFromItsDetailsThenItsPostRollCountsDown() {
        MainActivity activity = Watching.startSignedIn().get();
        DetailsFragment details = openEpisode(activity, episode -> episode.vodData != null);
        ContentData episode = details.playback.getContentToPlay();

        // assertTrue's message is the URI that play returned, so a failure prints the actual
        // stream path next to the expected prefix.
        assertTrue(play(details), Watching.playedUri().startsWith(StandInApp.standIn().url() + "stream/vod/media-" + episode.id + "/"));
        Watching.engineReady();
        engine().onPlaybackStateChanged(Player.STATE_ENDED);
        waitFor(() -> PostRollTest.postRoll(activity) != null, "the post-roll screen");
        PostRollFragment postRoll = PostRollTest.postRoll(activity);
        assertEquals(episode.seriesId, postRoll.viewModel.nextEpisode.seriesId);
        // The next episode comes from the same series with the following number: for an episode
        // numbered 3, the post-roll must offer 4. getEpisodeNumber returns a string, so both sides
        // are parsed.
        assertEquals(Integer.parseInt(ContentDataSourceFactory.getEpisodeNumber(episode)) + 1,
                Integer.parseInt(ContentDataSourceFactory.getEpisodeNumber(postRoll.viewModel.nextEpisode)));
    }

    @Test
    public void aPastProgramPlaysItsCatchUpFromItsDetails() {
        MainActivity activity = Watching.startSignedIn().get();
        // The chosen episode must have program data, must have ended before now and must allow
        // catch-up, so the play action can only start catch-up.
        DetailsFragment details = openEpisode(activity, episode -> episode.programData != null
                && episode.programData.end_time < TimeUtils.now() && episode.programData.is_catchup_enabled);
        ContentData program = details.playback.getContentToPlay();

        assertTrue(play(details), Watching.playedUri().startsWith(StandInApp.standIn().url() + "stream/recording/catchup-" + program.id));
        assertTrue(Watching.session().item.isCatchup);
    }

    /**
     * A recording chosen on the DVR tab plays from its details, which find it in the app's
     * recording store (ObjectBox, which loads only on x86-64: elsewhere its details fail, with
     * nothing to play).
     */
    @Test
    public void aRecordingPlaysFromTheDvrTabsDetails() {
        MainActivity activity = Watching.startSignedIn().get();
        ContentData program = RecordingsFragmentTest.recordOnNow("ch-106");
        try {
            HomeFragment dvr = RecordingsFragmentTest.openDvr(activity);
            ContentData item = RecordingsFragmentTest.itemOf(dvr, program);
            DetailsFragment details = DetailsFragmentTest.openItem(activity, dvr.getView(), item);
            // On other architectures the test checks only the failure state and returns early; the
            // finally block still deletes the recording.
            if (!System.getProperty("os.arch").matches("amd64|x86_64")) {
                waitFor(() -> details.getView().findViewById(R.id.details_error).isShown(), "no recording kept, its details fail");
                assertFalse(details.getView().findViewById(R.id.details_play).isShown());
                return;
            }
            waitFor(() -> details.getView().findViewById(R.id.details_play).isShown(), "the recording's play action");
            assertTrue(play(details), Watching.playedUri().startsWith(StandInApp.standIn().url() + "stream/recording/" + item.recording.media_id + "/"));
            assertEquals(item.id, Watching.session().item.content.id);
        } finally {
            // await blocks until the deletion finishes, so later tests that list recordings do not
            // see this one.
            RecordingManager.INSTANCE.deleteRecording(program).await();
        }
    }

    /** Opens the series page from home and chooses the first episode of the first season that matches. */
    static DetailsFragment openEpisode(MainActivity activity, Predicate<ContentData> which) {
        DetailsFragment details = DetailsFragmentTest.openFromHome(activity, "s-lighthouse");
        View page = details.getView();
        waitFor(() -> DetailsFragmentTest.items(page, R.id.details_episodes).stream().anyMatch(which), "the episodes");
        ContentData episode = DetailsFragmentTest.items(page, R.id.details_episodes).stream().filter(which).findFirst().get();
        RecyclerView row = page.findViewById(R.id.details_episodes);
        // The adapter position is the index in the item list. Scrolling there makes the
        // RecyclerView lay out and bind that row, because findViewHolderForAdapterPosition returns
        // null for a position that has no bound holder.
        int position = DetailsFragmentTest.items(page, R.id.details_episodes).indexOf(episode);
        row.scrollToPosition(position);
        waitFor(() -> row.findViewHolderForAdapterPosition(position) != null, "the episode " + episode.id);
        row.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Checking the content id as well as the play view ensures the panel shows this episode,
        // not an earlier selection, before details is returned.
        waitFor(() -> page.findViewById(R.id.details_play).isShown() && details.playback.getContentToPlay().id.equals(episode.id),
                "the episode's panel with its play action");
        return details;
    }

    /** Chooses the play action of the details screen; returns the URI the engine gets. */
    static String play(DetailsFragment details) {
        // Keeps the engine's URL from before the click, or null when there is no engine yet, so
        // the wait ends only on a new URL; replaying the same URI would time out.
        String before = engine() == null ? null : engine().url;
        details.getView().findViewById(R.id.details_play).performClick();
        waitFor(() -> engine() != null && engine().url != null && !engine().url.equals(before), "the engine to get the content");
        return Watching.playedUri();
    }
}
