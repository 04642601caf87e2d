/*
 * Callback contract for playback events: start, pause, resume, end and stop, buffering, progress
 * and position, timing, tracks and audio tracks, stream info, stats, raw data, alerts and several
 * forms of error. It declares only abstract methods with no defaults, so an implementer must
 * provide every one, even those it ignores.
 */
package app.playback.policy;

import app.controls.commands.PlaybackCommand;
import app.playback.policy.timing.PlaybackTiming;
import app.player.base.errors.PlayerError;
import app.player.base.tracks.Track;
import app.alerts.model.AlertModel;
import app.playback.internal.PlaybackEvent;
import app.playback.stats.PlaybackStats;
import app.player.base.stats.PlayerStats;
import app.player.base.tracks.TrackInfo;
import app.timing.TimingInfo;
import media.audio.AudioTrack;

import java.util.List;

public interface PlaybackListener {
    /**
     * Overloaded by onPlaybackStarted(PlaybackStats) further down; an implementer must provide
     * both.
     */
    void onPlaybackStarted();

    void onTimingChanged(PlaybackTiming timing);

    void onDataReceived(byte[] data);

    void onTracksChanged(List<Track> tracks, Track currentTrack);

    void onProgressUpdate(long currentPosition, long duration);

    void onPlaybackPaused();

    void onPlaybackResumed();

    void onPlaybackEnded();

    /**
     * Carries no detail; onPlayerError, onError and onPlaybackErrorEvent carry error data in other
     * forms.
     */
    void onPlaybackError();

    void onPlayerError(PlayerError error, PlaybackTiming timing);

    void onStreamInfo(String playbackUrl, long duration, String startDate);

    void onPlaybackCommand(PlaybackCommand command);

    void onPlaybackPositionUpdate(long position);

    void onStopped();

    void onPlaybackStarted(PlaybackStats stats);

    void onPlaying();

    void onShown();

    void onBufferingStart();

    void onBufferingEnd();

    void onError(String message, long code, String description);

    void onStatsUpdated(PlayerStats playerStats, TimingInfo timingInfo);

    void onRawData(byte[] data);

    void onAlertShown(AlertModel alert);

    void onTimingUpdated(TimingInfo info);

    void onTrackSelected(List<TrackInfo> tracks, TrackInfo track);

    void onBufferRange(long start, long end);

    void onAudioTracksChanged(List<AudioTrack> tracks, AudioTrack selected);

    void onStreamStopped(String stopReason, long positionMs, String message);

    void onPlaybackErrorEvent(PlaybackEvent event);
}
