/*
 * Turns one chunk of program ids into one guide API request for those programs. The chunker's
 * owner supplies the API.
 */
package app.recording.loader

import app.common.csv
import com.symerex.client.rest.data.ProgramResponse
import rx.Observable
import rx.functions.Func1

/**
 * Requests the programs of one chunk of program ids from the owner's guide API.
 */
class ProgramsForChunkFunc(private val chunker: SearchHitsChunker) : Func1<List<String?>, Observable<ProgramResponse>> {
    /**
     * Null ids are dropped before the list is joined by csv(), so [p1, null, p2] asks for p1 and
     * p2 only.
     */
    override fun call(programIds: List<String?>): Observable<ProgramResponse> =
            chunker.owner.guideApi.getProgramByIds(programIds.filterNotNull().csv())
}
