/*
 * Builds search requests scoped to one series and region, and turns their results into season
 * filters and episode lists. load runs two faceted season searches side by side, one bounded by
 * the catch-up start time, stores them in activeFilters and defaultFilters, and then runs
 * ListRefresher with this loader. getEpisodeList and getTitle read only filterItems, which this
 * class never fills itself. findEpisodes searches the on-demand and the program episodes of one
 * season in parallel and merges the two results with ContentMerger.
 */
package app.ondemand;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.rest.MobiRestConnector;

import app.ContentDataSourceFactory;
import app.content.navigator.NavigatorItem;
import app.playback.resume.CollectionUtils;
import app.search.filter.SearchFilterItem;

import java.util.ArrayList;
import java.util.List;

import rx.Completable;
import rx.Observable;
import rx.Single;

/**
 * The episodes of a series by season: its seasons (those with episodes to watch now first, then
 * the other known ones, disabled) and, for a season, its on-demand episodes and its airings from
 * the start of the catch-up window on, merged.
 */
public class SeasonEpisodesLoader implements EpisodeRepository {
    public static final String TAG = "SeasonEpisodesLoader";

    public final String seriesId;
    public final String region;
    /** The seasons shown: the active ones and the default ones not among them, in order. */
    public final List<SearchFilterItem> filterItems = new ArrayList<>();
    /** The seasons that have episodes to watch now. */
    public final FilterItems activeFilters = new FilterItems();
    /** Every season known for the series. */
    public final FilterItems defaultFilters = new FilterItems();

    /**
     * A list of season filter items.
     */
    public static final class FilterItems {
        /**
         * Replaced wholesale by the list a season search returns, never appended to; it starts
         * empty, so reads before a search finishes see no seasons.
         */
        public List<SearchFilterItem> items = new ArrayList<>();

        public List<SearchFilterItem> getItems() {
            return items;
        }
    }

    public SeasonEpisodesLoader(String seriesId, String region) {
        this.seriesId = seriesId;
        this.region = region;
    }

    /**
     * Loads the seasons of the series.
     */
    @Override
    public Completable load() {
        // The active request is the same faceted season search with a start_time parameter set to
        // the catch-up start, so only seasons with items from that point on come back.
        SearchRequest active = seasonsRequest();
        active.putParam("start_time", String.valueOf(ContentDataSourceFactory.getCatchupStartTime()));
        // Each search stores into its own FilterItems field, so the two may finish in either order
        // without overwriting each other.
        Completable activeSeasons = seasons(active)
                .doOnSuccess(items -> activeFilters.items = items)
                .toCompletable();
        Completable allSeasons = seasons(seasonsRequest())
                .doOnSuccess(items -> {
                    for (SearchFilterItem item : items) {
                        item.enabled = false;
                    }
                    defaultFilters.items = items;
                })
                .toCompletable();
        // Completable.merge subscribes to both searches at once and completes only after both
        // succeed; if either fails, the merged Completable errors and ListRefresher does not run.
        return Completable.merge(activeSeasons, allSeasons).doOnCompleted(new ListRefresher(this));
    }

    /**
     * The seasons, as navigator items; disabled seasons are not selected.
     */
    @Override
    public List<NavigatorItem> getEpisodeList() {
        // Builds a new list on each call, one NavigatorItem per season in filterItems order; an
        // empty filterItems gives an empty list.
        List<NavigatorItem> items = new ArrayList<>();
        for (SearchFilterItem item : filterItems) {
            items.add(new NavigatorItem(item.name, item.count, item.enabled));
        }
        return items;
    }

    /**
     * The season shown first: the first one with episodes to watch, or "" when there is none.
     */
    @Override
    public String getTitle() {
        // Scans in filterItems order, skipping disabled seasons and names
        // CollectionUtils.isNotEmpty rejects; for example, with S1 disabled and S2 enabled the
        // title is S2.
        for (SearchFilterItem item : filterItems) {
            if (item.enabled && CollectionUtils.isNotEmpty(item.name)) {
                return item.name;
            }
        }
        return "";
    }

    /**
     * The series' episodes of every season, newest first.
     */
    @Override
    public Single<SeasonData> getLatestEpisodes() {
        // The plain series request has no ref type and no season filter, so episodes of every type
        // and season of the series are asked for.
        SearchRequest request = episodesRequest();
        request.setSort("start_time", "desc");
        // The one-argument SeasonData constructor is used, so otherItems is empty.
        return search(request).map(SeasonData::new);
    }

    /**
     * The episodes of the season: on demand and aired from the start of the catch-up window on.
     */
    @Override
    public Single<SeasonData> findEpisodes(String season) {
        // Only the program search below is bounded by the catch-up start; the on-demand search
        // asks for every VOD episode of the season.
        SearchRequest vod = episodesRequest();
        vod.addRefType(SearchRequest.RefType.VOD);
        vod.addFilter("season_number", season);
        SearchRequest programs = episodesRequest();
        programs.addRefType(SearchRequest.RefType.PROGRAM);
        programs.addFilter("season_number", season);
        programs.putParam("start_time", String.valueOf(ContentDataSourceFactory.getCatchupStartTime()));
        // Single.zip waits for both searches and fails as soon as either fails; the merger gets
        // the VOD data first and the program data second, and its result is cast to SeasonData.
        return Single.zip(search(vod).map(SeasonData::new), search(programs).map(SeasonData::new),
                (first, second) -> (SeasonData) new ContentMerger(this).call(first, second));
    }

    private SearchRequest episodesRequest() {
        // Every request is a new object, marked non-cacheable and scoped to this loader's region
        // and series; callers add ref types, filters and parameters on top.
        SearchRequest request = new SearchRequest();
        request.cacheable = false;
        request.setRegion(region);
        request.addFilter("series_id", seriesId);
        return request;
    }

    private SearchRequest seasonsRequest() {
        SearchRequest request = episodesRequest();
        request.addRefType(SearchRequest.RefType.PROGRAM);
        request.addRefType(SearchRequest.RefType.VOD);
        // Asks for season_number facets, so the response of this request is read as season filter
        // items in seasons, not as content items.
        request.put("facets", "season_number");
        return request;
    }

    private Single<List<ContentData>> search(SearchRequest request) {
        // A data source is taken from the factory for each search and its limit set to 100 first;
        // toList gathers every emitted item into one list, and toSingle turns that into a Single.
        ContentDataSource<?> source = ContentDataSourceFactory.forType(ContentDataSource.Type.EPISODE);
        source.setLimit(100);
        return source.search(request).toList().toSingle();
    }

    private Single<List<SearchFilterItem>> seasons(SearchRequest request) {
        // Only request.params go to searchDetails, with the default cache time; the unchecked cast
        // relies on SearchResultsMapper returning a list of SearchFilterItem.
        return AppManager.instance.getGuideApi()
                .searchDetails(MobiRestConnector.CACHE_TIME_DEFAULT, request.params)
                .map(response -> (List<SearchFilterItem>) SearchResultsMapper.INSTANCE.call(response))
                .toSingle();
    }
}
