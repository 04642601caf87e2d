/*
 * Stateless singleton error action that logs a failed recordings fetch at error level under the
 * RecordingManager tag. TextBuilder attaches the throwable to the message.
 */
package app.client.connect.main.core.recording;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.remotelog.EventTracker;
import app.text.TextBuilder;

import rx.functions.Action1;

/**
 * Logs a failure to fetch the account's recordings.
 */
public final class RecordingsErrorLogger implements Action1<Throwable> {

    public static final RecordingsErrorLogger INSTANCE = new RecordingsErrorLogger();

    private RecordingsErrorLogger() {
    }

    @Override
    public void call(Throwable t) {
        EventTracker.getInstance().log("RecordingManager", EventConstants.LogLevel.ERROR,
                TextBuilder.withThrowable("Error fetching recordings ", t));
    }
}
