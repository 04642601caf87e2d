/*
 * Keeps the app-wide lists of playback sessions and session listeners, and can stop every session.
 * SessionHandleImpl.close removes a session from the list and notifies the listeners.
 * stopAllSessions stops a snapshot of the sessions, and each stop finishes when SessionStopAction
 * sees the STOPPED state.
 */
package app.media.session

import android.support.v4.media.session.MediaSessionCompat
import app.player.PlayerStatus
import app.remotelog.EventTracker
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel

internal const val MEDIA_SESSION_FACTORY = "MediaSessionFactory"

object MediaSessionManager {

    val sessions = ArrayList<PlaybackSession>()
    val listeners = ArrayList<SessionListener>()

    fun addListener(listener: SessionListener) {
        listeners.add(listener)
        listeners.distinct()
    }

    /**
     * Scans a copy of the list, so the list can change during the scan; returns null when no
     * session has the token.
     */
    fun findSession(token: MediaSessionCompat.Token): PlaybackSession? {
        val current = ArrayList(sessions)
        for (s in current) {
            if (s.mediaSession.sessionToken == token) {
                return s
            }
        }
        return null
    }

    /**
     * Logs, then stops each session in a snapshot taken when this method is called, completing
     * once every per-session stop completes. With no sessions it completes right after the log.
     * Subscription happens on the main thread.
     */
    fun stopAllSessions(): rx.Completable {
        return rx.Completable.fromAction(StopAllSessionsAction)
                .andThen(rx.Observable.from(ArrayList(sessions)))
                .flatMapCompletable(StopSessionFunc)
                .toCompletable()
                .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
    }

    /**
     * Stops the controller and clears the global playing flag, then waits for the session to reach
     * STOPPED.
     */
    private object StopSessionFunc : rx.functions.Func1<Any?, rx.Completable> {
        override fun call(o: Any?): rx.Completable {
            val session = o as PlaybackSession
            session.controller.stop()
            PlayerStatus.getInstance().isPlaying = false
            return rx.Completable.fromEmitter(SessionStopAction(session))
        }
    }

    interface SessionListener {
        fun onSessionRemoved(session: PlaybackSession);

        fun onSessionAdded(session: PlaybackSession);
    }

    interface SessionHandle {
        val session: PlaybackSession

        fun close();

    }

    private object StopAllSessionsAction : rx.functions.Action0 {
        override fun call() {
            EventTracker.getInstance().log(MEDIA_SESSION_FACTORY, LogLevel.DEBUG, "stopAllSessions")
        }
    }

}
