/*
 * Base state for one series: its id, the region used for lookups and, once known, the series
 * ContentData. A static helper loads the series itself, and instance methods build Singles for the
 * current episode and the last watched episode, which ResumeEpisodeLoader combines. The
 * constructors differ in where region and content come from: both passed in, the region from the
 * profile's sorted region, or the content from a series ContentData that must be of SERIES type.
 */
package app.ondemand;

import app.ContentDataSourceFactory;
import app.config.TimesliceConfig;
import app.di.providers.AppComponentImpl.ServiceComponentImpl;
import app.services.AppServices;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;

import app.util.TimeUtils;

import rx.Observable;
import rx.Single;
import rx.schedulers.Schedulers;

public class SeriesContent {
    /**
     * Log tag also referenced by other classes in this package.
     */
    public static final String TAG = "d2";
    public final String region;
    public final String seriesId;
    /**
     * Set by the ContentData constructor; the id-based constructors leave it null.
     */
    public ContentData content;

    public SeriesContent(String seriesId, String region) {
        this.seriesId = seriesId;
        this.region = region;
    }

    public static Single<ContentData> loadSeries(String seriesId) {
        // Uses the guide store from the app component; the cast assumes a ServiceComponentImpl.
        return loadSeriesFrom(seriesId, ((ServiceComponentImpl) AppManager.component).getGuideStore());
    }

    public static Single<ContentData> loadSeriesFrom(String seriesId, AppServices appProviders) {
        // The fetched series goes through SeriesDetailsFallback and then
        // SeriesFirstEpisodeSelector. toSingle errors if that chain emits no item or more than
        // one.
        return appProviders.fetchSeries(seriesId)
          .flatMap(new SeriesDetailsFallback(appProviders, seriesId))
            .map(new SeriesFirstEpisodeSelector(seriesId))
              .toSingle();
    }

    public Single<ContentData> loadCurrentEpisode() {
        String seriesId = this.seriesId;
        String region = this.region;
        // SeasonEpisodesLoader's latest episodes are flatMapped through EpisodeListMapper and then
        // SharedRefResolver to reach a single ContentData.
        return new SeasonEpisodesLoader(seriesId, region).getLatestEpisodes().flatMap(EpisodeListMapper.INSTANCE).flatMap(SharedRefResolver.INSTANCE);
    }

    public Single<ContentData> loadLastWatched() {
        String seriesId = this.seriesId;
        String region = this.region;
        // start_time is the rounded now minus the configured timeslice, and the same timeslice is
        // sent as a parameter. Example: a rounded time of 10000 and a timeslice of 3600 give a
        // start_time of 6400.
        long roundedNow = TimeUtils.round(TimeUtils.now(), 5);
        long timeslice = TimesliceConfig.getInstance().timeslice;
        ContentDataSource<?> source = ContentDataSourceFactory.forType(ContentDataSource.Type.EPISODE);
        SearchRequest searchRequest = (SearchRequest) source.newRequest();
        searchRequest.cacheable = false;
        searchRequest.putParam("series_id", seriesId);
        searchRequest.putParam("start_time", Long.toString(roundedNow - timeslice));
        searchRequest.setRegion(region);
        searchRequest.putParam("timeslice", Long.toString(timeslice));

        // A failed episode search becomes empty, so the recordings can still produce a result on
        // their own.
        Observable recents = source.search(searchRequest).onErrorResumeNext(EmptyOnError.INSTANCE);
        // Recordings for the series come from the RecordingManager singleton, fetched in chunks on
        // the io scheduler. An error here is not caught and fails the Single.
        Observable recordings = RecordingManager.INSTANCE.fetchRecordingsInChunks(RecordingUtils.INSTANCE.getRecordingsForSeries(seriesId)).subscribeOn(Schedulers.io());
        // merge interleaves both sources, and toList waits for both to finish before emitting one
        // combined list. LatestEpisodeMatcher maps that list to the returned ContentData.
        Observable aggregate = Observable.merge(recents, recordings).toList();
        Observable sorted = aggregate.asObservable();

        return sorted
                .toSingle()
                  .map(new LatestEpisodeMatcher(seriesId));
    }

    public SeriesContent(ContentData series, String region) {
        // Content that is not of SERIES type is rejected before any field is set.
        if (ContentData.Type.SERIES != series.type) {
            throw new IllegalArgumentException("Must be initialized with a valid series!");
        }

        this.content = series;
        // seriesId is taken from the content's id and is not passed separately.
        this.seriesId = this.content.id;
        this.region = region;
    }

    public SeriesContent(String seriesId) {
        // The region is read from the profile manager's sorted user region when the object is
        // constructed.
        String region = ((ServiceComponentImpl) AppManager.component).getProfileManager().getSortedUserRegion();
        this.seriesId = seriesId;
        this.region = region;
    }
}
