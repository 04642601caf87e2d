/*
 * Keeps one preferred audio track in a static field that every caller of the class shares.
 */
package app.playback.audio;

import media.audio.AudioTrack;

/**
 * The audio track the user prefers; null when they have not chosen.
 */
public final class AudioPreferences {
    public static AudioTrack preferredTrack;

    private AudioPreferences() {
    }
}
