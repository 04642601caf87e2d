/*
 * Shared error handler for a catchup update stream: it casts the emitted value to a Throwable and
 * logs a fixed error entry under the MediaSession tag.
 */
package app.media.session;

import app.remotelog.EventTracker;

import com.symerex.client.connect.core.log.event.EventConstants;

/**
 * Singleton to log catchup error
 */
public final class CatchupErrorLogger implements rx.functions.Action1 {
    /**
     * A single instance serves every caller, since the handler holds no state.
     */
    public static final CatchupErrorLogger INSTANCE = new CatchupErrorLogger();

    @Override
    public final void call(Object o) {
        Throwable error = (Throwable) o;
        EventTracker.getInstance().log("MediaSession", EventConstants.LogLevel.ERROR, "Failed to update catchup");
    }
}
