/*
 * Asks RecordingManager to perform the "cancel" action on a recording, with null as the second
 * argument, and returns its result unchanged.
 */
package app.recording.loader

import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.rest.data.Recording
import rx.functions.Func1

object RecordingCancel : Func1<Recording, Any> {
    override fun call(rec: Recording): Any {
        return RecordingManager.performRecordingAction(rec,
                null, "cancel")
    }
}
