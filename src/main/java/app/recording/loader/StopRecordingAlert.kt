/*
 * Shows a yes/no stop-recording alert. Confirming runs the given action, and its other outcomes
 * report onResult(false, 0) through the screen's callback.
 */
package app.recording.loader

import com.infinitylink.tv.platform.R
import rx.functions.Action0
import rx.functions.Action1

class StopRecordingAlert<T>(
        val screen: RecordActionDialogs,
        val recordActionCallback: RecordActionCallback
) : Action1<Action0?> {

    override fun call(onConfirm: Action0?) {
        screen.createRecordAlertBuilder(recordActionCallback).apply {
            titleId = R.string.stop_recording_alert_title
            messageId = R.string.stop_recording_alert_message
            setButtons(R.string.rec_alert_yes, -1, R.string.rec_alert_no)
            cancelable = true
            // With a null onConfirm, pressing yes also reports onResult(false, 0).
            listener = screen.createDialogClickListener(onConfirm, recordActionCallback)
            setCancelable(false)
        }.show()
    }
}
