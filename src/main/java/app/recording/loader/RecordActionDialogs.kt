/*
 * Base for screens that drive recording actions. Subclasses implement recording, cancelling and
 * scheduling, while this class supplies guards, toasts and alert wiring. recordWithChecks stops
 * restricted auth modes with an error; otherwise it hands a ScheduleRequest to scheduleRecording.
 * Alerts built here report back through invokeRecordCallback as onResult(false, 0) whenever the
 * user cancels or declines.
 */
package app.recording.loader

import android.content.Context
import android.content.DialogInterface
import app.recording.loader.PlatformDependencies
import app.recording.ui.alert.Alert
import app.client.connect.main.core.ui.alert.AlertBase.DialogClickListener
import app.epg.helpers.AuthModeHelper
import app.epg.helpers.ErrorNotifier
import app.localization.LocalizedStrings
import com.infinitylink.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.ui.ToastHelper
import rx.functions.Action0

abstract class RecordActionDialogs(
        context: Context
) : RecordActionContract {

    /**
     * Declared as a var, so it can be replaced after construction; each toast reads the current
     * value when it is shown.
     */
    var context: Context = context
    val dictionary = LocalizedStrings.getInstance()

    abstract fun confirmCancelSeries(onConfirm: Action0, recordActionCallback: RecordActionCallback)

    abstract fun recordProgram(program: ContentData, recordActionCallback: RecordActionCallback)

    abstract fun cancelRecording(
            program: ContentData,
            recordActionCallback: RecordActionCallback
    )

    abstract fun recordSeries(
            program: ContentData,
            caretaken: Boolean,
            requestCodeFailure: RecordingErrorCallback,
            requestCodeSuccess: RecordingSuccessCallback
    )

    abstract fun scheduleRecording(
            scheduleRequest: ScheduleRequest,
            recordActionCallback: RecordActionCallback
    )

    /**
     * In restricted mode this returns after the error and never invokes the callback; a null data
     * also returns silently without calling it.
     */
    fun recordWithChecks(data: ContentData?, recordActionCallback: RecordActionCallback) {
        if (AuthModeHelper.isRestricted()) {
            ErrorNotifier.showError()
            return
        }
        // A local function, so the dependency provider is fetched only when data is non-null.
        fun platformDependencies() = PlatformDependencies(AppManager.getDependencyProvider())

        data?.let { scheduleRecording(ScheduleRequest(it, platformDependencies()), recordActionCallback) }
    }

    abstract fun release()

    fun createDialogClickListener(onConfirm: Action0?, recordActionCallback: RecordActionCallback): DialogClickListener {

        fun invokeCallback() = invokeRecordCallback(recordActionCallback)

        return object : DialogClickListener {
            override fun onDialogButtonClicked(id: Int) {
                // Confirm (-1) runs onConfirm; when onConfirm is null, or any other button is
                // pressed, the callback gets onResult(false, 0) instead.
                when (id) {
                    -1 -> onConfirm?.call() ?: invokeCallback()
                    else -> invokeCallback()
                }
            }
        }
    }

    /**
     * Reports result false with code 0; a null callback is ignored.
     */
    fun invokeRecordCallback(callback: RecordActionCallback?) {
        callback?.onResult(false, 0)
    }

    fun createRecordAlertBuilder(callback: RecordActionCallback): Alert.Builder {

        fun invokeRecordCallback() = invokeRecordCallback(callback)

        return Alert.Builder().apply {
            // Cancelling the dialog reports the same false/0 result, so the callback hears back
            // even when no button is pressed.
            onCancelListener = DialogInterface.OnCancelListener { invokeRecordCallback() }
        }
    }

    fun showBlackoutToast() {
        ToastHelper.show(context, dictionary.getFormattedString(R.string.alert_record_blackout_message), ToastHelper.Duration.LONG)
    }

    fun showToastById(resId: Int) {
        ToastHelper.show(context, dictionary.getFormattedString(resId), ToastHelper.Duration.LONG)
    }

    fun showToastText(message: String) {
        ToastHelper.show(context, message, ToastHelper.Duration.LONG)
    }

    /**
     * Both the single OK button and cancelling end in onResult(false, 0), so no recording starts
     * from this alert.
     */
    fun showDvrRequiredAlert(recordActionCallback: RecordActionCallback) {
        createRecordAlertBuilder(recordActionCallback).apply {
            titleId = R.string.need_dvr_to_record_alert_title
            message = dictionary.getFormattedString(R.string.add_dvr_to_account_alert_message)
            buttonId = R.string.rec_alert_ok
            cancelable = true
            listener = object : DialogClickListener {
                override fun onDialogButtonClicked(id: Int) {
                    invokeRecordCallback(recordActionCallback)
                }
            }
        }.show()
    }
}
