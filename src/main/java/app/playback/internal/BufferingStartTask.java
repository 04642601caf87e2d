/*
 * Opens a buffering period in the stats and restarts the stall countdown, which lasts 30 seconds;
 * BufferingEndTask closes both.
 */
package app.playback.internal;

import app.playback.policy.PlaybackListener;
import app.playback.stats.PlaybackStats;
import app.util.TimeUtils;

/**
 * Marks the start of a buffering period, arms the stall watchdog and tells the listeners.
 */
public final class BufferingStartTask implements Runnable {
    public final BasePlayer player;

    public BufferingStartTask(BasePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        PlaybackStats stats = player.stats;
        // Only the first start of a period sets the mark, so repeated starts keep the original
        // time, while the watchdog is still rescheduled from each one.
        if (stats != null && stats.bufferingStartMs == 0L) {
            stats.bufferingStartMs = TimeUtils.currentTimeMillis();
        }
        player.stallWatchdog.schedule(Watchdog.STALL_TIMEOUT_MS);
        for (PlaybackListener listener : player.mListeners) {
            listener.onBufferingStart();
        }
    }
}
