/*
 * Logs a playback error and then, when an activity is given, posts a toast runnable built from the
 * error to that activity's UI thread, so callers on any thread can report errors.
 */
package app.playback.policy;

import android.app.Activity;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.remotelog.EventTracker;

/**
 * Shows a playback error to the user as a toast on the activity.
 */
public final class ErrorPolicy {
    private ErrorPolicy() {
    }

    public static void handle(Activity activity, Throwable error) {
        EventTracker.getInstance().log("ErrorPolicy", EventConstants.LogLevel.ERROR, "playback error: {}", error.getMessage());
        // With no activity the error is only logged.
        if (activity != null) {
            activity.runOnUiThread(new ErrorToastRunnable(activity, error));
        }
    }
}
