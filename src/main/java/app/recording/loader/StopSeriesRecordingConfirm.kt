/*
 * Shows a cancelable stop-series confirmation through AlertDialogFactory directly rather than the
 * record-action helper. DialogConfirmListener receives onConfirm, and no outside-touch setting is
 * applied here.
 */
package app.recording.loader

import app.alerts.AlertDialogFactory
import com.infinitylink.tv.platform.R
import rx.functions.Action0
import rx.functions.Action1

object StopSeriesRecordingConfirm : Action1<Action0> {
    override fun call(onConfirm: Action0) {
        AlertDialogFactory.AlertBuilder().apply {
            titleResId = R.string.stop_series_recording_alert_title
            messageResId = R.string.stop_series_recording_alert_message
            addButton(R.string.rec_alert_yes, -1, R.string.rec_alert_no)
            cancelable = true
            buttonClickListener = DialogConfirmListener(onConfirm)
        }.show()
    }
}
