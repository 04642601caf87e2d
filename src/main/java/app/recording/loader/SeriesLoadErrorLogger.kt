/*
 * Error callback for series recording loading. It logs the throwable, which may be null, at error
 * level under the "RecordingLoader" tag and does not rethrow.
 */
package app.recording.loader

import app.remotelog.EventTracker
import app.text.TextBuilder
import com.symerex.client.connect.core.log.event.EventConstants
import rx.functions.Action1

object SeriesLoadErrorLogger : Action1<Throwable> {
    override fun call(t: Throwable?) {
        EventTracker.getInstance().log("RecordingLoader",
                EventConstants.LogLevel.ERROR,
                TextBuilder.withThrowable("Error loading series recordings ", t))
    }
}
