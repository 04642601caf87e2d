/*
 * Logs the hit count of a catch-up search response, works out whether more pages remain, and emits
 * the hits one by one.
 */
package app.datasource;

import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.rest.data.SearchDetailsResponse;
import com.symerex.client.rest.data.SearchHitDetails;

import app.remotelog.EventTracker;

import rx.Observable;

import rx.functions.Func1;

/**
 * Response mapper used to know, based on response data, if the catchup data source fetched all
 * the available programs.
 */
public final class CatchupResponseMapper implements Func1<SearchDetailsResponse, Observable<SearchHitDetails>> {
    
    public final CatchupDataSource source;
    
    public CatchupResponseMapper(CatchupDataSource source) {
        this.source = source;
    }
    
    @Override
    public Observable<SearchHitDetails> call(SearchDetailsResponse response) {
        ContentDataSource dataSource = source;
        EventTracker.getInstance().log("CatchupDataSource", EventConstants.LogLevel.VERBOSE, "Got {} hits", response.hits.size());
        // More pages remain only when this page has hits and the total exceeds the hits seen so
        // far. For example, total 250 with 100 hits at offset 100 gives 250 > 200, so true; an
        // empty page always clears the flag.
        dataSource.hasMore = response.hits.size() > 0 && response.total > response.hits.size() + dataSource.offset;
        return Observable.from(response.hits);
    }

}
