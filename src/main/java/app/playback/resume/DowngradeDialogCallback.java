/*
 * Dialog click handler: after any button it reloads the playback fragment when the alert was
 * raised on the recording page, and elsewhere a click does nothing here.
 */
package app.playback.resume;

import app.client.connect.main.core.ui.alert.AlertBase;

/**
 * Closes the quota downgrade alert; when it was opened on the recording page, the page is reloaded
 * to show the new quota.
 */
public final class DowngradeDialogCallback implements AlertBase.DialogClickListener {
    public final TvPlaybackFragment fragment;
    public final boolean onRecordingPage;

    public DowngradeDialogCallback(TvPlaybackFragment fragment, boolean onRecordingPage) {
        this.fragment = fragment;
        this.onRecordingPage = onRecordingPage;
    }

    @Override
    public void onDialogButtonClicked(int which) {
        if (onRecordingPage) {
            fragment.reload();
        }
    }
}
