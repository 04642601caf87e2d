/*
 * Runnable that calls onShown on every registered listener.
 */
package app.playback.internal;

import app.playback.policy.PlaybackListener;

public final class NotifyShownTask implements Runnable {
    public final BasePlayer player;

    public NotifyShownTask(BasePlayer basePlayer) {
        this.player = basePlayer;
    }

    @Override
    public final void run() {
        for (PlaybackListener listener : player.mListeners) {
            listener.onShown();
        }
    }
}
