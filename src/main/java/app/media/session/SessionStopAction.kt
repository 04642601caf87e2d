/*
 * Body of the per-session stop Completable: it completes at once when the session is already
 * STOPPED, otherwise it listens for the stop and asks the session to stop.
 */
package app.media.session

import app.remotelog.EventTracker
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.media.session.State

class SessionStopAction(val session: PlaybackSession) : rx.functions.Action1<rx.CompletableEmitter> {
    override fun call(subscriber: rx.CompletableEmitter) {
        if (session.stateHolder.state === State.STOPPED) {
            EventTracker.getInstance().log(MEDIA_SESSION_FACTORY, LogLevel.DEBUG, "session already stopped, call onCompleted")
            subscriber.onCompleted()
        } else {
            // The listener is registered before stop is sent so it sees the resulting state
            // changes.
            session.mediaController.registerCallback(SessionStateListener(this, subscriber), null)
            session.mediaController.transportControls.stop()
        }
    }
}
