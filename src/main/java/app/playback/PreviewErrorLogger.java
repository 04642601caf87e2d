/*
 * Error callback for preview playback. It logs the Throwable's simple class name and message at
 * debug level under the PreviewPlaybackController tag and does not rethrow.
 */
package app.playback;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.remotelog.EventTracker;

import rx.functions.Action1;

public final class PreviewErrorLogger implements Action1 {
    public static final PreviewErrorLogger INSTANCE = new PreviewErrorLogger();

    @Override
    public final void call(Object o) {
        Throwable error = (Throwable) o;
        boolean useHardwareDecoder = PreviewPlaybackController.useHardwareDecoder;
        EventTracker eventTracker = EventTracker.getInstance();
        eventTracker.log("PreviewPlaybackController", EventConstants.LogLevel.DEBUG, error.getClass().getSimpleName() + ": Error occurred with message: " + error.getMessage());
    }
}
