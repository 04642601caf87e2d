/*
 * Checks that 15 seconds of unbroken buffering raises the playback error dialog, while shorter
 * spells do not. The test starts playback through Watching and marks the engine ready. It holds
 * ExoPlayer's own looper so only the main looper's clock moves. It then feeds buffering states
 * straight to the engine, moves the main looper's clock and inspects the latest alert dialog.
 */
package app.playback;

import static app.media.session.Watching.engine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.google.android.exoplayer2.Player;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import app.media.session.ShadowTransportControls;
import app.media.session.Watching;
import app.playback.policy.MediaSessionManager;

/**
 * Buffering that lasts 15 seconds ends in the playback error dialog (code 826); shorter buffering
 * does not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television", shadows = ShadowTransportControls.class)
public class BufferingTimeoutTest {

    @After
    public void endSession() {
        // Shuts the app down and clears the static manager, so the next test starts with no
        // session.
        AppManager.shutdown();
        MediaSessionManager.instance = null;
    }

    @Test
    public void bufferingForFifteenSecondsShowsThePlaybackError() {
        Watching.startWatching();
        Watching.engineReady();
        // Clears dialogs from startup, so only dialogs raised by buffering are seen.
        ShadowAlertDialog.reset();
        // The stand-in serves no media: ExoPlayer's own thread is held, or its failed loads, retried
        // over the test clock's 36 s, end the player before the buffering does.
        ShadowLooper exoThread = shadowOf(engine().exoPlayer.getPlaybackLooper());
        exoThread.pause();
        try {
            bufferingAlertsAfterFifteenSeconds();
        } finally {
            // Released in finally, so a failed assertion does not leave ExoPlayer's looper held
            // for later tests.
            exoThread.unPause();
        }
    }

    private static void bufferingAlertsAfterFifteenSeconds() {
        engine().onPlaybackStateChanged(Player.STATE_BUFFERING);
        StandInApp.idle();
        // 10 s of buffering, then ready. The next 10 s are playing time, so the timer must reset
        // on ready even though 20 s pass in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Watching.engineReady();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull("buffering of 10 s is no error", ShadowAlertDialog.getLatestAlertDialog());

        engine().onPlaybackStateChanged(Player.STATE_BUFFERING);
        StandInApp.idle();
        // 16 s is past the 15 s limit, so the dialog must now be up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the error dialog", dialog);
        // Compares the exact dialog message text.
        assertEquals("Buffering for longer than 15 seconds", shadowOf(dialog).getMessage().toString());
    }
}
