/*
 * Adapts PlaybackSession's playback callbacks. Position updates run a PositionUpdateTask on the
 * Android main thread, and each other callback passes the bridge and its arguments to the matching
 * PlaybackTraceKt function. Passing the bridge lets those functions reach its context, session,
 * media controller and wrapped listener. It also gives them the mutable program, programEnded and
 * autoResume fields, the state shared between callbacks.
 */
package app.media.session;

import android.content.Context;
import android.support.v4.media.session.MediaControllerCompat;

import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.rest.data.ProgramData;

import app.epg.guide.Channel;
import app.media.tracks.TrackSelection;
import app.player.base.audio.AudioTrackPreference;
import app.player.base.manifest.Manifest;

import rx.Completable;

import java.util.List;

public class PlaybackListenerBridge implements PlaybackSession.PlaybackCallback {

    /**
     * Also used by CatchupRecordingUpdateAction as its log tag.
     */
    public static final String TAG = "o0";
    public final Context context;
    public final PlaybackSession.PlaybackCallback listener;
    public final PlaybackSession session;
    public final MediaControllerCompat controller;
    /**
     * These fields are public and mutable, and this class sets none of them apart from
     * autoResume's default of true; the forwarded functions receive the bridge and can read or
     * change them.
     */
    public ProgramData program;
    public boolean programEnded;
    public boolean autoResume = true;

    public PlaybackListenerBridge(Context context, PlaybackSession session, MediaControllerCompat controller,
            PlaybackSession.PlaybackCallback listener) {
        // The application context is stored instead of the given one, so the bridge does not keep
        // a shorter-lived context such as an activity alive.
        this.context = context.getApplicationContext();
        this.session = session;
        this.controller = controller;
        this.listener = listener;
    }


    /**
     * The work is deferred: this method returns at once, and the update runs later on the main
     * thread, possibly after further position callbacks.
     */
    @Override
    public void onPlaybackPositionUpdate(long current_time) {
        // Position updates run as a task subscribed on the Android main thread; both success
        // and failure go to singleton handlers.
        Completable.fromAction(new PositionUpdateTask(this)).subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(NoOpAction.INSTANCE, PositionErrorHandler.INSTANCE);
    }

    @Override
    public void onBegin() {
        PlaybackTraceKt.onBegin(this);
    }

    @Override
    public void onChannelSelected(Channel channel, MediaSessionType type, boolean paused) {
        PlaybackTraceKt.onChannelSelected(this, channel, type, paused);
    }

    @Override
    public void onReset() {
        PlaybackTraceKt.onReset(this);
    }

    @Override
    public void onStop() {
        PlaybackTraceKt.onStop(this);
    }

    @Override
    public void onReady() {
        PlaybackTraceKt.onReady(this);
    }

    @Override
    public void onEnd() {
        PlaybackTraceKt.onEnd(this);
    }

    @Override
    public void onBuffering() {
        PlaybackTraceKt.onBuffering(this);
    }

    @Override
    public void onSelect(TrackSelection selection) {
        PlaybackTraceKt.onSelect(this, selection);
    }

    @Override
    public void onData(byte[] data) {
        PlaybackTraceKt.onData(this, data);
    }

    @Override
    public void onTracks(List tracks, AudioTrackPreference preference) {
        PlaybackTraceKt.onTracks(this, tracks, preference);
    }

    @Override
    public void onRange(long earliest, long latest) {
        PlaybackTraceKt.onRange(this, earliest, latest);
    }

    @Override
    public void onSeek() {
        PlaybackTraceKt.onSeek(this);
    }

    @Override
    public void onLoad(Manifest manifest, TrackSelection selection) {
        PlaybackTraceKt.onLoad(this, manifest, selection);
    }

    @Override
    public void onRelease() {
        PlaybackTraceKt.onRelease(this);
    }

    @Override
    public void onError(Object cause) {
        PlaybackTraceKt.onError(this, cause);
    }

    @Override
    public void onStopped() {
        PlaybackTraceKt.onStopped(this);
    }

    @Override
    public void onPause() {
        PlaybackTraceKt.onPause(this);
    }

    @Override
    public void onResume() {
        PlaybackTraceKt.onResume(this);
    }
}
