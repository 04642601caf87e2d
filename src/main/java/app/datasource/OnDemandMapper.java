/*
 * Stateless Func1 used in flatMap to flatten an on-demand ContentBatch into a stream of its items.
 */
package app.datasource;

import com.symerex.client.connect.core.datasources.ContentData;

import app.playback.resume.CollectionUtils;
import app.services.ContentBatch;

import rx.Observable;
import rx.functions.Func1;

/**
 * Emits the items of a batch of on-demand content one by one.
 */
public final class OnDemandMapper implements Func1<ContentBatch, Observable<ContentData>> {

    public static final OnDemandMapper INSTANCE = new OnDemandMapper();

    @Override
    public Observable<ContentData> call(ContentBatch batch) {
        // A batch without items gives an empty Observable that just completes, so the outer stream
        // goes on.
        return CollectionUtils.isNotEmpty(batch.items) ? Observable.from(batch.items) : Observable.<ContentData>empty();
    }
}
