/*
 * Supplier that gathers the program ids of the request's series recordings and returns the
 * past-programs Observable for those ids.
 */
package app.recording.loader

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.rest.data.Recording
import rx.Observable
import rx.functions.Func0

class RecordingProgramLoader<R>(
        val request: SeriesRecordingRequest
) : Func0<Observable<ContentData>> {
    override fun call(): Observable<ContentData> {
        // This lookup runs on each call() rather than at construction, so it sees the current
        // recordings.
        val recordings: Iterable<Recording> = RecordingUtils.getRecordingsForSeries(request.seriesId)
        val programIds = recordings.map { it.program_id }

        return RecordingManager.getPastProgramsObservable(programIds)
    }
}
