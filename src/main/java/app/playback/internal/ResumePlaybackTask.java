/*
 * Resumes playback when no blackout is shown. It resumes a paused player after requesting audio
 * focus, or starts again from the stored start position if no media player exists.
 */
package app.playback.internal;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.mediaengine.MediaException;
import com.symerex.client.mediaengine.PlayerState;

import app.player.base.MediaPlayer;
import app.remotelog.EventTracker;

public final class ResumePlaybackTask implements Runnable {
    public final BasePlayer player;

    public ResumePlaybackTask(BasePlayer basePlayer) {
        this.player = basePlayer;
    }

    @Override
    public final void run() {
        BasePlayer player = this.player;
        // A non-null surfaceView means ShowBlackoutTask has a blackout up. Only HideBlackoutTask
        // clears it, and until then resume requests are ignored.
        if (player.surfaceView != null) {
            EventTracker.getInstance().log(BasePlayer.TAG, EventConstants.LogLevel.DEBUG,
                    "not resuming playback as we are currently blacked out");
        } else {
            EventTracker.getInstance().log(BasePlayer.TAG, EventConstants.LogLevel.VERBOSE,
                    "resumePlayback playbackInstance:{}", player.mediaPlayer);
            MediaPlayer playbackInstance = player.mediaPlayer;
            // A player that exists but is not PAUSED, for example one already playing, matches
            // neither branch, so the request does nothing.
            if (playbackInstance != null && playbackInstance.getState() == PlayerState.PAUSED) {
                try {
                    // Focus is requested before resume so that sound does not start without focus.
                    // A MediaException from either call is reported as a player error.
                    player.audioFocusHandler.requestFocus();
                    player.mediaPlayer.resume();
                } catch (MediaException e) {
                    player.onPlayerError(e.getMessage(), e.getErrno());
                }
            } else if (player.mediaPlayer == null) {
                // No instance exists, so the stored playbackInfo is replayed from scratch at normal
                // speed.
                player.startPlayback(player.params.getStartPosition(), 1.0F);
            }
        }
    }
}
