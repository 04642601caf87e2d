/*
 * Rx Action0 that writes a fixed debug line to the event log under the resume tag each time it
 * runs; it holds no state.
 */
package app.ondemand;

import app.remotelog.EventTracker;

import com.symerex.client.connect.core.log.event.EventConstants;

import rx.functions.Action0;

/**
 * Logs the start of the last watched episode load; shared singleton.
 */
public final class LastWatchedLogAction implements Action0 {
    public static final LastWatchedLogAction INSTANCE = new LastWatchedLogAction();

    @Override
    public final void call() {
        EventTracker.getInstance().log(ResumeEpisodeLoader.RESUME_TAG, EventConstants.LogLevel.DEBUG, "Loading last watched episode.");
    }
}
