/*
 * Logs a failed logout as an error event under the menu tag, in the form of an RxJava callback
 * that takes the Throwable.
 */
package app.menu

import app.remotelog.EventTracker
import com.symerex.client.connect.core.log.event.EventConstants
import rx.functions.Action1

object LogoutErrorLogger : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        EventTracker.getInstance().log(MenuLogTags.TAG, EventConstants.LogLevel.ERROR, "Failed to logout with error: $throwable")
    }
}
