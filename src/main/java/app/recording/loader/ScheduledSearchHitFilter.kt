/*
 * Keeps only search hits that have a program starting later than TimeUtils.futureTimestamp(5).
 * Hits without a result or without a program are dropped.
 */
package app.recording.loader

import app.util.TimeUtils
import com.symerex.client.rest.data.SearchHitDetails
import rx.functions.Func1

object ScheduledSearchHitFilter : Func1<SearchHitDetails, Boolean> {
    override fun call(hit: SearchHitDetails): Boolean {
        val program = hit.result?.program
        return hit.result != null && program != null
                && program.start_time > TimeUtils.futureTimestamp(5)
    }
}
