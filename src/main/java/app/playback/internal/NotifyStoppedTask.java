/*
 * Runnable that calls onPlaybackError on every registered listener.
 */
package app.playback.internal;

import app.playback.policy.PlaybackListener;

public final class NotifyStoppedTask implements Runnable {
    public final BasePlayer player;

    public NotifyStoppedTask(BasePlayer basePlayer) {
        this.player = basePlayer;
    }

    @Override
    public final void run() {
        for (PlaybackListener listener : player.mListeners) {
            listener.onPlaybackError();
        }
    }
}
