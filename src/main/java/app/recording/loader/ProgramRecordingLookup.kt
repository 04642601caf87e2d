package app.recording.loader

import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.rest.data.Recording
import rx.Observable
import rx.functions.Func1
import rx.schedulers.Schedulers

/**
 * Loads the recording for a program on the IO scheduler, so callers do not block their own thread.
 */
object ProgramRecordingLookup : Func1<String, Observable<Recording>> {
    override fun call(programId: String): Observable<Recording> {
        return RecordingManager.loadRecordingForProgram(programId)
                .subscribeOn(Schedulers.io())
    }
}
