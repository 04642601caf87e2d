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

/**
 * Adapter that passes each playback callback to the shared default implementations with this
 * bridge as the receiver.
 */
public class PlaybackListenerBridge implements PlaybackSession.PlaybackCallback {

    public static final String TAG = "o0";
    public final Context context;
    public final PlaybackSession.PlaybackCallback listener;
    public final PlaybackSession session;
    public final MediaControllerCompat controller;
    public ProgramData program;
    public boolean pending;
    /**
     * Auto resume is on by default.
     */
    public boolean autoResume = true;

    public PlaybackListenerBridge(Context context, PlaybackSession session, MediaControllerCompat controller,
            PlaybackSession.PlaybackCallback listener) {
        // Only the application context is kept, so no activity context is held here.
        this.context = context.getApplicationContext();
        this.session = session;
        this.controller = controller;
        this.listener = listener;
    }


    @Override
    public void onPlaybackPositionUpdate(long current_time) {
        // Position updates run as a task subscribed on the Android main thread; both success
        // and failure go to singleton handlers.
        Completable.fromAction(new PositionUpdateTask(this)).subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(PositionUpdateCompleted.INSTANCE, PositionUpdateFailed.INSTANCE);
    }

    @Override
    public void onBegin() {
        PlaybackCallbackDefaults.onBegin(this);
    }

    @Override
    public void onChannelSelected(Channel channel, MediaSessionType type, boolean paused) {
        PlaybackCallbackDefaults.onChannelSelected(this, channel, type, paused);
    }

    @Override
    public void onReset() {
        PlaybackCallbackDefaults.onReset(this);
    }

    @Override
    public void onStop() {
        PlaybackCallbackDefaults.onStop(this);
    }

    @Override
    public void onReady() {
        PlaybackCallbackDefaults.onReady(this);
    }

    @Override
    public void onEnd() {
        PlaybackCallbackDefaults.onEnd(this);
    }

    @Override
    public void onBuffering() {
        PlaybackCallbackDefaults.onBuffering(this);
    }

    @Override
    public void onSelect(TrackSelection selection) {
        PlaybackCallbackDefaults.onSelect(this, selection);
    }

    @Override
    public void onData(byte[] data) {
        PlaybackCallbackDefaults.onData(this, data);
    }

    @Override
    public void onTracks(List tracks, AudioTrackPreference preference) {
        PlaybackCallbackDefaults.onTracks(this, tracks, preference);
    }

    @Override
    public void onRange(long earliest, long latest) {
        PlaybackCallbackDefaults.onRange(this, earliest, latest);
    }

    @Override
    public void onSeek() {
        PlaybackCallbackDefaults.onSeek(this);
    }

    @Override
    public void onLoad(Manifest manifest, TrackSelection selection) {
        PlaybackCallbackDefaults.onLoad(this, manifest, selection);
    }

    @Override
    public void onRelease() {
        PlaybackCallbackDefaults.onRelease(this);
    }

    @Override
    public void onError(Object cause) {
        PlaybackCallbackDefaults.onError(this, cause);
    }

    @Override
    public void onStopped() {
        PlaybackCallbackDefaults.onStopped(this);
    }

    @Override
    public void onPause() {
        PlaybackCallbackDefaults.onPause(this);
    }

    @Override
    public void onResume() {
        PlaybackCallbackDefaults.onResume(this);
    }
}
