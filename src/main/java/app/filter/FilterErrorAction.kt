/*
 * Logs errors from FilterModel's genre stream at error level; after an error, that Rx subscription
 * has ended.
 */
package app.filter

import app.remotelog.EventTracker
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import rx.functions.Action1

internal object FilterErrorAction : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        EventTracker.getInstance().log("FilterModel", LogLevel.ERROR, "Failed to switch genre. $throwable")
    }
}
