/*
 * Shows a cancelable restart-recording confirmation with a title, a message and OK/cancel buttons.
 * The shared dialog helper builds the alert for the target and wires onConfirm into its click
 * listener.
 */
package app.recording.loader

import com.infinitylink.tv.platform.R
import rx.functions.Action0
import rx.functions.Action1

class RestartRecordingConfirm(private val dialogs: RecordActionDialogs,
                              private val target: RecordActionCallback)
    : Action1<Action0> {
    override fun call(onConfirm: Action0) {
        dialogs.createRecordAlertBuilder(target).apply {
            titleId = R.string.restart_recording_alert_title
            messageId = R.string.restart_recording_alert_message
            setButtons(R.string.rec_alert_ok, -1, R.string.rec_alert_cancel)
            cancelable = true
            listener = dialogs.createDialogClickListener(onConfirm, target)
            // The dialog can still be cancelled, for example with back, but a touch outside it
            // does not dismiss it.
            setCanceledOnTouchOutside(false)
        }.show()
    }
}
