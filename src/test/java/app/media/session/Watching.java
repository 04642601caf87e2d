/*
 * Shared setup and probes for the playback tests. startSignedIn clears the static media session
 * manager, records a purchase and starts the app signed in. It then opens the guide and waits for
 * playable channels. startWatching adds a pause and resume of the main screen and waits for a
 * player on the main session. The probes session, engine and playedUri read through
 * MediaSessionManager.getInstance(), and engineReady fakes ExoPlayer's ready-and-playing callbacks
 * on that engine.
 */
package app.media.session;

import static com.infinitylink.tv.platform.StandInApp.waitFor;

import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.menu.MenuItem.Companion.MenuId;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.vending.VendingManager;

import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import app.playback.policy.MediaSessionManager;
import media.player.impl.DefaultEnginePlayer;

/**
 * The steps of the playback tests: the app started and signed in with the basic package bought,
 * its main screen resumed as the sign-in screen closes (it plays what was watched last, or the
 * first channel), and the engine the main session's player drives. Test classes use
 * {@link ShadowTransportControls} so that controller commands reach the session.
 */
public final class Watching {
    public static final String PROFILE = "prof-1001-a";

    private Watching() {
    }

    /**
     * The app started afresh (no content watched yet in this process), signed in, with the guide
     * opened from the menu, which loads the channels.
     */
    public static ActivityController<MainActivity> startSignedIn() {
        // Dropping the static manager makes this start build a fresh one, rather than reuse a
        // session left by an earlier test.
        MediaSessionManager.instance = null;
        // Recorded before the app starts, so sign-in already sees the package as bought.
        StandInApp.standIn().recordPurchase(PROFILE, "sku-basic");
        ActivityController<MainActivity> main = StandInApp.startSignedIn();
        // the purchases of this start, not those that an earlier test's refresh left in the app
        VendingManager.getInstance().refresh().await(20, TimeUnit.SECONDS);
        // Clicking the guide entry in the main menu opens the guide; the wait that follows blocks
        // until its channels have loaded.
        main.get().findViewById(R.id.main_menu).findViewWithTag(MenuId.GUIDE).performClick();
        waitFor(() -> !AppManager.instance.getEpgManager().getPlayableChannels().isEmpty(), "the bought channels");
        return main;
    }

    /** Signs in and waits for the main screen's resume to start a player on the main session. */
    public static ActivityController<MainActivity> startWatching() {
        ActivityController<MainActivity> main = startSignedIn();
        // The resume is what starts playback, so the wait below only passes once a player has been
        // given a URL.
        main.pause().resume();
        waitFor(() -> engine() != null && engine().url != null, "the main session's player to start");
        return main;
    }

    public static PlaybackSession session() {
        return MediaSessionManager.getInstance().session;
    }

    /** The engine of the main session's player, or null. */
    public static DefaultEnginePlayer engine() {
        PlaybackSession session = session();
        // Null until a session with a player exists; the cast assumes the player's mediaPlayer is
        // a DefaultEnginePlayer.
        return session == null || session.player == null ? null : (DefaultEnginePlayer) session.player.mediaPlayer;
    }

    /** The URI of the media item the engine was given. */
    public static String playedUri() {
        // Needs an engine with a current media item; otherwise this throws a NullPointerException.
        return engine().exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    /** The engine reports that the stream is ready and plays, as ExoPlayer does once it has loaded. */
    public static void engineReady() {
        // Ready first, then playing, matching the order ExoPlayer reports them; idle then runs the
        // work these callbacks posted.
        engine().onPlaybackStateChanged(com.google.android.exoplayer2.Player.STATE_READY);
        engine().onIsPlayingChanged(true);
        StandInApp.idle();
    }
}
