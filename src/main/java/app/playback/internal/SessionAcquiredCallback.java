/*
 * Continues a player start once the playback session exists. It records the session, then sets up
 * the stats, the resume notification, audio focus and the token listener. It then configures the
 * engine in a fixed order (token, DRM, live flag, time origin) before calling play. All of this
 * happens only for a start that actually reaches the engine.
 */
package app.playback.internal;

import com.symerex.client.mediaengine.MediaException;

import app.playback.api.PlaybackInfo;
import app.playback.session.PlaybackInstanceFactory;
import app.playback.stats.PlaybackStats;
import media.PlaybackInstance;

/**
 * Starts the stream on the player's engine instance once its playback session is acquired, at the
 * start time the player was started with, in seconds; a negative one plays from the default
 * position (the live edge of a live stream).
 */
public final class SessionAcquiredCallback implements PlaybackInstanceFactory.Callback {
    public final BasePlayer player;
    public final PlaybackInfo params;
    public final float speed;

    public SessionAcquiredCallback(BasePlayer player, PlaybackInfo params, float speed) {
        this.player = player;
        this.params = params;
        this.speed = speed;
    }

    @Override
    public void onSessionAcquired(String sessionId) {
        // The session is recorded before the stop check, so even an abandoned start hands its
        // session to the player.
        player.onSessionsAcquired(sessionId);
        PlaybackInstance instance = player.mediaPlayer;
        // A player stopped or terminated while the session was requested starts nothing.
        if (instance == null || player.terminated) {
            return;
        }
        // Each start gets fresh stats keyed by the asset, replacing those of any earlier stream.
        player.stats = new PlaybackStats(player.assetId);
        if (player.streamManager != null) {
            player.streamManager.onStreamResuming(player);
        }
        AudioFocusHandler audioFocusHandler = player.audioFocusHandler;
        if (audioFocusHandler != null) {
            // The result is ignored, so playback starts even when focus is refused.
            audioFocusHandler.requestFocus();
        }
        // Refreshed tokens reach the engine until playback is stopped.
        player.authController.addTokenListener(player.tokenListener);
        instance.setAccessToken(player.authController.getAccessToken());
        instance.setDrm(params.getDrmType(), params.getLicenseUrl());
        instance.setLive(params.isLive());
        // The recording start is in seconds and the engine takes milliseconds, so 1200 becomes
        // 1200000.
        instance.setTimeOrigin(params.getRecordingStartTime() * 1000L);
        long startPosition = player.startTime;
        try {
            // A start of 30 s is passed as 30000 ms; any negative start becomes -1, the engine's
            // default position.
            instance.play(player.playerView, player.assetId, startPosition >= 0 ? startPosition * 1000L : -1L, speed);
        } catch (MediaException e) {
            // An engine refusal goes through the player's usual error path instead of escaping the
            // callback.
            player.onPlayerError(e.getMessage(), e.getErrno());
        }
    }
}
