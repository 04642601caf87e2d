/*
 * Logs an error raised while loading a required channel at ERROR level under
 * ChannelBrowseFragment's tag, passing the throwable as the message argument; one shared instance
 * serves every caller.
 */
package app.catchup;

import com.symerex.client.connect.core.log.event.EventConstants.LogLevel;

import app.remotelog.EventTracker;

public final class ErrorLogger implements rx.functions.Action1 {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    @Override
    public final void call(Object throwable) {
        Throwable error = (Throwable) throwable;
        EventTracker eventTracker = EventTracker.getInstance();
        eventTracker.log(ChannelBrowseFragment.TAG, LogLevel.ERROR, "Error while loading required channel: {}", error);
    }
}
