/*
 * Listener attached to a player while it is being stopped; it completes an Rx emitter once the
 * stop is over. A late onPlaying makes it stop the player again, and both stop and error complete
 * the emitter, so the waiting stream proceeds either way. Logs show this listener's player next to
 * the session's current player.
 */
package app.media.session;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.playback.internal.BasePlayer;
import app.playback.internal.EmptyPlaybackListener;
import app.remotelog.EventTracker;

import rx.Emitter;

/**
 * Listener to wait for playback stop event
 */
public class PlaybackStopListener extends EmptyPlaybackListener {
    public final PlaybackSession session;
    public final BasePlayer player;
    public final Emitter emitter;

    public PlaybackStopListener(PlaybackSession session, BasePlayer player, Emitter emitter) {
        this.session = session;
        this.player = player;
        this.emitter = emitter;
    }

    @Override
    public void onPlaying() {
        EventTracker.getInstance().log(
            "MediaSession",
            EventConstants.LogLevel.VERBOSE,
            "onPlaying() in state {}, in listener for player {}, current player {}, calling stopPlayback",
            session.stateHolder,
            player,
            session.player);

        // The player reported playing after the stop request, so stopPlayback is issued again; the
        // emitter stays open until onStopped or onError.
        player.stopPlayback();
    }

    @Override
    public void onStopped() {
        EventTracker.getInstance().log(
            "MediaSession",
            EventConstants.LogLevel.VERBOSE,
            "in state {}, in listener for player {}, current player {}, playback stopped",
            session.stateHolder,
            player,
            session.player);

        emitter.onCompleted();
    }

    @Override
    public void onError(final String msg, final long code, String errorDescription) {
        EventTracker.getInstance().log("MediaSession",
            EventConstants.LogLevel.DEBUG,
            "onError {}({}) in state {}, in listener for player {}, current player {}",
            msg,
            Long.toHexString(code),
            session.stateHolder,
            player,
            session.player);

        // Errors complete rather than fail the emitter, so downstream sees a normal completion.
        emitter.onCompleted();
    }
}
