/*
 * Observes quota changes and, on a downgrade, shows a cancelable alert with a single OK button
 * over the fragment's activity. Whether it shows depends on the new quota and on whether the
 * recording page is current. The message differs between a drop to no quota and a drop to a
 * smaller one.
 */
package app.playback.resume;

import androidx.lifecycle.Observer;

import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.recording.QuotaChangeType;
import com.symerex.client.connect.core.recording.QuotaType;

import app.recording.loader.QuotaChange;
import app.alerts.AlertDialogFactory;
import app.client.connect.main.core.ui.alert.ErrorDialogController;
import app.client.connect.main.tv.pages.recording.RecordingPage;

import java.util.Objects;

public final class QuotaDowngradeListener implements Observer<QuotaChange> {
    public final TvPlaybackFragment fragment;

    public QuotaDowngradeListener(TvPlaybackFragment fragment) {
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(QuotaChange quotaChange) {
        TvPlaybackFragment fragment = this.fragment;
        QuotaChange quotaInfo = quotaChange;
        Objects.requireNonNull(fragment);
        QuotaType quotaType = QuotaType.ZERO;
        QuotaType newQuotaType = quotaInfo.quotaType;
        QuotaChangeType quotaChangeType = quotaInfo.changeType;
        // Read once here and handed to the dialog callback, so the callback sees the page as it
        // was when the change arrived.
        boolean onRecordingPage = ((PlaybackScreen) fragment.screenHolder).currentPage instanceof RecordingPage;
        // outside the recording page only a drop to no quota is reported
        if (quotaInfo.changed && quotaChangeType == QuotaChangeType.DOWNGRADE && (onRecordingPage || newQuotaType == quotaType)) {
            // ZERO quota picks the no-subscription message; any other downgraded quota, which only
            // gets here on the recording page, picks the new-subscription message.
            int i = newQuotaType == quotaType ? R.string.no_ndvr_subscription_downgrade_detected
                    : R.string.new_ndvr_subscription_downgrade_detected;
            ErrorDialogController dialog = new AlertDialogFactory.AlertBuilder();
            dialog.setMessage(fragment.strings.getFormattedString(i));
            dialog.cancelable = true;
            dialog.firstButtonRes = R.string.ok;
            dialog.buttonClickListener = new DowngradeDialogCallback(fragment, onRecordingPage);
            // on the main screen, which shows again under a closing sign-in screen after the sign-in's sync
            dialog.build().show(fragment.requireActivity());
        }
    }
}
