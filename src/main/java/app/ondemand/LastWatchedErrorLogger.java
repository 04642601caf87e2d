/*
 * Shared, stateless Rx Action1 that takes a Throwable and writes its message to the event log
 * under the resume tag at debug level.
 */
package app.ondemand;

import app.remotelog.EventTracker;

import com.symerex.client.connect.core.log.event.EventConstants;

import rx.functions.Action1;

/**
 * Logs why no last watched episode was found.
 */
public final class LastWatchedErrorLogger implements Action1 {
    public static final LastWatchedErrorLogger INSTANCE = new LastWatchedErrorLogger();

    @Override
    public final void call(Object value) {
        Throwable error = (Throwable) value;
        // A Throwable without a message is logged as "null".
        EventTracker.getInstance().log(ResumeEpisodeLoader.RESUME_TAG, EventConstants.LogLevel.DEBUG,
                "No last watched episode: " + error.getMessage());
    }
}
