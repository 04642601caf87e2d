/*
 * Stateless Rx error callback, shared through INSTANCE, that logs a failure to release the stream
 * manager at ERROR level.
 */
package app.playback.internal;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.remotelog.EventTracker;
import app.text.TextBuilder;
import rx.functions.Action1;

public final class LogReleaseErrorAction implements Action1 {
    public static final LogReleaseErrorAction INSTANCE = new LogReleaseErrorAction();

    @Override
    public final void call(Object obj) {
        // The argument must be a Throwable. Any other type fails this cast.
        Throwable error = (Throwable) obj;
        EventTracker.getInstance().log(BasePlayer.TAG, EventConstants.LogLevel.ERROR,
                TextBuilder.concatValue("error releasing stream manager: ", error));
    }
}
