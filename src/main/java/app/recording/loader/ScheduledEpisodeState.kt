/*
 * Resolves the program and recording behind a ContentData and answers whether the item is upcoming
 * or currently recording. The recording comes from the content first, or else from the manager's
 * lookup by the program's id. Construction throws when neither a program nor a recording can be
 * found.
 */
package app.recording.loader

import app.text.TextBuilder
import app.util.TimeUtils
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording

class ScheduledEpisodeState(val content: ContentData, mgr: RecordingManager) {
    open val program: ProgramData? = content.programData
    /**
     * Resolved once at construction, so later changes in the manager are not reflected here.
     */
    open val recording: Recording? = content.recording
            ?: program?.let { mgr.getRecordingByProgram(it.id) }

    init {
        if (program == null && recording == null) {
            throw IllegalStateException(TextBuilder.withValue(
                    "Program and Recording unavailable!: ", content))
        }
    }

    val isUpcoming: Boolean
        get() {
            // A present recording decides alone: it is upcoming while in progress, or when its
            // status equals "scheduled" ignoring case. Only when there is no recording does the
            // program's start time decide. With neither, the result is false.
            return recording?.let {
                isRecordingInProgress
                || "scheduled".equals(it.recording_status, ignoreCase = true)
            } ?: program?.let {
                val isFuture = it.start_time > TimeUtils.currentTimestamp()
                isFuture
            } ?: false
        }

    val isRecordingInProgress: Boolean
        get() {
            return recording?.let {
                // In progress only while the recording is ongoing and end_time is more than 300
                // units of currentTimestamp away. For example, with now at 1000, an end_time of
                // 1300 does not count and 1301 does.
                RecordingUtils.isOngoing(it) &&
                        (it.end_time > TimeUtils.currentTimestamp() + 300)
            } ?: false
        }
}
