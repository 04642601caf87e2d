/*
 * Runs record, cancel, delete, restart and series actions for a screen, building on the base
 * dialogs class. Each action is a Completable from the recording manager. The private run method
 * sends it through a shared subscription set, switches to the main thread and reports the outcome
 * with an operation code. Cancelling first looks up the recording and picks a confirmation by its
 * state. release clears the set, which unsubscribes pending actions so their callbacks do not fire
 * after the screen is gone.
 */
package app.recording.loader

import android.content.Context
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.QuotaType
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import rx.Completable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.subscriptions.CompositeSubscription

/**
 * The record actions of a screen, on its context. A lasting action is confirmed first: stopping a
 * recording in progress, deleting a recorded one, restarting one, cancelling a series. The action
 * then runs on the recording manager, and the callback is told how it ended; a failure is also
 * shown as a toast.
 * Without a recording quota the DVR-required alert is shown instead of recording.
 */
class RecordActionDialogsImpl(context: Context) : RecordActionDialogs(context) {

    /**
     * Operation codes given to the callback. 0 is left for a declined or cancelled action, so
     * these start at 1.
     */
    companion object {
        const val OPERATION_RECORD = 1
        const val OPERATION_CANCEL = 2
        const val OPERATION_DELETE = 3
        const val OPERATION_RECORD_SERIES = 4
    }

    /**
     * Every action run through run() is added here, so release can unsubscribe all of them at
     * once.
     */
    private val subscriptions = CompositeSubscription()

    override fun confirmCancelSeries(onConfirm: Action0, recordActionCallback: RecordActionCallback) {
        CancelSeriesAlert.call(onConfirm)
    }

    override fun recordProgram(program: ContentData, recordActionCallback: RecordActionCallback) {
        recordWithChecks(program, recordActionCallback)
    }

    override fun cancelRecording(program: ContentData, recordActionCallback: RecordActionCallback) {
        // The program's own recording is used first; otherwise it is looked up by program id. It
        // is null when neither exists.
        val recording = program.recording ?: program.programData?.let { RecordingUtils.getRecordingByProgram(it.id) }
        when {
            // Ongoing is tested before complete, so a recording still in progress gets the stop
            // alert and is cancelled, not deleted.
            recording != null && RecordingUtils.isOngoing(recording) ->
                StopRecordingAlert<Any>(this, recordActionCallback).call(Action0 {
                    run(RecordingManager.cancelRecording(program), recordActionCallback, OPERATION_CANCEL)
                })
            recording != null && RecordingUtils.isRecordingComplete(recording) ->
                DeleteRecordingConfirm(this, recordActionCallback).call(Action0 {
                    run(RecordingManager.deleteRecording(program), recordActionCallback, OPERATION_DELETE)
                })
            else -> run(RecordingManager.cancelRecording(program), recordActionCallback, OPERATION_CANCEL)
        }
    }

    /**
     * Records the recording again, from its program's start.
     */
    fun restartRecording(recording: ContentData, recordActionCallback: RecordActionCallback) {
        // Goes through recordProgram, so a restart gets the same checks as a fresh recording.
        RestartRecordingConfirm(this, recordActionCallback).call(Action0 { recordProgram(recording, recordActionCallback) })
    }

    /**
     * Records the series of the program on the program's channel, or on every channel when the
     * program has none.
     */
    override fun recordSeries(program: ContentData, caretaken: Boolean, requestCodeFailure: RecordingErrorCallback,
                              requestCodeSuccess: RecordingSuccessCallback) {
        // A program with no series id ends here silently, and neither callback is told.
        val seriesId = program.seriesId ?: return
        val group = SeriesRecordingGroup(seriesId)
        program.getChannelId()?.let { group.channelIds.add(it) }
        // Across all channels only when the program has no channel id; otherwise only its own
        // channel is used.
        group.acrossAllChannels = group.channelIds.isEmpty()
        // No callback is passed, so the user learns of a failure only through the toast. A missing
        // series name is sent as an empty string.
        run(RecordingManager.createSeriesRecording(group, program.getSeriesName() ?: ""), null, OPERATION_RECORD_SERIES)
    }

    override fun scheduleRecording(scheduleRequest: ScheduleRequest, recordActionCallback: RecordActionCallback) {
        // With a zero quota the manager is never called; only the alert is shown.
        if (RecordingManager.quotaType == QuotaType.ZERO) {
            showDvrRequiredAlert(recordActionCallback)
            return
        }
        run(RecordingManager.startRecording(scheduleRequest.content), recordActionCallback, OPERATION_RECORD)
    }

    override fun release() {
        subscriptions.clear()
    }

    /**
     * observeOn puts the callback and the toast on the main thread, whatever thread the
     * Completable ends on. A null callback is allowed.
     */
    private fun run(action: Completable, callback: RecordActionCallback?, operation: Int) {
        subscriptions.add(action
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ callback?.onResult(true, operation) },
                        { e ->
                            showToastText(e.message ?: e.toString())
                            // The toast uses the exception's message, or its toString when the
                            // message is null.
                            callback?.onResult(false, operation)
                        }))
    }
}
