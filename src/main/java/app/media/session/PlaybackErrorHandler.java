/*
 * Handles a playback error for a session. It logs the error with the current player and cancels
 * the session's subscription. It then moves the state machine to failure, after first stopping the
 * player when one exists, and clears the overlay.
 */
package app.media.session;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.playback.internal.BasePlayer;
import app.remotelog.EventTracker;

public final class PlaybackErrorHandler implements rx.functions.Action1 {
    public final PlaybackSession session;

    public PlaybackErrorHandler(PlaybackSession session) {
        this.session = session;
    }

    @Override
    public final void call(Object error) {
        PlaybackSession session = this.session;
        // The argument is cast without a check, so a non-Throwable raises ClassCastException.
        Throwable throwable = (Throwable) error;
        EventTracker tracker = EventTracker.getInstance();
        EventConstants.LogLevel level = EventConstants.LogLevel.WARN;
        Object[] args = new Object[]{throwable, session.player};
        tracker.log("MediaSession", level, "Got error {} current player {}", args);
        if (throwable != null) {
            throwable.printStackTrace();
        }

        if (session.subscription != null) {
            session.subscription.unsubscribe();
            session.subscription = null;
        }

        if (session.player != null) {
            BasePlayer player = session.player;
            // doOnTerminate runs ErrorStateAction whether the stop chain completes or errors; the
            // chain does nothing until subscribe is called.
            session.stopPlayer(player).doOnTerminate(new ErrorStateAction(session, throwable)).subscribe();
        } else {
            session.stateMachine.fail(throwable);
        }

        session.overlay.clear();
    }
}
