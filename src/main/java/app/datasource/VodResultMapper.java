/*
 * Func1 used in an on-demand source's flatMap. It copies the batch's hasMore to the VodDataSource,
 * then flattens the batch's items.
 */
package app.datasource;

import com.symerex.client.connect.core.datasources.ContentData;

import app.playback.resume.CollectionUtils;
import app.services.ContentBatch;

import rx.Observable;
import rx.functions.Func1;

/**
 * Sets whether more items can be fetched and emits the loaded on-demand items.
 */
public final class VodResultMapper implements Func1<ContentBatch, Observable<ContentData>> {

    public final VodDataSource dataSource;

    public VodResultMapper(VodDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public Observable<ContentData> call(ContentBatch batch) {
        // Updated before any item is emitted, so a pager reading hasMore after the items sees this
        // batch's value.
        dataSource.hasMore = batch.hasMore;
        // A batch without items still updates hasMore, then just completes.
        return CollectionUtils.isNotEmpty(batch.items) ? Observable.from(batch.items) : Observable.<ContentData>empty();
    }
}
