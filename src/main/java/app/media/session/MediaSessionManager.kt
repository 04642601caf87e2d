package app.media.session

import android.support.v4.media.session.MediaSessionCompat
import app.player.PlayerStatus
import app.remotelog.EventTracker
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import rx.internal.operators.OnSubscribeFromIterable

internal const val MEDIA_SESSION_FACTORY = "MediaSessionFactory"

object MediaSessionManager {

    /**
     * Shared mutable lists; readers copy them before iterating so a session closing mid-loop does
     * not break iteration.
     */
    val sessions = ArrayList<PlaybackSession>()
    val listeners = ArrayList<SessionListener>()

    fun addListener(listener: SessionListener) {
        listeners.add(listener)
        c0.f.e_2.H(listeners)
    }

    fun findSession(token: MediaSessionCompat.Token): PlaybackSession? {
        val current = ArrayList(sessions)
        for (s in current) {
            if (s.mediaSession.b() == token) {
                return s
            }
        }
        return null
    }

    /**
     * Logs first, then stops every session from a snapshot of the list, waiting for each to reach
     * STOPPED before completing on the Android main thread.
     */
    fun stopAllSessions(): j0.i {
        return j0.i.f(j0.r(StopAllSessionsAction))
                .a(j0.u.W(OnSubscribeFromIterable(ArrayList(sessions))))
                .u(StopSessionFunc)
                .S()
                .B(j0.i0.b.a.a())
    }

    private object StopSessionFunc : j0.j0.f<Any?, Any?> {
        /**
         * Stops playback immediately and returns a completable that finishes once the session
         * reports STOPPED.
         */
        override fun call(o: Any?): Any? {
            val session = o as PlaybackSession
            session.controller.stop()
            PlayerStatus.getInstance().isPlaying = false
            return j0.i.r(SessionStopAction(session))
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

    private object StopAllSessionsAction : j0.j0.a {
        override fun call() {
            EventTracker.getInstance().log(MEDIA_SESSION_FACTORY, LogLevel.DEBUG, "stopAllSessions")
        }
    }

}
