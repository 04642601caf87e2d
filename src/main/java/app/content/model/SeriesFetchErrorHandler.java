/*
 * Stateless Func1 for a flatMap: it turns a series details answer into a single ContentBatch, or
 * into an error Observable that ends the chain. Each SeriesData is converted through
 * ContentDataSourceFactory.fromSeries, keeping the answer's order.
 */
package app.content.model;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.SeriesData;
import com.symerex.client.rest.data.SeriesResponse;

import app.ContentDataSourceFactory;
import app.services.ContentBatch;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Turns the series of a series details answer into a batch of content; an answer without series
 * fails, so the caller learns that the series could not be fetched.
 */
public final class SeriesFetchErrorHandler implements Func1<SeriesResponse, Observable<ContentBatch>> {
    /**
     * Shared single instance; call keeps no state, so one object serves every stream.
     */
    public static final SeriesFetchErrorHandler INSTANCE = new SeriesFetchErrorHandler();

    @Override
    public Observable<ContentBatch> call(SeriesResponse response) {
        // A null answer, null inventories and an empty list are all treated alike, as a failure
        // rather than an empty batch.
        if (response == null || response.inventories == null || response.inventories.isEmpty()) {
            return Observable.error(new IllegalStateException("No series in the series details"));
        }
        // One ContentData per series in answer order: three inventories give a batch of three
        // items.
        List<ContentData> items = new ArrayList<>();
        for (SeriesData series : response.inventories) {
            items.add(ContentDataSourceFactory.fromSeries(series));
        }
        return Observable.just(new ContentBatch(items));
    }
}
