/*
 * Static hooks, each taking a PlaybackSession.PlaybackCallback receiver plus event arguments, with
 * every body empty: a call has no effect and reads none of its arguments, so a null receiver,
 * array or list is accepted.
 */
package app.media.session;

import com.symerex.client.connect.core.media.constants.MediaSessionType;

import java.util.List;

import app.engine.tracks.TrackRequester;
import app.epg.guide.Channel;
import app.player.base.errors.PlayerError;
import app.player.base.tracks.TrackInfo;
import app.media.tracks.TrackSelection;
import app.player.base.audio.AudioTrackPreference;
import app.player.base.manifest.Manifest;

/**
 * Final class with only static members; onError and onLoad each come in two overloads told apart
 * by their parameter types.
 */
public final class PlaybackTraceKt {

    public static void onBegin(PlaybackSession.PlaybackCallback receiver) {
    }

    public static void onEnd(PlaybackSession.PlaybackCallback receiver) {
    }

    public static void onStop(PlaybackSession.PlaybackCallback receiver) {
    }


    /**
     * The byte array is neither read nor kept.
     */
    public static void onData(PlaybackSession.PlaybackCallback receiver, byte[] bytes) {
    }


    public static void onFinish(PlaybackSession.PlaybackCallback receiver) {
    }

    /**
     * The list is untyped and ignored, like the audio preference.
     */
    public static void onTracks(PlaybackSession.PlaybackCallback receiver, List groups, AudioTrackPreference info) {
    }

    public static void onSeek(PlaybackSession.PlaybackCallback receiver) {
    }

    /**
     * Overload taking any Object; a call with a PlayerError and a TrackInfo resolves to the more
     * specific overload below instead.
     */
    public static void onError(PlaybackSession.PlaybackCallback receiver, Object e) {
    }

    public static void onReset(PlaybackSession.PlaybackCallback receiver) {
    }

    public static void onReady(PlaybackSession.PlaybackCallback receiver) {
    }


    public static void onPosition(PlaybackSession.PlaybackCallback receiver, long position) {
    }

    public static void onRelease(PlaybackSession.PlaybackCallback receiver) {
    }

    public static void onPause(PlaybackSession.PlaybackCallback receiver) {
    }

    public static void onResume(PlaybackSession.PlaybackCallback receiver) {
    }

    /**
     * start and end are not checked against each other.
     */
    public static void onRange(PlaybackSession.PlaybackCallback receiver, long start, long end) {
    }

    public static void onSelect(PlaybackSession.PlaybackCallback receiver, TrackSelection timing) {
    }


    /**
     * Manifest and TrackSelection overload; the Channel overload below instead takes a session
     * type and an audio-only flag.
     */
    public static void onLoad(PlaybackSession.PlaybackCallback receiver, Manifest mediaSource, TrackSelection timing) {
    }


    public static void onBuffering(PlaybackSession.PlaybackCallback receiver) {
    }

    public static void onStopped(PlaybackSession.PlaybackCallback receiver) {
    }

    public static void onEvent(PlaybackSession.PlaybackCallback receiver, Object event) {
    }

    public static void onItems(PlaybackSession.PlaybackCallback receiver, List items, TrackRequester requester) {
    }

    public static void onTrackChanged(PlaybackSession.PlaybackCallback receiver, TrackInfo track) {
    }

    public static void onStart(PlaybackSession.PlaybackCallback receiver) {
    }

    public static void onWarning(PlaybackSession.PlaybackCallback receiver) {
    }

    public static void onLoad(PlaybackSession.PlaybackCallback receiver, Channel channel, MediaSessionType type, boolean audioOnly) {
    }

    public static void onProgress(PlaybackSession.PlaybackCallback receiver, long position, long duration) {
    }

    public static void onSeekStart(PlaybackSession.PlaybackCallback receiver) {
    }

    public static void onMetadata(PlaybackSession.PlaybackCallback receiver) {
    }

    public static void onPlaybackPositionUpdate(PlaybackSession.PlaybackCallback receiver, long position) {
    }

    /**
     * Both arguments are ignored, as in every other hook here.
     */
    public static void onError(PlaybackSession.PlaybackCallback receiver, PlayerError error, TrackInfo current) {
    }

    public static void onComplete(PlaybackSession.PlaybackCallback receiver) {
    }

    public static void onChannelSelected(PlaybackSession.PlaybackCallback receiver, Channel c, MediaSessionType t, boolean isInitialChannel) {
    }



}
