/*
 * Records a player error: it copies the player's stats into the shared MediaStats, logs the
 * message and code, and notifies listeners.
 */
package app.playback.internal;

import app.remotelog.EventTracker;

public final class UpdateStatsTask implements Runnable {
    public final BasePlayer player;
    public final String message;
    public final long errorCode;

    public UpdateStatsTask(BasePlayer player, String message, long errorCode) {
        this.player = player;
        this.message = message;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        BasePlayer player = this.player;
        String message = this.message;
        long errorCode = this.errorCode;
        // Stats are updated before the log and the notification, so the error they describe sees
        // the latest counters.
        EventTracker.getInstance().mediaStats.update(player.stats);
        player.logError(message, errorCode);
        // The third argument is always null on this path.
        player.notifyError(message, errorCode, null);
    }
}
