/*
 * Reports a finished seek to the player's listeners as a plain position update.
 */
package app.playback.internal;

import app.playback.policy.PlaybackListener;

/**
 * Tells every listener the position a seek went to; origin and target are in seconds, listeners
 * get milliseconds.
 */
public final class SeekedTask implements Runnable {
    public final BasePlayer player;
    public final long origin;
    public final long target;

    public SeekedTask(BasePlayer player, long origin, long target) {
        this.player = player;
        this.origin = origin;
        this.target = target;
    }

    @Override
    public void run() {
        for (PlaybackListener listener : player.mListeners) {
            // The target is converted from seconds to milliseconds: a seek to 90 s reaches
            // listeners as 90000.
            listener.onPlaybackPositionUpdate(target * 1000L);
        }
    }
}
