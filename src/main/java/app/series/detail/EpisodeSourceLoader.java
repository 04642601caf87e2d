/*
 * Creates the episode repository for the request, stores it on the request and returns its load.
 * It runs inside InitialLoadCall before InitialEpisodesLoader, which reads episodeSource.
 */
package app.series.detail;

import app.ondemand.EpisodeRepository;
import app.ondemand.NonSeriesEpisodesLoader;
import app.ondemand.SeasonEpisodesLoader;

import rx.Completable;
import rx.functions.Func0;

public final class EpisodeSourceLoader implements Func0<Completable> {
    public final SeriesRequest request;

    public EpisodeSourceLoader(SeriesRequest request) {
        this.request = request;
    }

    @Override
    public Completable call() {
        String refId;
        SeriesRequest request = this.request;
        // Case-insensitive, so "Series" uses refId directly; any other type takes the series id
        // from contentInfo, which loadContent's item path has loaded.
        if ("series".equalsIgnoreCase(request.refType)) {
            refId = request.refId;
        } else {
            refId = request.contentInfo.content.seriesId;
        }
        EpisodeRepository episodeRepository = request.seasonMode ?
                new SeasonEpisodesLoader(refId, request.region) : new NonSeriesEpisodesLoader(refId, request.region);
        request.episodeSource = episodeRepository;
        return episodeRepository.load();
    }
}
