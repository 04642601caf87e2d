/*
 * An immutable pair of the language and track type the user asked for, passed to players that can
 * switch audio tracks.
 */
package app.player.base.audio;

import com.symerex.client.mediaengine.MobiAudioTrackType;

/**
 * The audio track the user asked for: its language and its kind (stereo or surround, with or
 * without description).
 */
public class AudioTrackPreference {
    /**
     * Both fields are final, so a different choice needs a new preference.
     */
    public final String language;
    public final MobiAudioTrackType type;

    public AudioTrackPreference(String language, MobiAudioTrackType type) {
        this.language = language;
        this.type = type;
    }
}
