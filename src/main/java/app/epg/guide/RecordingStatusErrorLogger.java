/*
 * One shared, stateless handler; it logs at WARN under the tag "EPG" and does nothing else. The
 * throwable is passed as the last argument, so the tracker receives the error object itself.
 */
package app.epg.guide;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.remotelog.EventTracker;

import rx.functions.Action1;

/**
 * Error end of a program cell's recording status lookup: logged, the cell keeps its status.
 */
public final class RecordingStatusErrorLogger implements Action1<Throwable> {
    public static final RecordingStatusErrorLogger INSTANCE = new RecordingStatusErrorLogger();

    @Override
    public void call(Throwable error) {
        EventTracker.getInstance().log("EPG", EventConstants.LogLevel.WARN, "recording status lookup failed: {}", error);
    }
}
