/*
 * Callable that searches through the owning loader for VOD and program results for a query and
 * region. The search starts one week before the rounded current time and applies the timezone
 * filter. The results are returned as a Single.
 */
package app.ondemand;

import app.content.ContentSourceHolder;
import app.epg.helpers.FilterParams;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.ondemand.SearchRequest;

import app.util.TimeUtils;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Single;

public final class RecentEpisodesTask implements Callable<Single<List<ContentData>>> {
    public final NonSeriesEpisodesLoader owner;
    public final String query;
    public final String region;

    @Override
    public final Single<List<ContentData>> call() {
        NonSeriesEpisodesLoader navigatorRepository = this.owner;
        ContentSourceHolder payload = navigatorRepository.buildSearch(this.query, this.region);

        // One week back.
        long timestamp = TimeUtils.roundedNow(5) - 604800L;
        SearchRequest request = (SearchRequest) payload.payload;
        // 604800 is 7 × 24 × 3600, so the start time uses the same seconds-based units as
        // roundedNow.
        request.putParam("start_time", String.valueOf(timestamp));

        // Both VOD and PROGRAM ref types are requested, unlike the program-only search in
        // EpgSearchTask.
        request.addRefType(SearchRequest.RefType.VOD);
        request.addRefType(SearchRequest.RefType.PROGRAM);

        FilterParams.applyTimezoneFilter(request);

        // runSearch returns the list directly, and it is wrapped without any expiry or lineup
        // filtering.
        List<ContentData> results = navigatorRepository.runSearch(payload);
        return Single.just(results);
    }

    public RecentEpisodesTask(NonSeriesEpisodesLoader owner, String query, String region) {
        this.owner = owner;
        this.query = query;
        this.region = region;
    }
}
