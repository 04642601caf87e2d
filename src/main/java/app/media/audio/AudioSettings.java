/*
 * One static, app-wide slot for the preferred audio track that callers read and write directly.
 */
package app.media.audio;

import app.player.base.audio.AudioTrackPreference;

/**
 * The audio track the user last asked for; null until they ask.
 */
public final class AudioSettings {
    public static AudioTrackPreference preferredTrack;

    private AudioSettings() {
    }
}
