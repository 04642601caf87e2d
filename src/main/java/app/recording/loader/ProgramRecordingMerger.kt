/*
 * Pairs a fixed list of recordings with the programs in a ProgramResponse and emits one
 * ContentData per recording, in list order.
 */
package app.recording.loader

import app.ContentDataSourceFactory
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.ProgramResponse
import com.symerex.client.rest.data.Recording
import rx.Observable
import rx.functions.Func1

class ProgramRecordingMerger(private val recordings: List<Recording>)
    : Func1<ProgramResponse, Observable<ContentData>> {
    override fun call(response: ProgramResponse): Observable<ContentData> {
        // Indexes the programs by id for lookup. If two programs share an id, the later one wins.
        val programs = HashMap<String, ProgramData>().also {
            response.programs.forEach { program -> it.put(program.id, program) }
        }

        // Recordings drive the output. A recording whose program_id has no match gets null program
        // data, and programs that no recording points to are dropped.
        return Observable.from(recordings.map { rec ->
            ContentDataSourceFactory.createFromRecording(rec,
                    programs[rec.program_id])
        })
    }
}
