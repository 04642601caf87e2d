/*
 * Alert button listener that passes a positive click to the error handler's recording check, for
 * the content it was built with.
 */
package app.playback.internal;

import android.content.DialogInterface;

import com.symerex.client.connect.core.datasources.ContentData;

import app.client.connect.main.core.ui.alert.AlertBase;

/**
 * The delete button of the blacked-out recording alert: deletes that recording.
 */
public final class DeleteRecordingListener implements AlertBase.DialogClickListener {
    public final PlaybackErrorHandler handler;
    public final ContentData content;

    public DeleteRecordingListener(PlaybackErrorHandler handler, ContentData content) {
        this.handler = handler;
        this.content = content;
    }

    @Override
    public void onDialogButtonClicked(int which) {
        // Any button other than BUTTON_POSITIVE does nothing here.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            handler.checkRecording(content);
        }
    }
}
