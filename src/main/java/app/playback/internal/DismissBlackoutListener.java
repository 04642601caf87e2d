/*
 * Dismiss listener for the blacked-out recording alert. The flag chosen at construction decides
 * whether closing the alert also starts the handler's recording check.
 */
package app.playback.internal;

import android.content.DialogInterface;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * Runs when the blacked-out recording alert closes; when asked to, it deletes the recording then
 * as well.
 */
public final class DismissBlackoutListener implements DialogInterface.OnDismissListener {
    public final PlaybackErrorHandler handler;
    public final boolean deleteOnDismiss;
    public final ContentData content;

    public DismissBlackoutListener(PlaybackErrorHandler handler, boolean deleteOnDismiss, ContentData content) {
        this.handler = handler;
        this.deleteOnDismiss = deleteOnDismiss;
        this.content = content;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The check follows any close of the alert, whichever way it was closed, whenever the flag
        // is set.
        if (deleteOnDismiss) {
            handler.checkRecording(content);
        }
    }
}
