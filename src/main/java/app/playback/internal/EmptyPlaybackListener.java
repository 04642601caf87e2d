package app.playback.internal;

import java.util.List;

import app.alerts.model.AlertModel;
import app.player.base.stats.PlayerStats;
import app.player.base.tracks.TrackInfo;
import app.playback.policy.PlaybackListener;
import app.timing.TimingInfo;

/**
 * Listener with empty bodies, so a subclass overrides only the callbacks it needs.
 */
public class EmptyPlaybackListener implements PlaybackListener {
    @Override
    public void onPlaybackStarted() {

    }

    @Override
    public void onPlaybackPaused() {

    }

    @Override
    public void onPlaybackEnded() {

    }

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
}
