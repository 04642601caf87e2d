/*
 * Deferred action that, when called, checks that both the fragment and the player store were
 * supplied and then asks the fragment to start playback from resume; ResumeDispatcher builds it
 * and either runs it at once or queues it.
 */
package app.playback.resume;

import rx.functions.Action0;

import app.config.ConfigResolver;
import app.PlayerStore;

import java.util.Objects;

public final class PlaybackStartAction implements Action0 {
    public final TvPlaybackFragment fragment;
    public final PlayerStore state;

    public PlaybackStartAction(TvPlaybackFragment fragment, PlayerStore playerStore) {
        this.fragment = fragment;
        this.state = playerStore;
    }

    @Override // rx.functions.Action0
    public final void call() {
        TvPlaybackFragment fragment = this.fragment;
        PlayerStore state = this.state;
        Objects.requireNonNull(fragment);
        Objects.requireNonNull(state);
        ConfigResolver.INSTANCE.resolve();
        fragment.startPlaybackFromResume();
    }
}
