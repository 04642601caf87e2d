/*
 * Rx action that tears a player down after it stops. It drops the media player, resets state,
 * detaches the HDMI listener and the audio focus handler, and then tells each listener onStopped
 * before it empties the listener list.
 */
package app.playback.internal;

import android.media.AudioManager;
import android.os.Build;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.media.playback.PlaybackHDMIListener;

import app.playback.policy.PlaybackListener;
import app.remotelog.EventTracker;
import rx.functions.Action0;

public final class CleanupPlayerTask implements Action0 {
    public final BasePlayer player;

    public CleanupPlayerTask(BasePlayer basePlayer) {
        this.player = basePlayer;
    }

    @Override
    public final void call() {
        BasePlayer player = this.player;
        EventTracker.getInstance().log(BasePlayer.TAG, EventConstants.LogLevel.INFO,
                "cleanPlayerOnStopped setting mPlaybackInstance null");
        // mediaPlayer is cleared before resetState runs. ResumePlaybackTask treats a null
        // mediaPlayer as a cue to start over from the stored start position.
        player.mediaPlayer = null;
        player.resetState();
        PlaybackHDMIListener hdmiListener = player.hdmiListener;
        if (hdmiListener != null) {
            // registerAudioDeviceCallback only exists from API 23, so on older devices there is no
            // audio device callback to remove.
            if (Build.VERSION.SDK_INT >= 23 && hdmiListener.audioDeviceCallback != null) {
                AudioManager audioManager = (AudioManager) hdmiListener.context.getSystemService("audio");
                if (audioManager != null) {
                    audioManager.unregisterAudioDeviceCallback(hdmiListener.audioDeviceCallback);
                }
            }
            try {
                // Android throws IllegalArgumentException for a receiver that is not registered.
                // Catching it lets cleanup continue, and the finally block still clears the
                // listener.
                hdmiListener.context.unregisterReceiver(hdmiListener);
            } catch (IllegalArgumentException e) {
                // receiver was not registered
            } finally {
                hdmiListener.clear();
            }
            player.hdmiListener = null;
        }
        AudioFocusHandler audioFocusHandler = player.audioFocusHandler;
        if (audioFocusHandler != null) {
            AudioManager audioManager = audioFocusHandler.audioManager;
            if (audioManager != null) {
                audioManager.abandonAudioFocus(audioFocusHandler);
            }
            // Focus is always abandoned, but the handler is released only when the static
            // releaseOnStop flag is set.
            if (AudioFocusHandler.releaseOnStop) {
                audioFocusHandler.release();
            }
            player.audioFocusHandler = null;
        }
        player.started = false;
        for (PlaybackListener listener : player.mListeners) {
            listener.onStopped();
        }
        // The list is cleared after the loop, so every listener registered at this point hears
        // onStopped once and then receives nothing further from this player.
        player.mListeners.clear();
    }
}
