/*
 * Maps a program ID to RecordingManager's Single for that program's recording.
 */
package app.recording.loader

import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.rest.data.Recording
import rx.Single
import rx.functions.Func1
import rx.schedulers.Schedulers

object ProgramRecordingLookup : Func1<String, Single<Recording>> {
    override fun call(programId: String): Single<Recording> {
        // subscribeOn moves the subscription, and so the lookup, onto the io scheduler instead of
        // the subscribing thread.
        return RecordingManager.loadRecordingForProgram(programId)
                .subscribeOn(Schedulers.io())
    }
}
