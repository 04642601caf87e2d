/*
 * Checks the main session's player after the app's start. A VOD is played through the playback
 * flow until the "playback_started" tag appears in the log. A listener is then added to the
 * player, and one bandwidth sample is fed to the engine. The listener must receive exactly one
 * EngineStats carrying the sample's bandwidth.
 */
package app.playback.internal;

import static app.media.session.Watching.engine;
import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import app.media.session.ShadowTransportControls;
import app.media.session.Watching;
import app.player.base.stats.PlayerStats;
import app.playback.policy.MediaSessionManager;
import app.timing.TimingInfo;
import app.tv.playback.PlaybackFlowTest;

/**
 * The main session's player from the app's start: its start is logged as a playback-started
 * event, and the engine's bandwidth samples reach the player's listeners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television", shadows = ShadowTransportControls.class)
public class BasePlayerTest {

    @After
    public void endSession() {
        AppManager.shutdown();
        MediaSessionManager.instance = null;
    }

    @Test
    public void aStartedPlaybackIsLoggedAndItsBandwidthSamplesReachTheListeners() {
        ActivityController<MainActivity> main = Watching.startSignedIn();
        PlaybackFlowTest.play(main.get(), PlaybackFlowTest.vod("v-s-explorers-1-1"));
        // The start event is read from Robolectric's captured log under the tag
        // "playback_started".
        waitFor(() -> !ShadowLog.getLogsForTag("playback_started").isEmpty(), "the playback-started event");

        List<PlayerStats> samples = new ArrayList<>();
        // Added after the start, so only samples from here on are collected.
        Watching.session().player.addListener(new EmptyPlaybackListener() {
            @Override
            public void onStatsUpdated(PlayerStats playerStats, TimingInfo timingInfo) {
                samples.add(playerStats);
            }
        });
        // Arguments as in ExoPlayer's bandwidth callback: 100 ms elapsed, 50,000 bytes, and a
        // bitrate estimate of 3,000,000.
        engine().onBandwidthSample(100, 50_000L, 3_000_000L);
        waitFor(() -> !samples.isEmpty(), "the sample at the listener");

        // Exactly one listener call for the one sample, with no duplicates.
        assertEquals(1, samples.size());
        assertTrue(samples.get(0).toString(), samples.get(0) instanceof media.stats.EngineStats);
        // The bitrate estimate reaches the stats unchanged.
        assertEquals(3_000_000L, ((media.stats.EngineStats) samples.get(0)).bandwidth);
    }
}
