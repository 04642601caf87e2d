/*
 * Splits the hit strings into groups of at most 100, fetches programs per group through
 * ProgramsForChunkFunc, and emits each program as ContentData.
 */
package app.recording.loader

import com.symerex.client.rest.data.Recording
import rx.Observable
import rx.functions.Func1

class SearchHitsChunker(val owner: GuideApiHolder) : Func1<List<String?>, Any> {
    override fun call(hits: List<String?>): Any {
        if (hits.isNotEmpty()) {
            // For example, 250 hits give chunks of 100, 100 and 50. Empty input skips fetching and
            // returns an empty Observable.
            val chunks = hits.chunked(100)
            return Observable.from(chunks)
            .flatMap(ProgramsForChunkFunc(this))
            .flatMap(ProgramsExtractor)
            .map(ProgramDataMapper)
        } else {
            return Observable.empty<Recording>()
        }
    }
}
