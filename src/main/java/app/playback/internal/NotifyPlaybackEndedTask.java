/*
 * Runnable that calls onPlaybackPaused on every registered listener.
 */
package app.playback.internal;

import app.playback.policy.PlaybackListener;

public final class NotifyPlaybackEndedTask implements Runnable {
    public final BasePlayer player;

    public NotifyPlaybackEndedTask(BasePlayer basePlayer) {
        this.player = basePlayer;
    }

    @Override
    public final void run() {
        for (PlaybackListener listener : player.mListeners) {
            listener.onPlaybackPaused();
        }
    }
}
