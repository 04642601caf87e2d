/*
 * Flattens a ProgramResponse into an Observable that emits its programs one by one.
 * SearchHitsChunker uses it between the per-chunk fetch and ProgramDataMapper.
 */
package app.recording.loader

import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.ProgramResponse
import rx.Observable
import rx.functions.Func1

object ProgramsExtractor : Func1<ProgramResponse, Observable<ProgramData>> {
    override fun call(response: ProgramResponse): Observable<ProgramData> {
        return Observable.from(response.programs)
    }
}
