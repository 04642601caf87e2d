/*
 * Wraps GuideAPI calls and maps their answers into ContentBatch pages. search reads the page
 * offset back out of the request's own query map, so SearchPageMapper can tell whether more hits
 * follow. fetchSeries turns each series in the answer into one content item.
 */
package app.services;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.rest.data.SeriesData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.ContentDataSourceFactory;
import rx.Observable;

/**
 * The guide backend as the content sources use it: searches and series details come back as
 * batches of content items.
 */
public class AppServices {
    public final GuideAPI guideApi;

    public AppServices(GuideAPI guideApi) {
        this.guideApi = guideApi;
    }

    /**
     * One page of the search; the batch has more when the server counts hits after this page.
     */
    public Observable<ContentBatch> search(SearchRequest request) {
        Map<String, String> query = request.convertToQueryMap();
        String offset = query.get("offset");
        // A missing offset means the first page (0). The value goes through Integer.parseInt, so a
        // non-numeric offset throws at this call, before any request is made.
        int first = offset == null ? 0 : Integer.parseInt(offset);
        return guideApi.searchDetails(request.getCacheTime(), query).map(new SearchPageMapper(first));
    }

    /**
     * The series with the id, with its videos; the batch is empty when the server knows no such
     * series.
     */
    public Observable<ContentBatch> fetchSeries(String seriesId) {
        return guideApi.getSeriesDetails(MobiRestConnector.CACHE_TIME_DEFAULT, seriesId).map(response -> {
            // A null answer or null inventories give an empty batch; hasMore is never set here and
            // stays false.
            List<ContentData> items = new ArrayList<>();
            if (response != null && response.inventories != null) {
                for (SeriesData series : response.inventories) {
                    items.add(ContentDataSourceFactory.fromSeries(series));
                }
            }
            return new ContentBatch(items);
        });
    }
}
