/*
 * Handles the end of content. It marks the player ended, records END_OF_MEDIA as the end reason
 * unless reporting is suppressed, tells listeners, and then stops playback.
 */
package app.playback.internal;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.log.event.payload.MediaStats;

import app.playback.policy.PlaybackListener;
import app.remotelog.EventTracker;

public final class EndOfMediaTask implements Runnable {
    public final BasePlayer player;

    public EndOfMediaTask(BasePlayer basePlayer) {
        this.player = basePlayer;
    }

    @Override
    public final void run() {
        BasePlayer player = this.player;
        player.ended = true;
        // The shared MediaStats singleton is left untouched for suppressed players, so their end
        // does not overwrite the main session's reason.
        if (!player.suppressReporting) {
            MediaStats mediaStats = EventTracker.getInstance().mediaStats;
            MediaStats.EndReason endReason = MediaStats.EndReason.END_OF_MEDIA;
            mediaStats.VideoEndReason = endReason.toString();
            mediaStats.VideoEndReasonDetail = "content_ended";
        }
        for (PlaybackListener listener : player.mListeners) {
            // Listeners hear onPlaybackEnded before stopPlayback starts the stop path.
            listener.onPlaybackEnded();
        }
        EventTracker.getInstance().log(BasePlayer.TAG, EventConstants.LogLevel.VERBOSE,
                "onEndOfMedia() calling stopPlayback()");
        player.stopPlayback();
    }
}
