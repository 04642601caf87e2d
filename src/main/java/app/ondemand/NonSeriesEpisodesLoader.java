/*
 * Implements EpisodeRepository for a series using guide and recording searches. load() runs the
 * series' recording seasons and a season-faceted guide search side by side and hands both lists to
 * MergeRecordings; getEpisodeList and getTitle then read results. findEpisodes runs two deferred
 * searches, EpgSearchTask and RecentEpisodesTask, each given this loader, and merges their
 * episodes. buildSearch and runSearch build one episode search and block on it.
 */
package app.ondemand;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.MobiRestConnector;

import app.ContentDataSourceFactory;
import app.content.ContentSourceHolder;
import app.content.navigator.NavigatorItem;
import app.playback.resume.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Completable;
import rx.Single;

/**
 * The episodes of a series looked up by its airings rather than its catalogue: the seasons are
 * those of its recordings and of its airings, and a season's episodes are its airings in the
 * current lineup from now on and those of the last week.
 */
public class NonSeriesEpisodesLoader implements EpisodeRepository {
    public final String seriesId;
    public final String region;
    /** The seasons found, in order. */
    public final List<NavigatorItem> results = new ArrayList<>();
    /** Which channels of the current lineup a search has already checked; cleared after each. */
    public final Map<String, Boolean> lineupMap = new HashMap<>();
    /**
     * Built once per loader for this series, so every load() reuses it.
     */
    private final RecordingSeasons recordings;

    public NonSeriesEpisodesLoader(String seriesId, String region) {
        this.seriesId = seriesId;
        this.region = region;
        this.recordings = new RecordingSeasons(seriesId, RecordingManager.INSTANCE, RecordingUtils.INSTANCE);
    }

    /**
     * Loads the seasons of the series' recordings and of its airings.
     */
    @Override
    public Completable load() {
        // Emptied first so that seasons from an earlier load do not remain.
        results.clear();
        // fromCallable reads the recording seasons only after recordings.load() has completed.
        Single<List<NavigatorItem>> recorded = recordings.load()
                .andThen(Single.fromCallable(recordings::getEpisodeList));
        // The empty query leaves out the season filter, so the guide search covers every season of
        // the series.
        SearchRequest request = (SearchRequest) buildSearch("", region).payload;
        request.addRefType(SearchRequest.RefType.PROGRAM);
        request.put("facets", "season_number");
        Single<List<NavigatorItem>> aired = AppManager.instance.getGuideApi()
                .searchDetails(MobiRestConnector.CACHE_TIME_DEFAULT, request.params)
                .map(response -> (List<NavigatorItem>) NavigatorEntryMapper.INSTANCE.call(response))
                .toSingle();
        // zip waits for both lists and fails if either source fails; MergeRecordings gets the
        // recording seasons first and the aired ones second.
        return Single.zip(recorded, aired, (first, second) -> new MergeRecordings(this).call(first, second))
                .toCompletable();
    }

    @Override
    public List<NavigatorItem> getEpisodeList() {
        return results;
    }

    /**
     * The first season, or "" when none is known.
     */
    @Override
    public String getTitle() {
        return CollectionUtils.isEmpty(results) ? "" : results.get(0).name;
    }

    /**
     * The series' airings of any season.
     */
    @Override
    public Single<SeasonData> getLatestEpisodes() {
        return findEpisodes("");
    }

    /**
     * The season's airings: in the current lineup from now on, then those of the last week.
     */
    @Override
    public Single<SeasonData> findEpisodes(String season) {
        // defer starts each search only on subscription, with a new task created for each
        // subscription.
        Single<List<ContentData>> upcoming = Single.defer(new EpgSearchTask(this, season, region));
        Single<List<ContentData>> recent = Single.defer(new RecentEpisodesTask(this, season, region));
        // zip fails if either search fails, and ClearCallback runs only after a successful merge.
        return Single.zip(upcoming, recent, (first, second) -> {
            List<ContentData> items = new ArrayList<>(first);
            List<String> ids = new ArrayList<>();
            for (ContentData item : first) {
                ids.add(item.id);
            }
            // Upcoming airings keep their order and come first; a recent airing is added only when
            // its id is not among them. For example, upcoming [A, B] and recent [B, C] give [A, B,
            // C]. Repeats within the recent list itself are not removed.
            for (ContentData item : second) {
                if (!ids.contains(item.id)) {
                    items.add(item);
                }
            }
            return new SeasonData(items);
        }).doOnSuccess(new ClearCallback(this));
    }

    /**
     * An episode search of the series in the region, limited to the season named by the query
     * when there is one.
     */
    public ContentSourceHolder buildSearch(String query, String region) {
        ContentDataSource<?> source = ContentDataSourceFactory.forType(ContentDataSource.Type.EPISODE);
        // At most 100 results per search.
        source.setLimit(100);
        SearchRequest request = new SearchRequest();
        // Results of this request are not cached.
        request.cacheable = false;
        request.setRegion(region);
        request.addFilter("series_id", seriesId);
        // An empty query leaves the season unfiltered, so "" searches every season.
        if (CollectionUtils.isNotEmpty(query)) {
            request.addFilter("season_number", query);
        }
        return new ContentSourceHolder(source, request);
    }

    /**
     * Runs the search on the calling thread and gives back what it found.
     */
    public List<ContentData> runSearch(ContentSourceHolder holder) {
        // Blocks the calling thread until the search completes. toList gathers every result into
        // one list, so single() always sees exactly one item, and a search error is thrown from
        // here.
        return holder.dataSource.search((SearchRequest) holder.payload).toList().toBlocking().single();
    }
}
