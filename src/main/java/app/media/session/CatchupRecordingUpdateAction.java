/*
 * Singleton Rx Action0 that, when called, only writes a debug log entry saying the playback
 * session model was updated with a catchup recording, under PlaybackListenerBridge's tag.
 */
package app.media.session;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.remotelog.EventTracker;

public final class CatchupRecordingUpdateAction implements rx.functions.Action0 {
    public static final CatchupRecordingUpdateAction INSTANCE = new CatchupRecordingUpdateAction();

    @Override
    public final void call() {
        EventTracker tracker = EventTracker.getInstance();
        String tag = PlaybackListenerBridge.TAG;
        EventConstants.LogLevel level = EventConstants.LogLevel.DEBUG;
        tracker.log(tag, level, "Updated playback session model with catchup recording.");
    }
}
