/*
 * Finds related titles for a series by searching programs and VODs of its genres. Each successful
 * result is kept in memory by series id, so repeat calls for that series skip the search.
 */
package app.ondemand;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.ondemand.SearchRequest;

import app.playback.resume.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Single;

/**
 * The content related to a series: titles of its genres from other series, one per series.
 * Each series is looked up once and kept.
 */
public class EpisodeCache {
    /**
     * Keyed by series id and filled only from search results; the empty answer for a series
     * without genres is never stored.
     */
    private final Map<String, List<ContentData>> related = new HashMap<>();

    public Single<List<ContentData>> getRelated(ContentData series) {
        List<ContentData> known = related.get(series.id);
        if (known != null) {
            return Single.just(known);
        }
        // A series with no series data or no genres gets a new empty list at once, without a
        // search.
        List<String> genres = series.seriesData != null ? series.seriesData.genre_list : null;
        if (CollectionUtils.isEmpty(genres)) {
            return Single.just(new ArrayList<>());
        }
        SearchRequest search = new SearchRequest();
        search.put("ref_types", "program,vod");
        search.put("genre", CollectionUtils.join(genres));
        // Each batch is flattened, and items with no series id or from this same series are
        // dropped. distinct then keeps the first item of every other series, so items of series X,
        // Y, X, Z give the first X, Y and Z in that order. The list is cached only when the search
        // succeeds, so a failed search runs again on the next call.
        return AppManager.instance.getAppServices().search(search)
                .flatMap(batch -> CollectionUtils.isNotEmpty(batch.items)
                        ? Observable.from(batch.items) : Observable.<ContentData>empty())
                .filter(item -> CollectionUtils.hasText(item.seriesId) && !item.seriesId.equals(series.id))
                .distinct(item -> item.seriesId)
                .toList()
                .doOnNext(items -> related.put(series.id, items))
                .toSingle();
    }
}
