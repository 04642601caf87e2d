/*
 * Error callback for a recording delete: it logs the error's message at error level under the
 * error handler's tag. The shared instance holds no state.
 */
package app.playback.internal;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.remotelog.EventTracker;
import rx.functions.Action1;

/**
 * Logs a failed recording delete.
 */
public final class RecordingErrorAction implements Action1<Throwable> {
    public static final RecordingErrorAction INSTANCE = new RecordingErrorAction();

    @Override
    public void call(Throwable error) {
        EventTracker.getInstance().log(PlaybackErrorHandler.TAG, EventConstants.LogLevel.ERROR,
                "failed to delete recording: {}", error.getMessage());
    }
}
