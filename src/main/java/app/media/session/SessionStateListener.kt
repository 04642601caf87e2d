/*
 * Waits for a session stop requested by SessionStopAction. On every playback state change it
 * checks the session's own state holder; the Android state is only logged. Once the state holder
 * reads STOPPED, the listener unregisters itself and completes the emitter, so later changes are
 * ignored.
 */
package app.media.session

import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.remotelog.EventTracker
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.media.session.State

class SessionStateListener(val owner: SessionStopAction, val subscriber: rx.CompletableEmitter) : MediaControllerCompat.Callback() {
    override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
        EventTracker.getInstance().log(MEDIA_SESSION_FACTORY, LogLevel.DEBUG, "playback state changed, android session state == {}, internal session state == {}", state?.state, owner.session.stateHolder.state.name)
        if (owner.session.stateHolder.state === State.STOPPED) {
            EventTracker.getInstance().log(MEDIA_SESSION_FACTORY, LogLevel.DEBUG, "session in stopped state, call onCompleted")
            owner.session.mediaController.unregisterCallback(this)
            subscriber.onCompleted()
        }
    }
}
