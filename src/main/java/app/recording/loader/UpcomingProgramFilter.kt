/*
 * Keeps search hits whose program starts after TimeUtils.nowWithOffset(5); hits with no result or
 * no program are dropped.
 */
package app.recording.loader

import app.util.TimeUtils
import com.symerex.client.rest.data.SearchHitDetails
import rx.functions.Func1

object UpcomingProgramFilter : Func1<SearchHitDetails, Boolean> {
    override fun call(hitDetails: SearchHitDetails): Boolean {
        return hitDetails.result?.program?.let { program -> program.start_time > TimeUtils.nowWithOffset(5) } ?: false
    }
}
