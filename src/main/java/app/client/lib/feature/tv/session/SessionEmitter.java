/*
 * An Rx emitter source that checks, each time call runs, whether the playback session has a
 * screen, and ends the stream with either a completion or an error, emitting no items.
 */
package app.client.lib.feature.tv.session;

import app.media.session.PlaybackSession;
import rx.Emitter;
import rx.functions.Action1;

/**
 * Completes once the playback session has a screen that alerts can show over; fails when it has
 * none.
 */
public class SessionEmitter implements Action1<Emitter<Object>> {
    private final PlaybackSession session;

    public SessionEmitter(PlaybackSession session) {
        this.session = session;
    }

    @Override
    public void call(Emitter<Object> emitter) {
        // The screen is read at call time, so each subscription sees the session's current state.
        if (session.screen == null) {
            emitter.onError(new IllegalStateException("no playback screen to show alerts over"));
        } else {
            emitter.onCompleted();
        }
    }
}
