/*
 * Logs a failed row page load at error level under ProgramRowAdapter's tag and does nothing else.
 */
package app.catchup;

import com.symerex.client.connect.core.log.event.EventConstants.LogLevel;

import app.remotelog.EventTracker;

import rx.functions.Action1;

/**
 * Logs a failed background page load of a catch-up row.
 */
public final class LoadErrorHandler implements Action1<Throwable> {
    /**
     * It holds no state, so one shared instance serves every subscription.
     */
    public static final LoadErrorHandler INSTANCE = new LoadErrorHandler();

    @Override
    public void call(Throwable error) {
        EventTracker.getInstance().log(ProgramRowAdapter.TAG, LogLevel.ERROR, "Error while loading a catch-up page: {}", error);
    }
}
