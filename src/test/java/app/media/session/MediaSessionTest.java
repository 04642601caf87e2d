/*
 * Drives the main session's MediaControllerCompat as an outside client would, then checks the
 * effect on the ExoPlayer inside Watching's engine and the state and metadata the session
 * publishes. The Config installs ShadowTransportControls and ShadowSystemMediaSession, and
 * metadata is read back through the latter. Most tests start a signed-in session, play content
 * through PlaybackFlowTest, wait for engineReady, send a control, and idle the main looper so the
 * command is handled before asserting. After each test AppManager is shut down and the
 * MediaSessionManager singleton cleared, so the next getInstance builds a session for the new
 * activity.
 */
package app.media.session;

import static app.media.session.Watching.engine;
import static app.media.session.Watching.engineReady;
import static com.infinitylink.tv.platform.StandInApp.idle;
import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.google.android.exoplayer2.PlaybackException;
import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.media.constants.MediaType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.ContentDataSourceFactory;
import app.playback.media.PathHelper;
import app.playback.policy.MediaSessionManager;
import app.tv.playback.PlaybackFlowTest;
import app.util.TimeUtils;
import media.player.impl.DefaultEnginePlayer;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The app's main media session, opened by the playback fragment of the main screen: its
 * transport controls and custom actions act on the player, and it publishes what plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television", shadows = {ShadowTransportControls.class, ShadowSystemMediaSession.class})
public class MediaSessionTest {

    @After
    public void endSession() {
        AppManager.shutdown();
        MediaSessionManager.instance = null;
    }

    private static MediaControllerCompat controller() {
        // The singleton is read on every call, so the controller always belongs to the current
        // test's session.
        return MediaSessionManager.getInstance().mediaController;
    }

    @Test
    public void transportControlsPauseAndPlayThePlayer() {
        ActivityController<MainActivity> main = Watching.startSignedIn();
        PlaybackFlowTest.play(main.get(), PlaybackFlowTest.vod("v-s-explorers-1-1"));
        engineReady();
        // PLAYING is already published before any command, so playback began through the session.
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller().getPlaybackState().getState());

        controller().getTransportControls().pause();
        // Idling runs the main looper so the pause reaches the player before getPlayWhenReady is
        // read.
        idle();
        assertFalse(engine().exoPlayer.getPlayWhenReady());
        assertEquals(PlaybackStateCompat.STATE_PAUSED, controller().getPlaybackState().getState());

        controller().getTransportControls().play();
        idle();
        assertTrue(engine().exoPlayer.getPlayWhenReady());
    }

    /** Plays the channel on the main session and waits for its program on now (the session's model). */
    private static void watchChannel(String channelId) {
        ActivityController<MainActivity> main = Watching.startSignedIn();
        PlaybackFlowTest.play(main.get(), ContentDataSourceFactory.fromChannel(AppManager.instance.getEpgManager().getChannelById(channelId)));
        engineReady();
        // Both conditions are needed: the data source must have finished its lookup and resolved
        // the program on now, whose start time the live seek test reads.
        waitFor(() -> !Watching.session().dataSource.busy && Watching.session().item.catchupContent != null, "the program on now");
    }

    /** Live playback is read in live time; paused and played again it goes on where it was paused (ch-101 has 2 hours of timeshift). */
    @Test
    public void pauseThenPlayResumesLivePlaybackWhereItWasPaused() {
        watchChannel("ch-101");
        controller().getTransportControls().pause();
        idle();
        DefaultEnginePlayer paused = engine();
        // Media time is in seconds, like TimeUtils.now, and being within 5 s of now shows the
        // player reports live time rather than a stream offset.
        long pausedAt = Watching.session().player.getMediaTime();
        assertTrue(pausedAt + " is not now", Math.abs(TimeUtils.now() - pausedAt) <= 5);

        controller().getTransportControls().play();
        idle();

        // The same engine instance and an equal media time show that play resumed from the pause
        // point instead of rebuilding the player or jumping to live.
        assertSame(paused, engine());
        assertTrue(engine().exoPlayer.getPlayWhenReady());
        assertEquals(pausedAt, Watching.session().player.getMediaTime());
    }

    /** A seek on a live channel lands at the asked position from the program's start, and the session publishes it. */
    @Test
    public void aSeekOnALiveChannelLandsAtTheAskedPositionAndIsPublished() {
        watchChannel("ch-101");
        long start = Watching.session().item.catchupContent.programData.start_time;
        // The offset is counted in milliseconds from the program's start and clamped at it.
        // Example: a program that started 600 s ago gives (now-60 - start) = 540 s, so 540000 ms;
        // one that started 30 s ago gives 0.
        long minuteAgo = (Math.max(start, TimeUtils.now() - 60) - start) * 1000L;

        controller().getTransportControls().seekTo(minuteAgo);
        idle();

        // getPosition is absolute, so it equals the program start in milliseconds plus the asked
        // offset, within 1000 ms.
        assertEquals(start * 1000L + minuteAgo, engine().getPosition(), 1000);
        assertTrue("the stream is sought inside the channel's 2-hour window",
                engine().exoPlayer.getCurrentPosition() <= 2 * 3600_000L);
        // Played on since the seek, the published position may be a tick further on
        assertEquals(minuteAgo, controller().getPlaybackState().getPosition(), 1000);
    }

    /**
     * The engine's position tick, which goes on while paused, runs PositionUpdateTask: paused live
     * playback on a channel without timeshift or catch-up (ch-106) resumes at the live point.
     */
    @Test
    public void thePositionTickResumesPausedLivePlaybackLive() {
        watchChannel("ch-106");
        controller().getTransportControls().pause();
        idle();
        DefaultEnginePlayer paused = engine();
        assertFalse(paused.exoPlayer.getPlayWhenReady());

        // Advancing the main looper's clock by one second lets the position tick scheduled on it
        // run while the player is paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertSame(paused, engine());
        assertTrue(engine().exoPlayer.getPlayWhenReady());
        // Media time within one second of now means playback resumed at the live point, not where
        // it was paused.
        assertTrue(TimeUtils.now() - Watching.session().player.getMediaTime() <= 1);
    }

    /** Of two channels asked for close together, the later plays, though the earlier's lookup ends last. */
    @Test
    public void theLaterOfTwoRequestsPlaysWhicheverIsResolvedFirst() {
        Watching.startWatching();
        String before = engine().url;
        List<Runnable> lookups = new ArrayList<>();
        // The IO scheduler is replaced by one whose executor only collects tasks, so the channel
        // lookups queue up instead of running. The hook is reset in finally so later code gets the
        // real IO scheduler.
        RxJavaHooks.setOnIOScheduler(io -> Schedulers.from(lookups::add));
        try {
            for (String channel : new String[]{"ch-103", "ch-102"}) {
                controller().getTransportControls().playFromUri(
                        Uri.parse(PathHelper.buildMediaPath(MediaType.LIVE, channel, -1)), new Bundle());
            }
            idle();
        } finally {
            RxJavaHooks.setOnIOScheduler(null);
        }
        // Reversing makes the tasks queued for ch-103 run after those for ch-102. A session that
        // played whichever lookup finished last would end on ch-103 and fail the checks below.
        Collections.reverse(lookups);
        lookups.forEach(Runnable::run);

        // The engine's url must differ from the one playing before and no playback may still be
        // pending, so the check reads the final choice.
        waitFor(() -> engine() != null && !before.equals(engine().url) && Watching.session().pendingPlayback == null,
                "the engine to get a channel");
        assertTrue(Watching.playedUri(), Watching.playedUri().startsWith(StandInApp.standIn().url() + "stream/tv/ch-102/"));
        assertEquals("ch-102", Watching.session().item.content.getChannelId());
    }

    /** A past program's 30-minute catch-up recording on ch-102: a seek lands in its stream and its position is published. */
    @Test
    public void aSeekInACatchUpRecordingLandsInItsStreamAndItsPositionIsPublished() {
        ActivityController<MainActivity> main = Watching.startSignedIn();
        PlaybackFlowTest.play(main.get(), ContentDataSourceFactory.fromProgram(AppManager.instance.getEpgManager()
                .getProgramsAt("ch-102", TimeUtils.now() - 6 * 3600).toBlocking().value()));
        seeksInTheRecordingsStream();
    }

    /** A DVR recording of the program on now: a seek lands in its stream and its position is published. */
    @Test
    public void aSeekInADvrRecordingLandsInItsStreamAndItsPositionIsPublished() {
        ActivityController<MainActivity> main = Watching.startSignedIn();
        PlaybackFlowTest.withRecordingOnNow("ch-101", recording -> {
            PlaybackFlowTest.play(main.get(), ContentDataSourceFactory.createFromRecording(recording));
            seeksInTheRecordingsStream();
        });
    }

    /** A seek to 60 s plays from 60 s into the stream; the stream gone on to 300 s, the position tick publishes 300 s. */
    private static void seeksInTheRecordingsStream() {
        engineReady();
        controller().getTransportControls().seekTo(60_000L);
        idle();
        // Exact equality: in a recording the session's seek position is the stream offset itself,
        // unlike the absolute live position above.
        assertEquals(60_000L, engine().exoPlayer.getCurrentPosition());

        // Seeking the ExoPlayer directly bypasses the session, so only the position tick can
        // publish the new position.
        engine().exoPlayer.seekTo(300_000L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the controller reads it played on since it was published
        assertEquals(300_000L, controller().getPlaybackState().getPosition(), 1000);
    }

    @Test
    public void metadataCarriesTheTitleAndArtwork() {
        Watching.startWatching();
        engineReady();
        waitFor(() -> ShadowSystemMediaSession.metadataOf(Watching.session()) != null, "the session's metadata");

        MediaMetadataCompat metadata = ShadowSystemMediaSession.metadataOf(Watching.session());
        assertEquals(Watching.session().item.content.name, metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        assertTrue(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE).contains("Northwind One"));
        assertNotNull(metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ART));
    }

    @Test
    public void theMuteActionMutesAndUnmutes() {
        Watching.startWatching();
        engineReady();
        Bundle mute = new Bundle();
        // The action name and the "muteState" key must be the ones the session reads: true sets
        // the volume to 0 and false restores 1.
        mute.putBoolean("muteState", true);

        controller().getTransportControls().sendCustomAction("muteCustomAction", mute);
        idle();
        assertEquals(0f, engine().exoPlayer.getVolume(), 0f);

        mute.putBoolean("muteState", false);
        controller().getTransportControls().sendCustomAction("muteCustomAction", mute);
        idle();
        assertEquals(1f, engine().exoPlayer.getVolume(), 0f);
    }

    @Test
    public void anEngineErrorStopsThePlayerAndPublishesTheError() {
        Watching.startWatching();
        engineReady();

        // onPlayerError is called directly with a bad-HTTP-status IO error, the way ExoPlayer
        // reports a stream that returns 404.
        engine().onPlayerError(new PlaybackException("stream gone", new java.io.IOException("HTTP 404"),
                PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS));
        waitFor(() -> controller().getPlaybackState().getState() == PlaybackStateCompat.STATE_ERROR, "the error state");

        // A null player shows the session released it, and the published error message carries the
        // exception's message.
        assertNull("the player is let go", Watching.session().player);
        assertTrue(controller().getPlaybackState().getErrorMessage().toString(),
                controller().getPlaybackState().getErrorMessage().toString().contains("stream gone"));
    }
}
