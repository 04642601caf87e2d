/*
 * Rx Func0 that, on each call, asks the loader for its current episode and returns that load as an
 * Observable.
 */
package app.ondemand;

import rx.functions.Func0;

/**
 * The next episode when the history has none: the series' current episode.
 */
public final class FallbackEpisodeTask implements Func0 {
    public final ResumeEpisodeLoader loader;

    public FallbackEpisodeTask(ResumeEpisodeLoader loader) {
        this.loader = loader;
    }

    @Override
    public final Object call() {
        return loader.loadCurrentEpisode().toObservable();
    }
}
