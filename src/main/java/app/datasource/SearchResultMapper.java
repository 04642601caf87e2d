/*
 * Func1 used in a search source's flatMap. It copies the batch's hasMore to the
 * SearchResultDataSource, then flattens the batch's items.
 */
package app.datasource;

import com.symerex.client.connect.core.datasources.ContentData;

import app.playback.resume.CollectionUtils;
import app.services.ContentBatch;

import rx.Observable;
import rx.functions.Func1;

/**
 * Sets whether the search has another page and emits the items of this one.
 */
public final class SearchResultMapper implements Func1<ContentBatch, Observable<ContentData>> {

    public final SearchResultDataSource dataSource;

    public SearchResultMapper(SearchResultDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public Observable<ContentData> call(ContentBatch batch) {
        // Set before the items are emitted, so code reacting to the items already sees whether
        // another page exists.
        dataSource.hasMore = batch.hasMore;
        return CollectionUtils.isNotEmpty(batch.items) ? Observable.from(batch.items) : Observable.<ContentData>empty();
    }
}
