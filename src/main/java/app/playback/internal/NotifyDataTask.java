/*
 * Runnable that hands one block of raw bytes to every registered listener through onRawData.
 */
package app.playback.internal;

import app.playback.policy.PlaybackListener;

public final class NotifyDataTask implements Runnable {
    public final BasePlayer player;
    public final byte[] data;

    public NotifyDataTask(BasePlayer basePlayer, byte[] data) {
        this.player = basePlayer;
        this.data = data;
    }

    @Override
    public final void run() {
        BasePlayer player = this.player;
        byte[] data = this.data;
        // The array is passed on as is, so every listener sees the same array instance.
        for (PlaybackListener listener : player.mListeners) {
            listener.onRawData(data);
        }
    }
}
