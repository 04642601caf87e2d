/*
 * Rx action that, when called, shows the fragment's loader, passing the fragment itself as the
 * argument; it holds no state beyond that reference.
 */
package app.playback.resume;

import rx.functions.Action0;

public final class ShowLoaderAction implements Action0 {
    public final TvPlaybackFragment fragment;

    public ShowLoaderAction(TvPlaybackFragment fragment) {
        this.fragment = fragment;
    }

    @Override // rx.functions.Action0
    public final void call() {
        TvPlaybackFragment fragment = this.fragment;
        fragment.loader.show(fragment);
    }
}
