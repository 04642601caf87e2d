/*
 * Posted to the main thread with an engine sample. It refreshes the media info from the stats when
 * they are present, then delivers the sample through NotifyListenersTask.
 */
package app.playback.internal;

import app.playback.stats.PlaybackStats;
import media.stats.EngineStats;

/**
 * On the main thread, refreshes the media info from the playback statistics and hands the
 * engine sample to the listeners.
 */
public final class MediaStatsTask implements Runnable {
    public final BasePlayer player;
    public final EngineStats engineStats;
    public final PlaybackStats stats;

    public MediaStatsTask(BasePlayer player, EngineStats engineStats, PlaybackStats stats) {
        this.player = player;
        this.engineStats = engineStats;
        this.stats = stats;
    }

    @Override
    public void run() {
        if (stats != null) {
            player.updateMediaInfo(stats);
        }
        // run is called directly instead of posted, so listeners get the sample in this same pass,
        // after the media info update.
        new NotifyListenersTask(player, engineStats, null).run();
    }
}
