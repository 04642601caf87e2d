/*
 * Pauses the current media player and reports any engine failure through the player's error path.
 */
package app.playback.internal;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.mediaengine.MediaException;

import app.player.base.MediaPlayer;
import app.remotelog.EventTracker;

public final class PausePlaybackTask implements Runnable {
    public final BasePlayer player;

    public PausePlaybackTask(BasePlayer basePlayer) {
        this.player = basePlayer;
    }

    @Override
    public final void run() {
        BasePlayer player = this.player;
        // The pause is counted before the null check. A request made with no media player is still
        // counted, unless reporting is suppressed.
        if (!player.suppressReporting) {
            EventTracker.getInstance().mediaStats.updateCount("pause");
        }
        EventTracker.getInstance().log(BasePlayer.TAG, EventConstants.LogLevel.VERBOSE, "pausePlayback()");
        MediaPlayer playbackInstance = player.mediaPlayer;
        if (playbackInstance != null) {
            try {
                playbackInstance.pause();
            } catch (MediaException e) {
                // A MediaException becomes a player error carrying its message and errno, not a
                // thrown exception.
                player.onPlayerError(e.getMessage(), e.getErrno());
            }
        }
    }
}
