/*
 * Shows a long toast on the stored activity with the message PlaybackUtils derives for the stored
 * error, packaged as a Runnable so it can be posted and run later.
 */
package app.playback.policy;

import android.app.Activity;

import com.symerex.client.connect.core.ui.ToastHelper;

public final class ErrorToastRunnable implements Runnable {
    public final Throwable error;
    public final Activity activity;

    @Override
    public final void run() {
        Activity activity = this.activity;
        ToastHelper.show(activity, PlaybackUtils.getErrorMessage(activity, error), ToastHelper.Duration.LONG);
    }

    public ErrorToastRunnable(Activity activity, Throwable error) {
        this.activity = activity;
        this.error = error;
    }
}
