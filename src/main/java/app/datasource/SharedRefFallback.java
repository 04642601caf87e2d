/*
 * Stateless error hook that writes a failed shared reference load to the remote event log.
 */
package app.datasource;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.remotelog.EventTracker;

import rx.functions.Action1;

/**
 * Logs a failed shared reference details load; the error itself goes on downstream.
 */
public final class SharedRefFallback implements Action1<Throwable> {

    public static final SharedRefFallback INSTANCE = new SharedRefFallback();

    @Override
    public void call(Throwable error) {
        // The error message fills the {} slot and is logged at ERROR under
        // SharedRefDetailsDataSource's tag.
        EventTracker.getInstance().log(SharedRefDetailsDataSource.TAG, EventConstants.LogLevel.ERROR,
                "Shared ref details failed: {}", error.getMessage());
    }
}
