/*
 * Error callback for usage summary loading. It logs the throwable, possibly null, at error level
 * under RecordingManager's log tag, with a message stating that retries and fallbacks were
 * exhausted.
 */
package app.recording.loader

import app.remotelog.EventTracker
import app.text.TextBuilder
import com.symerex.client.connect.core.log.event.EventConstants
import com.symerex.client.connect.core.recording.RecordingManager
import rx.functions.Action1

object UsageSummaryErrorLogger : Action1<Throwable> {
    override fun call(t: Throwable?) {
        EventTracker.getInstance().log(RecordingManager.LOG_TAG, EventConstants.LogLevel.ERROR,
                TextBuilder.withThrowable("Failed to load usage summary " +
                        "after all attempts to retry/fallback: ", t))
    }
}
