/*
 * Stall task that the buffering start arms. If the player still has an engine instance and is not
 * terminated, it logs the stall and reports it as a player error with HTTP 408 as the code.
 */
package app.playback.internal;

import com.symerex.client.connect.core.log.event.EventConstants;

import java.net.HttpURLConnection;

import app.remotelog.EventTracker;

/**
 * Fires when the player has buffered for longer than {@link #STALL_TIMEOUT_MS} and reports the
 * stall as a player error.
 */
public final class Watchdog implements Runnable {
    public static final long STALL_TIMEOUT_MS = 30_000L;

    public final BasePlayer player;

    public Watchdog(BasePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        // A player that is already stopped or terminated when the timer fires is left alone.
        if (player.mediaPlayer == null || player.terminated) {
            return;
        }
        EventTracker.getInstance().log(BasePlayer.TAG, EventConstants.LogLevel.ERROR,
                "playback stalled for {} ms", STALL_TIMEOUT_MS);
        player.onPlayerError("Playback stalled", HttpURLConnection.HTTP_CLIENT_TIMEOUT);
    }
}
