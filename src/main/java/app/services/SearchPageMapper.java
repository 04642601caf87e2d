/*
 * Built by AppServices.search with the page's offset and then applied to the search answer. Each
 * hit maps to at most one content item, and the raw hit count decides hasMore.
 */
package app.services;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.SearchDetailsResponse;
import com.symerex.client.rest.data.SearchHitDetails;

import java.util.ArrayList;
import java.util.List;

import app.ContentDataSourceFactory;
import app.epg.guide.Channel;
import rx.functions.Func1;

/**
 * Turns one page of a guide search into a batch of content items: a program, video, series or
 * channel for each hit that carries one. The batch has more when the hits up to this page (from
 * the page's offset) are fewer than the total.
 */
public final class SearchPageMapper implements Func1<SearchDetailsResponse, ContentBatch> {
    public final int offset;

    public SearchPageMapper(int offset) {
        this.offset = offset;
    }

    @Override
    public ContentBatch call(SearchDetailsResponse response) {
        List<ContentData> items = new ArrayList<>();
        int hits = 0;
        if (response.hits != null) {
            hits = response.hits.size();
            for (SearchHitDetails hit : response.hits) {
                ContentData item = toContent(hit);
                if (item != null) {
                    items.add(item);
                }
            }
        }
        ContentBatch batch = new ContentBatch(items);
        // This counts all hits, including those toContent drops. With offset 20, 10 hits and total
        // 45, 30 < 45 gives more; with total 30 it gives false. An empty or missing hits list
        // always ends paging.
        batch.hasMore = hits > 0 && offset + hits < response.total;
        return batch;
    }

    private static ContentData toContent(SearchHitDetails hit) {
        // Kinds are checked in a fixed order (program, vod, series, channel), so a hit carrying
        // several becomes only the first; a hit with none is skipped.
        SearchHitDetails.Result result = hit.result;
        if (result == null) {
            return null;
        }
        if (result.program != null) {
            return ContentDataSourceFactory.fromProgram(result.program);
        }
        if (result.vod != null) {
            return ContentDataSourceFactory.onDemandToContent(result.vod);
        }
        if (result.series != null) {
            return ContentDataSourceFactory.fromSeries(result.series);
        }
        if (result.channel != null) {
            return ContentDataSourceFactory.fromChannel(new Channel(result.channel));
        }
        return null;
    }
}
