/*
 * Waits for playback to actually start on a prepared player, then completes an Rx emitter. Start
 * counts only when onPlaying arrives after at least one buffering-start event. onError and
 * onStopped end the wait early: they detach the listener and stop the stream session if one
 * exists. Every exit completes the emitter, so success and failure give the same signal. Each
 * onPlaying also writes the player-reported duration into the session metadata for VOD items.
 */
package app.media.session;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.media.constants.MediaType;
import com.symerex.client.connect.core.media.streammanager.StreamSessionManager;
import com.symerex.client.mediaengine.MediaException;

import app.playback.policy.PlaybackItem;
import app.playback.internal.EmptyPlaybackListener;
import app.remotelog.EventTracker;
import app.player.base.MediaPlayer;

import rx.Emitter;

/**
 * Listener to wait for playback start event
 */
public class StartPlaybackListener extends EmptyPlaybackListener {
    public final PlayerPrepareEmitter holder;
    public final Emitter emitter;
    /**
     * Set by the first onBufferingStart and never cleared; an onPlaying before any buffering event
     * does not count as started.
     */
    public boolean bufferingReceived = false;

    public StartPlaybackListener(
        final PlayerPrepareEmitter holder,
        final Emitter emitter) {

        this.holder = holder;
        this.emitter = emitter;
    }

    @Override
    public void onPlaying() {
        final PlayerPrepareEmitter currentHolder = holder;
        final PlaybackSession session = currentHolder.session;

        // Stays -1 when there is no media player or getDuration throws; the exception is printed
        // and ignored.
        long duration = -1;
        MediaPlayer currentPlayer = currentHolder.player.mediaPlayer;

        if (currentPlayer != null) {
            try {
                duration = currentPlayer.getDuration();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }

        // For VOD, put the duration reported by the player into the current metadata
        if (session.configuration.updateMetadata) {
            MediaMetadataCompat metadata = session.mediaController.getMetadata();
            // Skipped when no metadata has been published yet.
            if (metadata != null) {
                MediaSessionCompat mediaSession = session.mediaSession;
                PlaybackItem item = session.item;
                if (item.mediaType == MediaType.VOD) {
                    // A positive player duration replaces the stored value as given; otherwise the
                    // existing metadata duration is kept. For example, a duration of 0 with a
                    // stored 3600000 keeps 3600000.
                    long durationMs = duration > 0L ? duration
                            : metadata.getBundle().getLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0L);
                    MediaMetadataCompat updated = new MediaMetadataCompat.Builder(metadata)
                            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, durationMs)
                            .build();
                    mediaSession.setMetadata(updated);
                }
            }
        }

        EventTracker.getInstance().log("MediaSession", EventConstants.LogLevel.VERBOSE, "Got onPlaying() for player {}", holder.player);

        // The listener is removed before completing, so later player events no longer reach it.
        if (bufferingReceived) {
            EventTracker.getInstance().log("MediaSession", EventConstants.LogLevel.VERBOSE, "initial buffering event already received, playback started");
            currentHolder.player.removeListener(this);
            emitter.onCompleted();
        }
    }

    @Override
    public void onBufferingStart() {
        bufferingReceived = true;
    }

    @Override
    public void onError(final String msg, final long code, String errorDescription) {
        EventTracker.getInstance().log("MediaSession", EventConstants.LogLevel.WARN, "Got onError() for player {} while trying to start playback - error description: {}, error code: {}", holder.player, msg, Long.toHexString(code));
        holder.player.removeListener(this);
        // A failed start also ends the stream session from the prepare parameters, when there is
        // one.
        StreamSessionManager streamManager = holder.params.streamSessionManager;
        if (streamManager != null) {
            streamManager.stopSession();
        }
        emitter.onCompleted();
    }

    @Override
    public void onStopped() {
        EventTracker.getInstance().log("MediaSession", EventConstants.LogLevel.WARN, "Got onStopped() for player {} while trying to start playback", holder.player);
        holder.player.removeListener(this);
        StreamSessionManager streamManager = holder.params.streamSessionManager;
        if (streamManager != null) {
            streamManager.stopSession();
        }
        emitter.onCompleted();
    }
}
