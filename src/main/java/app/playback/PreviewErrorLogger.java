package app.playback;

import com.symerex.client.connect.core.log.event.EventConstants$LogLevel;

import app.remotelog.EventTracker;

import j0.j0.b;

/**
 * Logs a failed preview authorization at DEBUG level without stopping anything.
 */
public final class PreviewErrorLogger implements b {
    public static final PreviewErrorLogger INSTANCE = new PreviewErrorLogger();

    @Override
    public final void call(Object o) {
        Throwable error = (Throwable) o;
        // This value is read but not used.
        boolean useHardwareDecoder = PreviewPlaybackController.useHardwareDecoder;
        EventTracker eventTracker = EventTracker.getInstance();
        eventTracker.log("PreviewPlaybackController", EventConstants$LogLevel.DEBUG, error.getClass().getSimpleName() + ": Error occurred with message: " + error.getMessage(), new Object[0]);
    }
}
