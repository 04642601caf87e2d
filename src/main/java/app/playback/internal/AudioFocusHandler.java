/*
 * Requests music-stream audio focus for a player and answers focus changes by posting pause or
 * resume tasks to the player's main handler. This way the player is only touched on its own
 * thread. After release, which detaches the player and the audio manager, focus changes are
 * ignored and requests return false.
 */
package app.playback.internal;

import android.content.Context;
import android.media.AudioManager;

/**
 * Holds audio focus for a player: pauses it when focus is lost and resumes it when focus comes
 * back. A handler made for a player without audio focus never asks for it.
 */
public class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Whether the handler is released when its player stops.
     */
    public static boolean releaseOnStop = true;

    public AudioManager audioManager;
    public BasePlayer player;
    public final boolean enabled;

    public AudioFocusHandler(Context context, BasePlayer player, boolean enabled) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.player = player;
        this.enabled = enabled;
    }

    public boolean requestFocus() {
        // A disabled handler, or one already released, returns false without asking the system.
        if (!enabled || audioManager == null) {
            return false;
        }
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // The player is read once into a local, so a concurrent release cannot null it between the
        // check and the post.
        BasePlayer current = player;
        if (current == null) {
            return;
        }
        // Only loss, transient loss and gain act; ducking and any other change code are ignored.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            current.mainHandler.post(new PausePlaybackTask(current));
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            current.mainHandler.post(new ResumePlaybackTask(current));
        }
    }

    public void release() {
        player = null;
        audioManager = null;
    }
}
