/*
 * Tears down a session once, then removes it from the shared registry and tells each listener.
 */
package app.media.session

import app.remotelog.EventTracker
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.media.session.State

class SessionHandleImpl(override val session: PlaybackSession) : MediaSessionManager.SessionHandle {
    override fun close() {
        // The stopping flag makes the teardown run once; a repeated close skips it but still
        // removes the session and notifies the listeners again.
        if (!session.stopping) {
            session.stopping = true

            session.controller.stop()

            session.mediaController.unregisterCallback(session.controller.callback)

            if (session.subscription != null) {
                session.subscription!!.unsubscribe()
                session.subscription = null
            }

            // Detach is subscribed without waiting for it to finish.
            session.player?.let { session.detachPlayer(it).subscribe() }

            session.pending.clear()
            session.mediaSession.release()
            session.mediaSession.setCallback(null, null)

            session.item = null
            // SessionStopAction and SessionStateListener treat STOPPED as the finished state.
            session.stateHolder.updateState(State.STOPPED)
        }
        MediaSessionManager.sessions.remove(session)
        EventTracker.getInstance().log(MEDIA_SESSION_FACTORY, LogLevel.DEBUG, "session $session removed, type ${session.sessionType}. Now size= ${MediaSessionManager.sessions.size}")
        MediaSessionManager.listeners.forEach { it.onSessionRemoved(session) }
    }
}
