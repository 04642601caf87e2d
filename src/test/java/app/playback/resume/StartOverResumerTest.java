/*
 * Tests the start-over resumer of the TV playback fragment. playLive plays a live program, marks
 * the engine ready, waits for the program's metadata and then sends one position tick. After that
 * the replay hint, a snackbar, shows. Clicking the hint leads one of two ways, chosen by the
 * program's flags. With start-over, the program is restarted as a catch-up recording from position
 * 0. With catch-up only, a play-options dialog lists the other sources of the same show.
 */
package app.playback.resume;

import static app.media.session.Watching.engine;
import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.ProgramData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.ContentDataSourceFactory;
import app.media.session.ShadowSystemMediaSession;
import app.media.session.ShadowTransportControls;
import app.media.session.Watching;
import app.playback.options.PlaybackOptionsDialog;
import app.playback.policy.MediaSessionManager;
import app.tv.playback.PlaybackFlowTest;
import app.util.TimeUtils;

/**
 * A live program that can be replayed offers it once it plays: on a channel with start-over it
 * is started over from its start; with catch-up only, its other sources show in the play options.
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
        // This takes the program airing now on the first channel, read blocking from the EPG.
        ProgramData onNow = AppManager.instance.getEpgManager().getProgramsAt("ch-101", TimeUtils.now()).toBlocking().value();
        View hint = playLive(main.get(), ContentDataSourceFactory.fromProgram(onNow));
        // The live URL is kept so the wait below can tell when a different stream has started.
        String live = engine().url;

        hint.performClick();
        waitFor(() -> engine() != null && engine().url != null && !engine().url.equals(live), "the program from its start");
        // The restarted stream is a catch-up recording named after the program's id, for example
        // ".../stream/recording/catchup-" followed by the id.
        assertTrue(Watching.playedUri(), Watching.playedUri().startsWith(StandInApp.standIn().url() + "stream/recording/catchup-" + onNow.id));
        // A start position of 0 means playback begins at the program's start rather than at the
        // live point.
        assertEquals(0, Watching.session().startPosition);
        // The hint belongs to the live program, so it must be hidden once the start-over stream
        // replaces that program.
        assertFalse("the hint went with the live program", hint.isShown());
    }

    @Test
    public void aLiveProgramWithCatchUpOnlyOffersItsOtherSources() {
        ActivityController<MainActivity> main = Watching.startSignedIn();
        // Northwind Replay airs only series episodes, each with its shared reference; the program
        // is given catch-up as such a channel would
        ContentData program = ContentDataSourceFactory.fromProgram(
                AppManager.instance.getEpgManager().getProgramsAt("ch-106", TimeUtils.now()).toBlocking().value());
        // Start-over is turned off and catch-up on, so the resumer takes the catch-up-only branch
        // whatever the channel's real flags are.
        program.programData.is_startover_enabled = false;
        program.programData.is_catchup_enabled = true;
        View hint = playLive(main.get(), program);
        // The hint's first text view holds the wording used for the catch-up-only case.
        assertEquals("Press OK for other ways to watch this program", StandInApp.findFirst(hint, TextView.class).getText().toString());

        hint.performClick();
        // The dialog may exist before its options load, so the wait also requires the list layout
        // to be visible.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PlaybackOptionsDialog
                && ((PlaybackOptionsDialog) ShadowDialog.getLatestDialog()).getOptionsView().listLayout.getVisibility() == View.VISIBLE,
                "the play options");
        PlaybackOptionsDialog options = (PlaybackOptionsDialog) ShadowDialog.getLatestDialog();
        // Options the user is subscribed to and those they are not are both checked, in one list.
        List<ContentData> listed = new ArrayList<>(options.getOptionsModel().getSubscribedItems());
        listed.addAll(options.getOptionsModel().getUnsubscribedItems());
        assertFalse(listed.isEmpty());
        for (ContentData option : listed) {
            // an airing, a video or a recording (of it, when another test recorded it) of the same show
            String shared = option.vodData != null ? option.vodData.shared_ref_id
                    : option.recording != null ? option.recording.shared_ref_id : option.programData.shared_ref_id;
            // Each option must be of the same show but never the program now playing.
            assertTrue(option.toString(), program.programData.shared_ref_id.equals(shared) && !program.id.equals(option.id));
        }
    }

    /** Plays the live program; once it plays (its metadata, then the engine's position tick), the replay hint shows. */
    private static View playLive(MainActivity activity, ContentData program) {
        // A live play has the channel in a "stream/tv/<channel>/" path; this checks the program
        // played live and not as a recording.
        assertTrue(PlaybackFlowTest.play(activity, program).contains("stream/tv/" + program.getChannelId() + "/"));
        Watching.engineReady();
        // The position tick is sent only after the metadata is set. Both must have arrived before
        // the resumer decides to show the hint.
        waitFor(() -> ShadowSystemMediaSession.metadataOf(Watching.session()) != null, "the program's metadata");
        // The tick carries the position the player actually reports, as a normal tick would.
        engine().listener.onPositionUpdate(engine(), engine().exoPlayer.getCurrentPosition());
        TvPlaybackFragment tv = (TvPlaybackFragment) activity.getSupportFragmentManager().findFragmentByTag(TvPlaybackFragment.TAG);
        // The snackbar's isShown is polled, because the hint appears asynchronously after the
        // tick.
        waitFor(tv.startOverResumer.snackBar::isShown, "the replay hint");
        return tv.startOverResumer.snackBar;
    }
}
