/*
 * Deferred factory for an Observable that searches the episode data source for program airings of
 * one series in one region, sorted by start time ascending. It emits at most the first result that
 * starts in the future. ResumeEpisodeLoader falls back to it when no other next-episode candidate
 * is found.
 */
package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.rest.MobiRestConnector;

import app.ContentDataSourceFactory;
import app.remotelog.EventTracker;

import rx.Observable;
import rx.functions.Func0;

public final class EarliestEpisodeTask implements Func0 {
    public final String region;
    public final String seriesId;

    @Override
    public final Object call() {
        String region = this.region;
        String id = this.seriesId;
        EventTracker eventTracker = EventTracker.getInstance();
        String str = SeriesContent.TAG;
        eventTracker.log(str, EventConstants.LogLevel.DEBUG, "Fetching Earliest Upcoming Episode");
        ContentDataSource<?> source = ContentDataSourceFactory.forType(ContentDataSource.Type.EPISODE);
        SearchRequest request = new SearchRequest();
        request.addRefType(SearchRequest.RefType.PROGRAM);
        // Because the sort is ascending, take(1) after the filter yields the soonest upcoming
        // airing.
        request.setSort("start_time", "asc");

        // The connector's default cache time is applied only when it is non-null.
        String date = MobiRestConnector.CACHE_TIME_DEFAULT;
        if (date != null) {
            request.cacheTime = date;
        }

        request.cacheable = false;
        request.setRegion(region);
        request.addFilter("series_id", id);

        Observable obs = source.search(request);
        // The future-start check happens on the client after the search, because this request sets
        // no start-time bound.
        obs = obs.filter(AvailableEpisodeFilter.INSTANCE);
        return obs.take(1);
    }

    public EarliestEpisodeTask(String region, String seriesId) {
        this.region = region;
        this.seriesId = seriesId;
    }
}
