/*
 * Shows a cancelable delete-recording confirmation built by the shared record-action dialog helper
 * for the target. The helper's click listener receives onConfirm and the same target.
 */
package app.recording.loader

import com.infinitylink.tv.platform.R
import rx.functions.Action0
import rx.functions.Action1

class DeleteRecordingConfirm(private val dialogs: RecordActionDialogs,
                             private val target: RecordActionCallback)
    : Action1<Action0> {
    override fun call(onConfirm: Action0) {
        dialogs.createRecordAlertBuilder(target).apply {
            titleId = R.string.delete_recording_alert_title
            setButtons(R.string.rec_alert_yes, -1, R.string.rec_alert_no)
            cancelable = true
            listener = dialogs.createDialogClickListener(onConfirm, target)
            // The dialog can still be cancelled, for example with back, because cancelable is
            // true, but a touch outside it does not dismiss it.
            setCanceledOnTouchOutside(false)
        }.show()
    }
}
