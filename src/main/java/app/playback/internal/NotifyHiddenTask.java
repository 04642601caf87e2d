/*
 * Runnable that calls the no-argument onPlaybackStarted on every registered listener.
 */
package app.playback.internal;

import app.playback.policy.PlaybackListener;

public final class NotifyHiddenTask implements Runnable {
    public final BasePlayer player;

    public NotifyHiddenTask(BasePlayer basePlayer) {
        this.player = basePlayer;
    }

    @Override
    public final void run() {
        for (PlaybackListener listener : player.mListeners) {
            listener.onPlaybackStarted();
        }
    }
}
