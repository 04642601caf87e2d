/*
 * Error handler for the position update timer that logs the throwable's text at ERROR level and
 * does nothing else.
 */
package app.media.session;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.remotelog.EventTracker;

/**
 * Error handler for position change update.
 *
 */
public final class PositionErrorHandler implements rx.functions.Action1 {

    /**
     * Singleton instance.
     */
    public static final PositionErrorHandler INSTANCE = new PositionErrorHandler();

    @Override
    public final void call(Object error) {
        // An argument that is not a Throwable makes this cast throw ClassCastException.
        Throwable throwable = (Throwable) error;
        String tag = PlaybackListenerBridge.TAG;
        EventTracker.getInstance().log("PositionUpdateTimer", EventConstants.LogLevel.ERROR,
                "Error during position update timer: " + throwable);
    }
}
