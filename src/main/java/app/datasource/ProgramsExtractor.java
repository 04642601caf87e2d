/*
 * Flattens a program response into a stream that emits each of its programs in list order;
 * RecentsFetcher uses it before applying the catch-up filter.
 */
package app.datasource;

import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.ProgramResponse;

import rx.Observable;

import rx.functions.Func1;

/**
 * Emits the programs of the program response one by one.
 */
public final class ProgramsExtractor implements Func1<ProgramResponse, Observable<ProgramData>> {
    
    public static final ProgramsExtractor INSTANCE = new ProgramsExtractor();

    @Override
    public Observable<ProgramData> call(ProgramResponse response) {
        return Observable.from(response.programs);
    }

}
