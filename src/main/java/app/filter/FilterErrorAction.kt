package app.filter

import app.remotelog.EventTracker
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel

internal object FilterErrorAction : j0.j0.b<Throwable> {
    /**
     * Only logs the failure; the active genre stays as it was.
     */
    override fun call(throwable: Throwable) {
        EventTracker.getInstance().log("FilterModel", LogLevel.ERROR, "Failed to switch genre. $throwable")
    }
}
