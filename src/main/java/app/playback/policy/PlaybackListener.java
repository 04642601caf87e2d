package app.playback.policy;

import app.controls.commands.PlaybackCommand;
import app.playback.policy.timing.PlaybackTiming;
import app.player.base.errors.PlayerError;
import app.player.base.tracks.Track;

import java.util.List;

/**
 * Callbacks for playback state, timing, tracks and errors from the player.
 */
public interface PlaybackListener {
    void onPlaybackStarted();

    void onTimingChanged(PlaybackTiming timing);

    /**
     * Receives raw data from the stream as bytes.
     */
    void onDataReceived(byte[] data);

    void onTracksChanged(List<Track> tracks, Track currentTrack);

    void onProgressUpdate(long currentPosition, long duration);

    void onPlaybackPaused();

    void onPlaybackResumed();

    void onPlaybackEnded();

    void onPlaybackError();

    void onPlayerError(PlayerError error, PlaybackTiming timing);

    void onStreamInfo(String playbackUrl, long duration, String startDate);

    void onPlaybackCommand(PlaybackCommand command);

    void onPlaybackPositionUpdate(long position);

    void onStopped();
}
