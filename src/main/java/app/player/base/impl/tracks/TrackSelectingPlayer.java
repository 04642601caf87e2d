/*
 * Players that take an audio track preference and apply it while they play.
 */
package app.player.base.impl.tracks;

import app.player.base.audio.AudioTrackPreference;

/**
 * A player that can switch its audio track while playing.
 */
public interface TrackSelectingPlayer {
    void selectAudioTrack(AudioTrackPreference preference);
}
