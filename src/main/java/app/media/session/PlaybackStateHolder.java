/*
 * Keeps the playback state of one PlaybackSession and publishes it, with the position and any
 * error, to that session's media session. State changes go through setState or the error paths.
 * These write state and currentState together, set the shared PlayerStatus playing flag for the
 * main session only, and then call updatePlaybackState. That method reads getPosition, which works
 * out milliseconds from the session's player and item, and builds a PlaybackStateCompat. Fatal
 * player errors go to PlaybackErrorHandler instead.
 */
package app.media.session;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.media.constants.MediaType;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.connect.core.media.session.State;
import com.symerex.client.mediaengine.MediaException;
import com.symerex.client.rest.data.ProgramData;

import app.playback.internal.BasePlayer;
import app.playback.policy.PlaybackItem;
import app.player.PlayerStatus;
import app.remotelog.EventTracker;

/**
 * The state of a session's playback, and what its media session publishes of it: the state, the
 * position (milliseconds from the start of what plays) and errors.
 */
public class PlaybackStateHolder {
    public static final String TAG = "MediaSession";
    /**
     * The commands the session takes.
     */
    public static final long ACTIONS = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_SEEK_TO
            | PlaybackStateCompat.ACTION_PLAY_FROM_URI;

    public final PlaybackSession session;
    /**
     * The state; {@code currentState} always holds the same.
     */
    public volatile State state = State.STOPPED;
    public volatile State currentState = State.STOPPED;

    public PlaybackStateHolder(PlaybackSession session) {
        this.session = session;
    }

    /**
     * Moves to the state and publishes it.
     */
    public void setState(State newState) {
        state = newState;
        currentState = newState;
        // Only the main session drives the global playing flag, so other session types leave it as
        // it is.
        if (session.sessionType == MediaSessionType.MAIN) {
            PlayerStatus.getInstance().isPlaying = newState == State.PLAYING;
        }
        // The internal state is mapped to a PlaybackStateCompat constant; for example
        // RESTARTING_PLAYBACK is published as buffering.
        updatePlaybackState(toPlaybackState(newState), null, 0L, null);
    }

    public void updateState(State newState) {
        setState(newState);
    }

    public void moveTo(State newState) {
        setState(newState);
    }

    /**
     * Goes back to the state; it is published only when asked.
     */
    public void returnTo(State newState, boolean publish) {
        if (publish) {
            setState(newState);
        } else {
            // Writes both fields without touching PlayerStatus or the media session.
            state = newState;
            currentState = newState;
        }
    }

    /**
     * The playback failed: the session stops and publishes the error.
     */
    public void fail(Throwable error) {
        reportError(error);
    }

    public void reportError(Throwable error) {
        EventTracker.getInstance().log(TAG, EventConstants.LogLevel.WARN, "playback error {}", error);
        // Error reports end in STOPPED internally, while the media session shows STATE_ERROR.
        state = State.STOPPED;
        currentState = State.STOPPED;
        if (session.sessionType == MediaSessionType.MAIN) {
            PlayerStatus.getInstance().isPlaying = false;
        }
        // Only a MediaException carries a code; any other throwable is reported with code 0.
        long code = error instanceof MediaException ? ((MediaException) error).getErrno() : 0L;
        // A null error or one with no message falls back to String.valueOf, so a null error yields
        // "null".
        String message = error != null && error.getMessage() != null ? error.getMessage() : String.valueOf(error);
        updatePlaybackState(PlaybackStateCompat.STATE_ERROR, message, code, null);
    }

    /**
     * An error of the player; a fatal one stops the playback (see {@link PlaybackErrorHandler}).
     */
    public void onError(String error, long code, boolean fatal, String description) {
        if (fatal) {
            // The message falls back to the description when the error text is null.
            new PlaybackErrorHandler(session).call(new MediaException(code, error != null ? error : description));
        } else {
            // A non-fatal error is published as STATE_ERROR but leaves state and currentState
            // unchanged.
            updatePlaybackState(PlaybackStateCompat.STATE_ERROR, error, code, null);
        }
    }

    /**
     * Publishes the playback state with the current position.
     *
     * @return the position published, in milliseconds from the start of what plays
     */
    public long updatePlaybackState(int playbackState, String errorMessage, long errorCode, Bundle extras) {
        // The position is computed before the null check, so callers get it even when nothing is
        // published.
        long position = getPosition();
        MediaSessionCompat mediaSession = session.mediaSession;
        if (mediaSession == null) {
            return position;
        }
        // The speed is 1.0 only while playing, so controllers advance the position from the
        // elapsedRealtime stamp only in that state.
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder()
                .setActions(ACTIONS)
                .setState(playbackState, position, playbackState == PlaybackStateCompat.STATE_PLAYING ? 1.0f : 0.0f,
                        SystemClock.elapsedRealtime());
        if (errorMessage != null) {
            // The long code is cast to int because setErrorMessage takes an int.
            builder.setErrorMessage((int) errorCode, errorMessage);
        }
        if (extras != null) {
            builder.setExtras(extras);
        }
        mediaSession.setPlaybackState(builder.build());
        return position;
    }

    /**
     * Whether a player is there to show the playback's details (thumbnails) for.
     */
    public boolean isReady() {
        // STARTING_PLAYBACK counts as ready too, so details can be shown before playback reaches
        // PLAYING.
        return session.player != null && (state == State.PLAYING || state == State.STARTING_PLAYBACK);
    }

    /**
     * Milliseconds from the start of what plays: of the program on a live channel, of the
     * recording, or of the on-demand asset.
     */
    public long getPosition() {
        BasePlayer player = session.player;
        PlaybackItem item = session.item;
        if (player == null || item == null) {
            return 0L;
        }
        long mediaTime = player.getMediaTime();
        // For content that is not live, the recording start time is the reference point.
        long start = player.params.getRecordingStartTime();
        if (item.mediaType == MediaType.LIVE) {
            // live time is in epoch seconds; none is published before the program is known
            ProgramData program = item.getProgramData();
            start = program != null ? program.start_time : mediaTime;
        }
        // Media time and start are in seconds: mediaTime 1000 and start 940 give 60 × 1000 = 60000
        // ms. If mediaTime is earlier than start, the result is clamped to 0.
        return Math.max(0L, mediaTime - start) * 1000L;
    }

    /**
     * Whether the live stream can be paused and rewound.
     */
    public boolean isTimeshiftEnabled() {
        PlaybackItem item = session.item;
        // This is false when there is no item or no content, without consulting the item.
        return item != null && item.content != null && item.supportsTimeshift(item.content.channel);
    }

    private static int toPlaybackState(State state) {
        switch (state) {
            case AUTHORIZING_PLAYBACK:
                return PlaybackStateCompat.STATE_CONNECTING;
            case STARTING_PLAYBACK:
            case RESTARTING_PLAYBACK:
                return PlaybackStateCompat.STATE_BUFFERING;
            case PLAYING:
                return PlaybackStateCompat.STATE_PLAYING;
            // Every state not listed here, including STOPPED, is published as stopped.
            default:
                return PlaybackStateCompat.STATE_STOPPED;
        }
    }
}
