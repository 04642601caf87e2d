/*
 * Runnable that carries one stats and timing snapshot and delivers it to each listener.
 */
package app.playback.internal;

import app.player.base.stats.PlayerStats;
import app.playback.policy.PlaybackListener;
import app.timing.TimingInfo;

public final class NotifyListenersTask implements Runnable {
    public final BasePlayer player;
    public final PlayerStats stats;
    public final TimingInfo timing;

    public NotifyListenersTask(BasePlayer basePlayer, PlayerStats playerStats, TimingInfo timingInfo) {
        this.player = basePlayer;
        this.stats = playerStats;
        this.timing = timingInfo;
    }

    @Override
    public final void run() {
        BasePlayer player = this.player;
        PlayerStats stats = this.stats;
        TimingInfo timing = this.timing;
        // Every listener receives the values captured at construction, even if the player's stats
        // have changed since.
        for (PlaybackListener listener : player.mListeners) {
            listener.onStatsUpdated(stats, timing);
        }
    }
}
