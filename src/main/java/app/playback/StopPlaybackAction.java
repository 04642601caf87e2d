/*
 * Rx action that, when invoked, finishes the fragment's playback through a new PlaybackSession.
 * The session is built from the fragment's screen holder and session, and finish is called with
 * false.
 */
package app.playback;

import app.media.session.PlaybackSession;
import rx.functions.Action0;

import java.util.Objects;

public final class StopPlaybackAction implements Action0 {
    public final BackgroundPlaybackFragment fragment;

    @Override
    public final void call() {
        BackgroundPlaybackFragment fragment = this.fragment;
        // Throws NullPointerException if no fragment was supplied, before any session is built.
        Objects.requireNonNull(fragment);
        new PlaybackSession(fragment.screenHolder, fragment.session).finish(false);
    }

    public StopPlaybackAction(BackgroundPlaybackFragment fragment) {
        this.fragment = fragment;
    }
}
