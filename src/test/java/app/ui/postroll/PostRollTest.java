/*
 * Checks the end of an episode: the playback of the first episode is driven to its ended state,
 * and the test waits for the post-roll fragment inside the playback fragment. It checks the next
 * episode the post-roll's view model chose and that the info overlay shares it. Then it advances
 * the main looper's clock through the countdown and checks that nothing plays until the count ends
 * and the next episode's URL reaches a new engine.
 */
package app.ui.postroll;

import static app.media.session.Watching.engine;
import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.R;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.ContentDataSourceFactory;
import app.media.session.ShadowTransportControls;
import app.media.session.Watching;
import app.playback.policy.MediaSessionManager;
import app.playback.resume.TvPlaybackFragment;
import app.tv.playback.PlaybackFlowTest;
import media.player.impl.DefaultEnginePlayer;

/**
 * At the end of an episode the playback fragment shows the post-roll screen, which counts down
 * to the stand-in's next episode and then plays it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television", shadows = ShadowTransportControls.class)
public class PostRollTest {

    @After
    public void endSession() {
        AppManager.shutdown();
        // The media session manager is a static singleton that AppManager.shutdown() leaves in
        // place, so it is cleared here for the next test.
        MediaSessionManager.instance = null;
    }

    @Test
    public void theEndOfAnEpisodeCountsDownToTheNextEpisode() {
        ActivityController<MainActivity> main = Watching.startSignedIn();
        PlaybackFlowTest.play(main.get(), PlaybackFlowTest.vod("v-s-explorers-1-1"));
        Watching.engineReady();
        // Kept so the wait below can tell a new engine from this one.
        DefaultEnginePlayer episode = engine();

        // Calls the player listener directly with the ended state instead of playing the stream to
        // its end.
        episode.onPlaybackStateChanged(Player.STATE_ENDED);
        waitFor(() -> postRoll(main.get()) != null && postRoll(main.get()).getView() != null, "the post-roll screen");

        PostRollFragment postRoll = postRoll(main.get());
        ContentData next = postRoll.viewModel.nextEpisode;
        assertEquals("s-explorers", next.seriesId);
        assertEquals("1", ContentDataSourceFactory.getSeasonNumber(next));
        assertEquals("2", ContentDataSourceFactory.getEpisodeNumber(next));
        // The same object, not an equal copy, must reach the info overlay.
        assertSame("the info overlay knows the next episode", next, TvPlaybackFragment.playbackInfo.nextEpisode.nextEpisode);
        TextView countdown = postRoll.getView().findViewById(R.id.post_roll_countdown);
        assertEquals("Starts in 10 s", countdown.getText().toString());

        // Moves the main looper's clock 3 seconds: from 10 the label should read 7, and 6 to 8
        // allows for a tick landing on either side of the step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("Starts in [6-8] s"));
        // No engine exists during the countdown: the ended episode's engine is already gone.
        assertNull("nothing plays while it counts down", engine());
        // Another 8 seconds brings the total to 11, past the 10-second count, so the next episode
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        waitFor(() -> engine() != null && engine() != episode && engine().url != null, "the next episode to play");
        assertTrue(Watching.playedUri(), Watching.playedUri().contains(next.id));
    }

    /** The post-roll screen the playback fragment shows, or null. */
    public static PostRollFragment postRoll(MainActivity activity) {
        // Looks inside the background playback fragment's own child fragments, where the post-roll
        // is added.
        return (PostRollFragment) activity.getSupportFragmentManager().findFragmentByTag("background_playback")
                .getChildFragmentManager().findFragmentByTag("PostRollFragment");
    }
}
