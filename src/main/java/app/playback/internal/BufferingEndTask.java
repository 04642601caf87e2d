/*
 * Closes a buffering period opened by BufferingStartTask. The elapsed time is appended to the
 * stats, and the start mark is reset to 0 so that the next start can set it again.
 */
package app.playback.internal;

import app.playback.policy.PlaybackListener;
import app.playback.stats.PlaybackStats;
import app.util.TimeUtils;

/**
 * Records how long the buffering period lasted, disarms the stall watchdog and tells the
 * listeners.
 */
public final class BufferingEndTask implements Runnable {
    public final BasePlayer player;

    public BufferingEndTask(BasePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        PlaybackStats stats = player.stats;
        // A mark of 0 means no period is open, so an end without a start records nothing.
        if (stats != null && stats.bufferingStartMs > 0L) {
            stats.bufferingDurations.add(TimeUtils.currentTimeMillis() - stats.bufferingStartMs);
            stats.bufferingStartMs = 0L;
        }
        // Cancelling stops the stall error from firing once data flows again.
        player.stallWatchdog.cancel();
        for (PlaybackListener listener : player.mListeners) {
            listener.onBufferingEnd();
        }
    }
}
