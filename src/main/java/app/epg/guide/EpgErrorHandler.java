/*
 * Logs a failed EPG load at error level under the manager's tag, with the throwable; nothing else
 * is done with the error.
 */
package app.epg.guide;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.remotelog.EventTracker;

import rx.functions.Action1;

/**
 * Logs a failed EPG data load.
 */
public final class EpgErrorHandler implements Action1<Throwable> {
    /**
     * Stateless, so one shared instance serves every subscription.
     */
    public static final EpgErrorHandler INSTANCE = new EpgErrorHandler();

    @Override
    public void call(Throwable error) {
        EventTracker.getInstance().log(EpgManager.TAG, EventConstants.LogLevel.ERROR, "initEpgDataLoader failed: {}", error);
    }
}
