/*
 * Completion callback for a recording delete, run once the delete has finished.
 */
package app.playback.internal;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.remotelog.EventTracker;
import rx.functions.Action0;

/**
 * Runs when the recording asked to be deleted is gone; it lets a new delete start.
 */
public final class RecordingResolvedAction implements Action0 {
    public final PlaybackErrorHandler handler;

    public RecordingResolvedAction(PlaybackErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void call() {
        EventTracker.getInstance().log(PlaybackErrorHandler.TAG, EventConstants.LogLevel.DEBUG, "recording deleted");
        // The field is only nulled and not unsubscribed, because the subscription has already
        // completed when this runs.
        handler.recordingSubscription = null;
    }
}
