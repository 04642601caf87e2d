/*
 * Receives playback engine events for one PlaybackSession and relays most of them unchanged to the
 * session's PlaybackCallback, if one is set. Pause, playing, buffering-start, error and stopped
 * events also drive the session's state holder and the published media session playback state.
 * onBufferingStart records a buffering flag and start time. onPlaying reads these to take the
 * initial position, and onStopped clears the flag. onStopped releases the engine, the item and the
 * visual seek data, except while the session is restarting playback.
 */
package app.media.session;

import android.content.Context;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.media.constants.MediaType;
import com.symerex.client.connect.core.media.session.State;
import com.symerex.client.mediaengine.PlayerState;
import com.symerex.visualseek.MobiVisualSeekProvider;

import app.player.base.stats.PlayerStats;
import app.player.base.tracks.Track;
import app.media.session.PlaybackSession.PlaybackCallback;
import app.playback.internal.EmptyPlaybackListener;
import app.playback.internal.PausePlaybackTask;
import app.remotelog.EventTracker;
import app.timing.TimingInfo;

import java.util.List;

/**
 * implementation of player callback
 */
public class PlayerStatusCallback extends EmptyPlaybackListener {
    /**
     * Used to build a MediaControllerCompat that reads the media session's current playback state.
     */
    public final Context context;
    /**
     * The session whose state holder, engine, item and position store these callbacks read and
     * change.
     */
    public final PlaybackSession player;
    /**
     * May be null; every forwarding method checks it and then drops the event.
     */
    public final PlaybackCallback listener;

    /**
     * Set by onBufferingStart only when the session was not paused; cleared only in onStopped, so
     * it stays true across later onPlaying calls.
     */
    public boolean buffering = false;
    /**
     * elapsedRealtime in milliseconds at the last accepted buffering start.
     */
    public long bufferingStartTime;

    public PlayerStatusCallback(Context context, PlaybackSession player, PlaybackCallback listener) {
        this.context = context;
        this.player = player;
        this.listener = listener;
    }

    @Override
    public void onPlaybackEnded() {
        EventTracker.getInstance().log("PlayerStatusCallback", EventConstants.LogLevel.VERBOSE, "onEndOfMedia()");

        PlaybackCallback localListener = listener;
        if (localListener != null) {
            localListener.onEndOfMedia();
        }
    }


    @Override
    public void onTimingUpdated(TimingInfo timingData) {
        PlaybackCallback localListener = listener;
        if (localListener != null) {
            localListener.onMediaInfo(timingData);
        }
    }

    @Override
    public void onRawData(byte[] data) {
        PlaybackCallback localListener = listener;
        if (localListener != null) {
            localListener.onDataReceived(data);
        }
    }

    @Override
    public void onTracksChanged(List<Track> captionTracks, Track captionTrackSelected) {
        PlaybackCallback localListener = listener;
        if (localListener != null) {
            localListener.onChannelsUpdated(captionTracks, captionTrackSelected);
        }
    }

    @Override
    public void onProgressUpdate(long duration, long maxRailEnd) {
        PlaybackCallback localListener = listener;
        if (localListener != null) {
            localListener.onTimeUpdate(duration, maxRailEnd);
        }
    }

    @Override
    public void onPlaybackPaused() {
        EventTracker.getInstance().log("PlayerStatusCallback", EventConstants.LogLevel.VERBOSE, "onPaused");
        // Only a PLAYING session is switched to paused; a session still starting keeps its state.
        if (player.stateHolder.currentState == State.PLAYING) {
            player.stateHolder.updatePlaybackState(PlaybackStateCompat.STATE_PAUSED, null, 0L, null);
        }
    }

    @Override
    public void onPlaying() {
        EventTracker.getInstance().log("PlayerStatusCallback", EventConstants.LogLevel.VERBOSE,
                "onPlaying state == {}", player.stateHolder.currentState);
        try {
            // lets the compiler accept the checked RemoteException handler below
            if (false) {
                throw (RemoteException) null;
            }
            // A playback that replaced a paused one is paused again, only while the media session
            // is still live, so a late play event after release does not touch the engine.
            if (player.playerState == PlayerState.PAUSED && !AppManager.isMediaSessionReleased()) {
                // The pause runs later on the engine's main handler, not inside this callback.
                player.player.mainHandler.post(new PausePlaybackTask(player.player));
                // Setting PLAY means a later onPlaying posts no second pause unless playerState is
                // set to PAUSED again.
                player.playerState = PlayerState.PLAY;
            }
            // The first onPlaying after a start records the position and reports onStarted; later
            // ones while already PLAYING only bring the published state back to playing.
            if(player.stateHolder.currentState == State.STARTING_PLAYBACK) {
                if (buffering) {
                    // The initial position is captured only when a buffering phase came first.
                    player.playbackPosition = player.player.getMediaTime();

                    // update channel position
                    if (player.item.mediaType == MediaType.LIVE) {
                        // The position is stored per channel; PositionUpdateTask adds 120 to it to
                        // bound its auto-resume window.
                        player.positionStore.setPosition(player.item.content.channel, player.playbackPosition);
                    }

                    EventTracker.getInstance().log("PlayerStatusCallback", EventConstants.LogLevel.VERBOSE,
                            "initial playback position {}", player.playbackPosition);
                }

                PlaybackCallback localListener = listener;
                if (localListener != null) {
                    localListener.onStarted();
                }
            } else if(player.stateHolder.currentState == State.PLAYING) {
                if (buffering) {
                    long bufferingDuration = (SystemClock.elapsedRealtime() - bufferingStartTime) / 1000L;
                }

                // A new controller on each call reads the playback state currently published for
                // this session's token.
                MediaControllerCompat mediaControllerCompat = new MediaControllerCompat(context, player.getSessionToken());
                PlaybackStateCompat playbackStateCompat = mediaControllerCompat.getPlaybackState();
                int state = playbackStateCompat.getState();
                // Only a paused or buffering published state is changed back, so a state already
                // playing is not published again.
                if(state == PlaybackStateCompat.STATE_PAUSED || state == PlaybackStateCompat.STATE_BUFFERING) {
                    EventTracker.getInstance().log("PlayerStatusCallback", EventConstants.LogLevel.VERBOSE,
                            "onPlaying: player is resuming from pause/buffering state");
                    player.stateHolder.updatePlaybackState(PlaybackStateCompat.STATE_PLAYING, null, 0L, null);
                }
            }
            // Every path that does not throw ends in PLAYING, so a repeated onPlaying takes the
            // PLAYING branch and does not report onStarted twice.
            player.stateHolder.setState(State.PLAYING);
        } catch (RemoteException ex) {
            EventTracker.getInstance().log("PlayerStatusCallback", EventConstants.LogLevel.ERROR,
                    "onPlaying(): {}", ex.getMessage());
        }
    }

    @Override
    public void onBufferingEnd() {
        EventTracker.getInstance().log("PlayerStatusCallback", EventConstants.LogLevel.VERBOSE, "onBuffering end");
    }

    @Override
    public void onBufferingStart() {
        try {
            // lets the compiler accept the checked RemoteException handler below
            if (false) {
                throw (RemoteException) null;
            }
            MediaControllerCompat mediaControllerCompat = new MediaControllerCompat(context, player.getSessionToken());
            PlaybackStateCompat playbackStateCompat = mediaControllerCompat.getPlaybackState();
            int state = playbackStateCompat.getState();
            // Buffering reported while paused is ignored, so a paused session is not shown as
            // buffering and no start time is recorded.
            if(state != PlaybackStateCompat.STATE_PAUSED) {
                EventTracker.getInstance().log("PlayerStatusCallback", EventConstants.LogLevel.VERBOSE, "onBuffering Start");
                bufferingStartTime = SystemClock.elapsedRealtime();
                player.stateHolder.updatePlaybackState(PlaybackStateCompat.STATE_BUFFERING, null, 0L, null);
                buffering = true;
            }
        } catch (RemoteException ex) {
            EventTracker.getInstance().log("PlayerStatusCallback", EventConstants.LogLevel.ERROR,
                    "onBufferingStart(): {}", ex.getMessage());
        }
    }

    @Override
    public void onStatsUpdated(PlayerStats mediaItem, TimingInfo timingData) {
        PlaybackCallback localListener = listener;
        if (localListener != null) {
            localListener.onItemChanged(mediaItem, timingData);
        }
    }

    @Override
    public void onError(String error, long code, String description) {
        EventTracker.getInstance().log("PlayerStatusCallback", EventConstants.LogLevel.VERBOSE,
                "onError ({}, 0x{})", error, Long.toHexString(code));
        // The error is handed to the state holder; the log shows the code in hex, so 255 appears
        // as 0xff.
        player.stateHolder.onError(error, code, true, description);
    }

    @Override
    public void onPlaybackPositionUpdate(long position) {
        PlaybackCallback localListener = listener;
        if (localListener != null) {
            localListener.onPlaybackPositionUpdate(position);
        }
    }

    @Override
    public void onStopped() {
        EventTracker.getInstance().log("PlayerStatusCallback", EventConstants.LogLevel.VERBOSE,
                "onStopped() {}, set mPlayer null if state is not RESTARTING_PLAYBACK", player.stateHolder.currentState);
        // Cleared first, so the next start does not take a position for a buffering phase from the
        // old playback.
        buffering = false;

        // During RESTARTING_PLAYBACK the engine and item are kept; in every other state they are
        // cleared, the state becomes STOPPED and the visual seek data for this session token is
        // released.
        if (player.stateHolder.currentState != State.RESTARTING_PLAYBACK) {
            player.player = null;
            player.item = null;

            player.stateHolder.setState(State.STOPPED);

            MobiVisualSeekProvider.getInstance().release(player.getSessionToken());
        }

        PlaybackCallback localListener = listener;
        if (localListener != null) {
            // The listener hears onStopped in both cases, after any state change.
            localListener.onStopped();
        }
    }
}
