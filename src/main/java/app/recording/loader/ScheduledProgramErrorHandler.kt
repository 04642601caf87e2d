/*
 * Error fallback that logs the failure at debug level and swaps it for an empty stream, so a
 * failed load of individually scheduled programs completes with no items.
 */
package app.recording.loader

import app.remotelog.EventTracker
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import rx.Observable
import rx.functions.Func1

object ScheduledProgramErrorHandler : Func1<Throwable, Observable<ContentData>?> {

    override fun call(err: Throwable?): Observable<ContentData>? {
        EventTracker.getInstance().log(SeriesRecordingRequest.TAG, LogLevel.DEBUG, "Failed to load individually scheduled programs: $err")
        return Observable.empty()
    }
}
