/*
 * Implements every PlaybackListener callback as an empty method. An instance ignores all player
 * events, and a subclass can override just the callbacks it handles.
 */
package app.playback.internal;

import java.util.List;

import app.alerts.model.AlertModel;
import app.controls.commands.PlaybackCommand;
import app.playback.policy.timing.PlaybackTiming;
import app.playback.stats.PlaybackStats;
import app.player.base.errors.PlayerError;
import app.player.base.tracks.Track;
import media.audio.AudioTrack;
import app.player.base.stats.PlayerStats;
import app.player.base.tracks.TrackInfo;
import app.playback.policy.PlaybackListener;
import app.timing.TimingInfo;

public class EmptyPlaybackListener implements PlaybackListener {
    /**
     * Two onPlaybackStarted overloads exist. NotifyHiddenTask calls this no-argument one, while
     * the PlaybackStats overload below is reached by other callers.
     */
    @Override
    public void onPlaybackStarted() {

    }

    /**
     * NotifyPlaybackEndedTask delivers this callback, not onPlaybackEnded.
     */
    @Override
    public void onPlaybackPaused() {

    }

    /**
     * EndOfMediaTask sends this before it calls stopPlayback.
     */
    @Override
    public void onPlaybackEnded() {

    }

    /**
     * NotifyStoppedTask delivers this callback.
     */
    @Override
    public void onPlaybackError() {

    }

    @Override
    public void onPlaybackPositionUpdate(long position) {

    }

    @Override
    public void onStatsUpdated(PlayerStats playerStats, TimingInfo timingInfo) {

    }

    @Override
    public void onRawData(byte[] data) {

    }

    @Override
    public void onAlertShown(final AlertModel alert) {

    }

    @Override
    public void onTimingUpdated(TimingInfo info) {

    }

    @Override
    public void onTrackSelected(List<TrackInfo> tracks,  TrackInfo track) {

    }

    @Override
    public void onBufferRange(long start, long end) {

    }

    @Override
    public void onTimingChanged(PlaybackTiming timing) {

    }

    @Override
    public void onDataReceived(byte[] data) {

    }

    @Override
    public void onTracksChanged(List<Track> tracks, Track currentTrack) {

    }

    @Override
    public void onProgressUpdate(long currentPosition, long duration) {

    }

    @Override
    public void onPlaybackResumed() {

    }

    @Override
    public void onPlayerError(PlayerError error, PlaybackTiming timing) {

    }

    @Override
    public void onStreamInfo(String playbackUrl, long duration, String startDate) {

    }

    @Override
    public void onPlaybackCommand(PlaybackCommand command) {

    }

    /**
     * CleanupPlayerTask sends this just before it clears the player's listener list, so it is the
     * last callback a listener gets from that player.
     */
    @Override
    public void onStopped() {

    }

    @Override
    public void onPlaybackStarted(PlaybackStats stats) {

    }

    @Override
    public void onPlaying() {

    }

    @Override
    public void onShown() {

    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingEnd() {

    }

    @Override
    public void onError(String message, long code, String description) {

    }

    @Override
    public void onAudioTracksChanged(List<AudioTrack> tracks, AudioTrack selected) {

    }

    @Override
    public void onStreamStopped(String stopReason, long positionMs, String message) {

    }

    /**
     * Receives PlaybackEvent values such as PlaybackStartEvent.
     */
    @Override
    public void onPlaybackErrorEvent(PlaybackEvent event) {

    }
}
