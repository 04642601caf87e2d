package app.playback.resume;

import rx.functions.Action0;

/**
 * Shows the presenter's loader, passing the presenter itself.
 */
public final class ShowLoaderAction implements Action0 {
    public final PlaybackPresenter2 fragment;

    public ShowLoaderAction(PlaybackPresenter2 playbackPresenter2) {
        this.fragment = playbackPresenter2;
    }

    @Override // rx.functions.Action0
    public final void call() {
        PlaybackPresenter2 fragment = this.fragment;
        fragment.loader.show(fragment);
    }
}
