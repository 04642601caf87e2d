/*
 * Robolectric tests that start the main screen through the Watching and PlaybackFlowTest helpers
 * and check the stream URL the engine is handed. One test covers a first start with nothing
 * watched. The others cover a video or a recording that plays again after the activity is paused
 * and resumed. Each test builds its own session. The After method tears it down, so the static
 * state one test leaves behind is not seen by the next.
 */
package app.playback.resume;

import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.support.v4.media.session.PlaybackStateCompat;

import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.ContentDataSourceFactory;
import app.media.session.ShadowTransportControls;
import app.tv.playback.PlaybackFlowTest;
import media.player.impl.DefaultEnginePlayer;
import app.media.session.Watching;
import app.playback.policy.MediaSessionManager;

/**
 * What the main screen plays when it resumes, as the engine is given it: the stream URL made from
 * the stand-in's URL template of the content's media class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television", shadows = ShadowTransportControls.class)
public class PlaybackResumeTest {

    @After
    public void endSession() {
        // Shutting the AppManager down before the session singleton is cleared ends this test's
        // app state first, so the next test starts from nothing.
        AppManager.shutdown();
        // The field is static and would otherwise keep this test's session manager, with its
        // controller, for the next test.
        MediaSessionManager.instance = null;
    }

    @Test
    public void withNothingWatchedTheFirstChannelPlaysFromItsTemplate() {
        Watching.startWatching();

        Uri uri = Uri.parse(Watching.playedUri());
        // The URL is passed as the failure message so a mismatch shows what was played. Only the
        // prefix is fixed, up to the first channel's path, because the rest of the path can vary.
        assertTrue(uri.toString(), uri.toString().startsWith(StandInApp.standIn().url() + "stream/tv/ch-101/"));
        assertEquals("sku-basic", uri.getQueryParameter("sku"));
        assertEquals("acct-1001", uri.getQueryParameter("uid"));
        assertEquals("true", uri.getQueryParameter("ih"));
        assertEquals("main", uri.getQueryParameter("sst"));

        // the engine's states reach the session's listeners
        Watching.engineReady();
        // The state is read back through the session's media controller rather than from the
        // engine, which shows the engine's state was passed on to the session.
        assertEquals(PlaybackStateCompat.STATE_PLAYING,
                MediaSessionManager.getInstance().mediaController.getPlaybackState().getState());
    }

    @Test
    public void theLastWatchedContentPlaysAgainWhenTheScreenResumes() {
        ActivityController<MainActivity> main = Watching.startWatching();
        // play returns the URL that was played, kept to compare with what plays after the resume.
        String vodUrl = PlaybackFlowTest.play(main.get(), PlaybackFlowTest.vod("v-s-explorers-1-2"));
        DefaultEnginePlayer watched = Watching.engine();

        // the user leaves the main screen and comes back
        main.pause().resume();
        // Comparing with the engine kept before the pause is needed: that engine already has the
        // same URL, so without the identity check the wait could pass before playback restarts.
        waitFor(() -> Watching.engine() != null && Watching.engine() != watched && Watching.engine().url != null, "playback to start again");

        assertEquals(vodUrl, Watching.playedUri());
    }

    @Test
    public void theLastWatchedRecordingPlaysAgainWhenTheScreenResumes() {
        ActivityController<MainActivity> main = Watching.startWatching();
        PlaybackFlowTest.withRecordingOnNow("ch-101", recording -> {
            // The recording is played as a recording item, not as the live program airing on the
            // channel.
            String recordingUrl = PlaybackFlowTest.play(main.get(), ContentDataSourceFactory.createFromRecording(recording));
            DefaultEnginePlayer watched = Watching.engine();

            // the recording is looked up again with its program (ResumeRecordingAction) and played
            main.pause().resume();
            waitFor(() -> Watching.engine() != null && Watching.engine() != watched && Watching.engine().url != null, "the recording to play again");

            assertEquals(recordingUrl, Watching.playedUri());
            // The matching recording id shows the session resumed the recording itself, not the
            // program it was made from.
            assertEquals(recording.id, Watching.session().item.content.recording.id);
        });
    }
}
