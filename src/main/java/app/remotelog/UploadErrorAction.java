/*
 * Rx error callback for forced uploads. It logs the throwable at ERROR under the remote logger's
 * name through EventTracker.
 */
package app.remotelog;

import com.symerex.client.connect.core.log.RemoteLoggerAppender;
import com.symerex.client.connect.core.log.event.EventConstants;

import java.util.Set;

import rx.functions.Action1;

public final class UploadErrorAction implements Action1<Throwable> {
    public static final UploadErrorAction INSTANCE = new UploadErrorAction();

    @Override
    public final void call(Throwable error) {
        Set<String> set = RemoteLoggerAppender.names;

        // The error fills the "{}" placeholder, so its toString text appears in the message.
        EventTracker.getInstance().log(RemoteLoggerAppender.loggerName,
                EventConstants.LogLevel.ERROR,
                "Error while forcing an upload of all log messages that have not yet been uploaded. : {}",
                error);
    }
}
