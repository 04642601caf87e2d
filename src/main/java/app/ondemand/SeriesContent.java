package app.ondemand;

import app.ContentDataSourceFactory;
import app.config.TimesliceConfig;
import app.di.providers.ServiceComponentImpl;
import app.services.AppServices;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;

import common.time.TimeUtils;

import rx.schedulers.Schedulers;

/**
 * Base holding a series id, region and optionally the loaded series content.
 */
public class SeriesContent {
    public static final String TAG = "d2";
    public final String region;
    public final String seriesId;
    public ContentData content;

    public SeriesContent(String seriesId, String region) {
        this.seriesId = seriesId;
        this.region = region;
    }

    public static j0.y_2<ContentData> loadSeries(String seriesId) {
        return loadSeriesFrom(seriesId, ((ServiceComponentImpl) AppManager.component).getGuideStore());
    }

    public static j0.y_2<ContentData> loadSeriesFrom(String seriesId, AppServices appProviders) {
        // On failure of the main fetch, the fallback loader retries for the same id.
        return appProviders.fetchSeries(seriesId)
          .s(new SeriesFallbackLoader(appProviders, seriesId))
            .C(new SeriesContentMapper(seriesId))
              .U();
    }

    /**
     * Current episode comes from the latest episodes list, mapped and resolved to shared
     * references.
     */
    public j0.y_2<ContentData> loadCurrentEpisode() {
        String seriesId = this.seriesId;
        String region = this.region;
        return new SeriesEpisodesLoader(seriesId, region).getLatestEpisodes().f(EpisodeListMapper.INSTANCE).f(SharedRefResolver.INSTANCE);
    }

    public j0.y_2<ContentData> loadLastWatched() {
        String seriesId = this.seriesId;
        String region = this.region;
        // Example: with timeslice 3600, start time is rounded now minus 3600, with that window
        // sent alongside.
        long roundedNow = TimeUtils.round(TimeUtils.now(), 5);
        long timeslice = TimesliceConfig.getInstance().timeslice;
        ContentDataSource<?> source = ContentDataSourceFactory.forType(ContentDataSource.Type.EPISODE);
        SearchRequest searchRequest = (SearchRequest) source.newRequest();
        searchRequest.cacheable = false;
        searchRequest.putParam("series_id", seriesId);
        searchRequest.putParam("start_time", Long.toString(roundedNow - timeslice));
        searchRequest.setRegion(region);
        searchRequest.putParam("timeslice", Long.toString(timeslice));

        // Search failures become empty so recordings still produce a result.
        j0.u recents = source.search(searchRequest).I(EmptyOnError.INSTANCE);
        j0.u recordings = RecordingManager.INSTANCE.getRecordings(RecordingUtils.INSTANCE.seriesFilter(seriesId)).O(Schedulers.io());
        // Search results and recordings are merged into one list before sorting.
        j0.u aggregate = j0.u.E(recents, recordings).T();
        j0.k0.a.y0 operator = j0.k0.a.y0.a.a;
        j0.u sorted = j0.u.W(new j0.k0.a.s<>(aggregate.f_3, operator));

        return sorted
                .U()
                  .i(new LatestEpisodeMatcher(seriesId));
    }

    public SeriesContent(ContentData series, String region) {
        // Non-series content is rejected, since its id becomes the series id.
        if (ContentData.Type.SERIES != series.type) {
            throw new IllegalArgumentException("Must be initialized with a valid series!");
        }

        this.content = series;
        this.seriesId = this.content.id;
        this.region = region;
    }

    /**
     * Region comes from the user's profile at construction.
     */
    public SeriesContent(String seriesId) {
        String region = ((ServiceComponentImpl) AppManager.component).getProfileManager().getSortedUserRegion();
        this.seriesId = seriesId;
        this.region = region;
    }
}
