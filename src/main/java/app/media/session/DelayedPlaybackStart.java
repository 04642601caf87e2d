/*
 * Rx Action0 that keeps a session and a TimingLogger and, when called, starts playback on that
 * session with the logger, false and a null argument.
 */
package app.media.session;

import android.util.TimingLogger;

public final class DelayedPlaybackStart implements rx.functions.Action0 {
    public final PlaybackSession session;
    public final TimingLogger timingLogger;

    public DelayedPlaybackStart(PlaybackSession session, TimingLogger timingLogger) {
        this.session = session;
        this.timingLogger = timingLogger;
    }

    @Override
    public final void call() {
        session.beginPlayback(timingLogger, false, null);
    }
}
