/*
 * Rx Func0 that builds a SeasonEpisodesLoader from the loader's series id and region, gets its
 * latest episodes, and flat-maps them through RecordingListBuilder into an Observable.
 */
package app.ondemand;

import rx.functions.Func0;

/**
 * The next episode from the watch history: the series' latest episodes are matched with their
 * recents, and the most recently watched one is resumed, or the one after it when it was watched
 * to the end.
 */
public final class HistoryEpisodeTask implements Func0 {
    public final ResumeEpisodeLoader loader;

    public HistoryEpisodeTask(ResumeEpisodeLoader loader) {
        this.loader = loader;
    }

    @Override
    public final Object call() {
        // The series id and region are read each time the task is called, not when it is created.
        return new SeasonEpisodesLoader(loader.seriesId, loader.region).getLatestEpisodes()
                .flatMap(RecordingListBuilder.INSTANCE)
                .toObservable();
    }
}
