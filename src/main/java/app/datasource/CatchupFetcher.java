/*
 * Builds one paged guide search for catch-up programs and turns the response into content items.
 * Channel ids, start time and timeslice come from the params, and the paging offset comes from the
 * data source. The response first goes through CatchupResponseMapper, which updates the source's
 * more-pages flag. Hits without a program are then dropped and the rest converted to content, and
 * any error ends the stream with no items instead of failing it.
 */
package app.datasource;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.rest.MobiRestConnector;

import app.playback.resume.CollectionUtils;

import rx.Observable;

import rx.functions.Func0;

import java.util.Collections;

/**
 * Fetches a page of catch-up programs, dropping hits without program data and ending
 * quietly on errors.
 */
public final class CatchupFetcher implements Func0<Observable<ContentData>> {
    
    public final CatchupDataSource config;
    public final CatchupParams params;
    
    public CatchupFetcher(CatchupDataSource config, CatchupParams params) {
        this.config = config;
        this.params = params;
    }
    
    @Override
    public Observable<ContentData> call() {
        CatchupDataSource dataSource = config;
        CatchupParams params = this.params;
        // When the joined ids contain no text, the channel_id key is left out of the request.
        String channelIds = CollectionUtils.joinIds(Collections.unmodifiableList(params.channelIds));
        SearchRequest request = new SearchRequest();
        request.put("ref_types", "program");
        request.put("sort_by", "start_time");
        request.put("sort_direction", "desc");
        request.putString("is_catchup_enabled", String.valueOf(true), false);
        request.putNumber("start_time", params.startTime);
        request.putNumber("timeslice", params.timeslice);
        if (CollectionUtils.hasText(channelIds)) {
            request.put("channel_id", channelIds);
        }
        // Each request asks for at most 100 hits starting at the source's current offset; this
        // class never changes the offset.
        request.setPaging(dataSource.offset, 100);
        // Because onErrorResumeNext swaps in an empty observable, any failure, including one
        // thrown in the mappers, becomes a normal completion with no items.
        return AppManager.instance.getGuideApi().searchDetails(MobiRestConnector.CACHE_TIME_DEFAULT, request.params)
                .flatMap(new CatchupResponseMapper(dataSource))
                .filter(HasProgramFilter.INSTANCE)
                .map(SearchHitProgramMapper.INSTANCE)
                .onErrorResumeNext(Observable.<ContentData>empty());
    }
    
}
