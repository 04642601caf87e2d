/*
 * Handles a value from an Rx stream by logging an error event and then reporting a playback error
 * with code 826 to the fragment captured at construction. The emitted value is cast to Long, and
 * nothing else is done with it.
 */
package app.playback;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.remotelog.EventTracker;

import rx.functions.Action1;

import java.util.Objects;

public final class BufferingTimeoutAction implements Action1 {
    public final BackgroundPlaybackFragment fragment;

    public BufferingTimeoutAction(BackgroundPlaybackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object o) {
        BackgroundPlaybackFragment fragment = this.fragment;
        Long elapsed = (Long) o;
        // Fails with a NullPointerException if no fragment was supplied, before anything is logged
        // or reported.
        Objects.requireNonNull(fragment);
        EventTracker.getInstance().log("BackgroundPlaybackFragment", EventConstants.LogLevel.ERROR, "Buffering for longer than 15 seconds");
        fragment.onPlaybackError("Buffering for longer than 15 seconds", 826);
    }
}
