/*
 * Copies a content batch's more-pages flag onto the full search data source and emits the batch
 * items one by one.
 */
package app.datasource;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;

import app.playback.resume.CollectionUtils;
import app.services.ContentBatch;

import rx.Observable;

import rx.functions.Func1;

/**
 * Sets whether a new page can be fetched and returns the items to be displayed.
 */
public final class FullSearchResultMapper implements Func1<ContentBatch, Observable<ContentData>> {

    public final FullSearchDataSource dataSource;
    
    public FullSearchResultMapper(FullSearchDataSource dataSource) {
        this.dataSource = dataSource;
    }
    
    @Override
    public Observable<ContentData> call(ContentBatch response) {
        ContentDataSource source = dataSource;
        // The flag is set before the item stream is returned, so it is already updated when the
        // first item reaches a subscriber.
        source.hasMore = response.hasMore;
        // When isNotEmpty reports false, the stream completes with no items rather than an error.
        return CollectionUtils.isNotEmpty(response.items) ? Observable.from(response.items) : Observable.<ContentData>empty();
    }

}
