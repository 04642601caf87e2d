/*
 * Rx mapping step that pairs one fixed program with each incoming Recording, and yields null
 * instead of a pair when the recording is null.
 */
package app.recording.loader

import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import kotlin.Pair
import rx.functions.Func1

class ProgramRecordingPairer<T, R>(val program: ProgramData) : Func1<Recording?, Pair<ProgramData, Recording>?> {

    override fun call(recording: Recording?): Pair<ProgramData, Recording>? {
        return recording?.let { Pair(program, it) }
    }
}
