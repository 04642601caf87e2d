/*
 * Shows a cancelable yes/no alert about cancelling a series recording, and runs the given action
 * only when the confirming button is pressed.
 */
package app.recording.loader

import app.recording.ui.alert.Alert
import com.infinitylink.tv.platform.R
import rx.functions.Action0
import rx.functions.Action1

object CancelSeriesAlert : Action1<Action0?> {

    override fun call(onConfirm: Action0?) {
        Alert.Builder().apply {
            titleId = R.string.cancel_series_recording_alert_title
            messageId = R.string.cancel_series_recording_alert_message
            setButtons(R.string.rec_alert_yes, -1, R.string.rec_alert_no)
            cancelable = true
            listener = DialogConfirmListener(onConfirm)
        }.show()
    }
}
