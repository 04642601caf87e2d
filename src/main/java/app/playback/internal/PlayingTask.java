/*
 * Calls onPlaying on each of the player's listeners, in the list's iteration order, when run.
 */
package app.playback.internal;

import app.playback.policy.PlaybackListener;

/**
 * Tells every listener that playback is playing.
 */
public final class PlayingTask implements Runnable {
    public final BasePlayer player;

    public PlayingTask(BasePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        for (PlaybackListener listener : player.mListeners) {
            listener.onPlaying();
        }
    }
}
