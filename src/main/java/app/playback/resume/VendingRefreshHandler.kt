/*
 * After a vending refresh succeeds, checks whether the content that is playing is still allowed,
 * and stops background playback if it is not. The content and both fragments come from
 * PlaybackDependencies, and the playback state comes from the current media session.
 */
package app.playback.resume

import android.os.RemoteException
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.epg.helpers.ErrorNotifier
import app.playback.policy.MediaSessionManager
import app.remotelog.EventTracker
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.log.event.payload.MediaStats
import rx.functions.Action1

class VendingRefreshHandler<T> (
        val owner: PlaybackDependencies)
    : Action1<Boolean> {

    /**
     * When the result is false, nothing is read and playback is left alone.
     */
    override fun call(success: Boolean) {
        if (success) {
            EventTracker.getInstance().log(TAG, LogLevel.DEBUG, "Vending refresh timer onVendingRefreshDone")

            val video = owner.tvController.experience.contentData
            var state = 0
            val sessionToken = MediaSessionManager.getInstance().getMediaSessionToken()
            try {
                val context = owner.context
                val controller = sessionToken?.let { MediaControllerCompat(context, it) }
                val playbackState = controller?.playbackState
                // With no session token or no playback state, state stays 0, which is not
                // STATE_PLAYING, so nothing is stopped; a paused session is also never stopped.
                state = playbackState?.getState() ?: 0

            } catch (e1: RemoteException) {
                // the state keeps its default value
            }

            // stop playback when the playing content no longer passes the check
            if (state == PlaybackStateCompat.STATE_PLAYING && video != null) {
                if (!ErrorNotifier.isContentAllowed(video, owner.context)) {
                    val mediaStats = EventTracker.getInstance().mediaStats
                    // The end reason goes into the shared media stats before stopPlayback, so
                    // anything that reads the stats during the stop already sees it.
                    mediaStats.VideoEndReason = MediaStats.EndReason.SYSTEM_INTERRUPT.toString()
                    mediaStats.VideoEndReasonDetail = "subscription_changed"
                    owner.bgPlaybackFragment.stopPlayback()
                }
            }

        }
    }


    companion object {
        private const val TAG = "VendingRefresh"
    }
}
