/*
 * Tests what happens when a catch-up program reaches its end. A catch-up from six hours back on
 * ch-102 is started and marked ready, then the engine reports STATE_ENDED. With the backend up, a
 * new engine must play the catch-up of the program that starts where the first ended. With the
 * backend down, playback must end instead, seen as the window dropping FLAG_KEEP_SCREEN_ON.
 */
package app.playback;

import static app.media.session.Watching.engine;
import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import com.google.android.exoplayer2.Player;
import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.rest.data.ProgramData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.ContentDataSourceFactory;
import app.media.session.ShadowTransportControls;
import app.media.session.Watching;
import app.playback.policy.MediaSessionManager;
import app.tv.playback.PlaybackFlowTest;
import app.util.TimeUtils;
import media.player.impl.DefaultEnginePlayer;

/**
 * When a catch-up ends, playback goes on into the catch-up of the program after it on the channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television", shadows = ShadowTransportControls.class)
public class ContinuePlaybackTest {

    @After
    public void endSession() {
        // The second test takes the backend down, so it is restored here for the tests after it.
        StandInApp.standIn().setDown(false);
        AppManager.shutdown();
        MediaSessionManager.instance = null;
    }

    @Test
    public void theEndOfACatchUpPlaysTheNextProgram() {
        ActivityController<MainActivity> main = Watching.startSignedIn();
        // The program airing on ch-102 six hours ago, fetched by blocking on the guide's lookup.
        ProgramData earlier = AppManager.instance.getEpgManager()
                .getProgramsAt("ch-102", TimeUtils.now() - 6 * 3600).toBlocking().value();
        PlaybackFlowTest.play(main.get(), ContentDataSourceFactory.fromProgram(earlier));
        Watching.engineReady();
        // Kept to tell the next program's engine apart from this one in the wait below.
        DefaultEnginePlayer first = engine();

        first.onPlaybackStateChanged(Player.STATE_ENDED);
        // A new engine that differs from the first and has a URL means the next item was handed to
        // a player.
        waitFor(() -> engine() != null && engine() != first && engine().url != null, "the next program to play");

        ProgramData next = Watching.session().item.catchupContent.programData;
        // Continuity: the next program starts at the exact end time of the earlier one, on the
        // same channel.
        assertEquals(earlier.end_time, next.start_time);
        assertEquals("ch-102", next.channel_id);
        // Its catch-up stream URI names the program's id.
        assertTrue(Watching.playedUri(), Watching.playedUri().contains("catchup-" + next.id));
    }

    /**
     * With the backend gone, the next program's catch-up cannot be fetched: playback ends and the
     * screen may sleep again (PlaybackErrorHelper).
     */
    @Test
    public void theEndOfACatchUpEndsPlaybackWhenTheNextCannotBeFetched() {
        ActivityController<MainActivity> main = Watching.startSignedIn();
        ProgramData earlier = AppManager.instance.getEpgManager()
                .getProgramsAt("ch-102", TimeUtils.now() - 6 * 3600).toBlocking().value();
        PlaybackFlowTest.play(main.get(), ContentDataSourceFactory.fromProgram(earlier));
        Watching.engineReady();
        // While the catch-up plays the window keeps the screen on, which gives the baseline for
        // the check below.
        assertTrue(keepsScreenOn(main.get()));

        // Down before the end, so the fetch of the next program fails.
        StandInApp.standIn().setDown(true);
        engine().onPlaybackStateChanged(Player.STATE_ENDED);

        waitFor(() -> !keepsScreenOn(main.get()), "playback to end");
    }

    private static boolean keepsScreenOn(MainActivity activity) {
        // Bitwise test of the keep-screen-on flag in the window's layout flags.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }
}
