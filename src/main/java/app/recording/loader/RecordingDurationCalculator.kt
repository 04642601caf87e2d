/*
 * Rx mapping step that gives a recording's duration. For completed, discontinuity or partial
 * recordings it is end minus start; for ongoing ones it is now minus start plus any numeric
 * post-roll; for every other status it is 0. A null recording throws.
 */
package app.recording.loader

import app.common.isNumeric
import app.util.TimeUtils
import com.symerex.client.rest.data.Recording
import rx.functions.Func1

object RecordingDurationCalculator : Func1<Recording, Long> {

    override fun call(recording: Recording?): Long {
        var duration = when (recording!!.recording_status) {
            "completed", "discontinuity", "partial" -> recording.recording_end_time - recording.recording_start_time
            else -> 0L
        }
        // Ongoing recordings count up to now, plus any post-roll
        if (recording.recording_status == "ongoing") {
            // Example: an ongoing recording with now 1000, start 400 and post_roll_duration "120"
            // gives 600 + 120 = 720; a non-numeric post-roll adds nothing.
            duration = TimeUtils.now() - recording.recording_start_time
            if (recording.post_roll_duration.isNumeric()) {
                duration += recording.post_roll_duration.toLong()
            }
        }
        return duration
    }
}
