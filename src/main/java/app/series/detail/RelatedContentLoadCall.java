/*
 * Loads content related to the series loader's content through the request's episode cache and
 * adapts the result to an Observable. It reads seriesLoader only when called, so loadContent's
 * first stage must have set it.
 */
package app.series.detail;

import app.ondemand.EpisodeCache;

import com.symerex.client.connect.core.datasources.ContentData;

import java.util.List;

import rx.Observable;
import rx.functions.Func0;

public final class RelatedContentLoadCall implements Func0<Observable<List<ContentData>>> {

    public final SeriesPresenter presenter;

    public RelatedContentLoadCall(SeriesPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Observable<List<ContentData>> call() {
        EpisodeCache episodeCache = presenter.request.episodeCache;
        return episodeCache.getRelated(presenter.request.seriesLoader.content).toObservable();
    }
}
