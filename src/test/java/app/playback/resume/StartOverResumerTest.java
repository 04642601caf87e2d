package app.playback.resume;

import static app.media.session.Watching.engine;
import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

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
import app.media.session.ShadowSystemMediaSession;
import app.media.session.ShadowTransportControls;
import app.media.session.Watching;
import app.playback.policy.MediaSessionManager;
import app.tv.playback.PlaybackFlowTest;
import app.util.TimeUtils;

/**
 * A live program on a channel with start-over offers, once it plays, to start it over; chosen,
 * the program plays from its start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television",
        shadows = {ShadowTransportControls.class, ShadowSystemMediaSession.class})
public class StartOverResumerTest {

    @After
    public void endSession() {
        AppManager.shutdown();
        MediaSessionManager.instance = null;
    }

    @Test
    public void aLiveProgramIsStartedOverFromItsHint() {
        ActivityController<MainActivity> main = Watching.startSignedIn();
        ProgramData onNow = AppManager.instance.getEpgManager().getProgramsAt("ch-101", TimeUtils.now()).toBlocking().value();
        assertTrue(PlaybackFlowTest.play(main.get(), ContentDataSourceFactory.fromProgram(onNow)).contains("stream/tv/ch-101/"));
        Watching.engineReady();
        // the program's metadata comes once its artwork loads; the engine's next position tick says it plays
        waitFor(() -> ShadowSystemMediaSession.metadataOf(Watching.session()) != null, "the program's metadata");
        engine().listener.onPositionUpdate(engine(), engine().exoPlayer.getCurrentPosition());
        PlaybackPresenter2 tv = (PlaybackPresenter2) main.get().getSupportFragmentManager().findFragmentByTag(PlaybackPresenter2.TAG);
        View hint = tv.startOverResumer.snackBar;
        waitFor(hint::isShown, "the start-over hint");
        String live = engine().url;

        hint.performClick();
        waitFor(() -> engine() != null && engine().url != null && !engine().url.equals(live), "the program from its start");
        assertTrue(Watching.playedUri(), Watching.playedUri().startsWith(StandInApp.standIn().url() + "stream/recording/catchup-" + onNow.id));
        assertEquals(0, Watching.session().startPosition);
    }
}
