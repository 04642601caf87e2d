/*
 * Content source for catch-up programs. Each load wraps a CatchupFetcher in Observable.defer, so
 * the fetch runs only when the stream is subscribed to, and again on every subscription.
 */
package app.datasource;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;

import rx.Observable;

/**
 * Past programs that can still be watched, newest first, 100 per page from the current offset.
 * It is made directly, not by type through the factory, so it has no type.
 */
public class CatchupDataSource extends ContentDataSource<CatchupParams> {

    public CatchupDataSource() {
        super(null, CatchupParams.class);
    }

    @Override
    public Observable<ContentData> load(Object request) {
        // The request must be a CatchupParams, or the cast throws ClassCastException.
        return Observable.defer(new CatchupFetcher(this, (CatchupParams) request));
    }
}
