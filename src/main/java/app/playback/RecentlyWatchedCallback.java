/*
 * Playback callback attached to recently-watched preview sessions. Every event except fade-out is
 * forwarded unchanged to the matching PlaybackTraceKt function, with this callback as the first
 * argument. Fade-out is handled here: the card's video container is shown and the thumbnail is
 * animated out.
 */
package app.playback;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.connect.tv.presenters.DraweeCardView;

import app.player.base.errors.PlayerError;
import app.engine.tracks.TrackRequester;
import app.epg.guide.Channel;
import app.media.session.PlaybackSession;
import app.media.session.PlaybackTraceKt;
import app.player.base.tracks.TrackInfo;
import app.player.cards.FadeOutListener;

import java.util.List;

public class RecentlyWatchedCallback implements PlaybackSession.PlaybackCallback {
    /**
     * The container must be a DraweeCardView. onFadeOut casts it and throws ClassCastException
     * otherwise.
     */
    public final ViewGroup container;

    public RecentlyWatchedCallback(PreviewPlaybackController presenter, ViewGroup container) {
        this.container = container;
    }

    @Override
    public void onBuffering() {
        // The overrides below all follow this pass-through pattern. Changing how one of these
        // events is handled means changing PlaybackTraceKt or replacing the delegation here.
        PlaybackTraceKt.onBuffering(this);
    }

    @Override
    public void onEvent(Object event) {
        PlaybackTraceKt.onEvent(this, event);
    }

    @Override
    public void onItems(List items, TrackRequester requester) {
        PlaybackTraceKt.onItems(this, items, requester);

    }

    @Override
    public void onReady() {
        PlaybackTraceKt.onReady(this);
    }

    @Override
    public void onTrackChanged(TrackInfo track) {
        PlaybackTraceKt.onTrackChanged(this, track);
    }

    @Override
    public void onStart() {
        PlaybackTraceKt.onStart(this);

    }

    @Override
    public void onStopped() {
        PlaybackTraceKt.onStopped(this);
    }

    @Override
    public void onWarning() {
        PlaybackTraceKt.onWarning(this);
    }

    @Override
    public void onData(byte[] bytes) {
        // The byte array is forwarded as the same reference this method received.
        PlaybackTraceKt.onData(this, bytes);
    }

    @Override
    public void onLoad(Channel channel, MediaSessionType mediaSessionType, boolean isAudioOnly) {
        PlaybackTraceKt.onLoad(this, channel, mediaSessionType, isAudioOnly);
    }

    @Override
    public void onProgress(long position, long duration) {
        // Position and duration are forwarded as given, with no range checks here.
        PlaybackTraceKt.onProgress(this, position, duration);
    }

    @Override
    public void onResume() {
        PlaybackTraceKt.onResume(this);
    }

    @Override
    public void onSeekStart() {
        PlaybackTraceKt.onSeekStart(this);
    }

    @Override
    public void onMetadata() {
        PlaybackTraceKt.onMetadata(this);
    }

    @Override
    public void onPause() {
        PlaybackTraceKt.onPause(this);
    }

    @Override
    public void onPlaybackPositionUpdate(long pts) {
        PlaybackTraceKt.onPlaybackPositionUpdate(this, pts);
    }

    @Override
    public void onError(PlayerError error, TrackInfo current) {
        // Both the error and the current track are passed on, and either may be whatever the
        // session supplied.
        PlaybackTraceKt.onError(this, error, current);
    }

    @Override
    public void onFadeOut() {
        DraweeCardView view = (DraweeCardView) this.container;
        // The video container is made visible before the animation starts, so it is already shown
        // while the thumbnail fades.
        view.getVideoViewContainer().setVisibility(View.VISIBLE);
        // A new animation instance is loaded from the fade-out resource on every call. Its
        // listener receives the whole card view, and the animation runs on the thumbnail view
        // only.
        Animation mAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.tv_recently_watched_fade_out);
        mAnimation.setAnimationListener(new FadeOutListener(view));
        view.thumbnailView.startAnimation(mAnimation);
    }

    @Override
    public void onComplete() {
        PlaybackTraceKt.onComplete(this);
    }
}
