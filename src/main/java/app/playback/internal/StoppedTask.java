/*
 * Calls onStopped on each of the player's listeners, in the list's iteration order, when run.
 */
package app.playback.internal;

import app.playback.policy.PlaybackListener;

/**
 * Tells every listener that playback has stopped.
 */
public final class StoppedTask implements Runnable {
    public final BasePlayer player;

    public StoppedTask(BasePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        for (PlaybackListener listener : player.mListeners) {
            listener.onStopped();
        }
    }
}
