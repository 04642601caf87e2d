/*
 * Builds and runs the search for the next page of guide programs. A new SearchRequest is created
 * only when there is no current request or the current one has no more pages; otherwise the
 * existing request is searched again to fetch its next page. Each new request covers a
 * 14400-second (four-hour) slice starting at host.nextStart and then advances nextStart, so
 * successive requests walk forward in time.
 */
package app.client.lib.feature.tv.guide;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.epg.LiveFilter;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.ondemand.SearchRequest;

import app.epg.helpers.FilterGenreStore;
import app.remotelog.EventTracker;
import app.playback.resume.CollectionUtils;

import java.util.List;

import rx.functions.Func0;

public final class LoadNextRequestCallable implements Func0 {
    public final ProgramLoader.LoadContext owner;

    public LoadNextRequestCallable(ProgramLoader.LoadContext loadContext) {
        this.owner = loadContext;
    }

    @Override
    public Object call() {
        ProgramLoader.LoadContext loadContext = this.owner;
        EventTracker.getInstance().log(ProgramLoader.TAG, EventConstants.LogLevel.DEBUG, "Loading next request...");
        // Short-circuit evaluation means hasMore is called only on a non-null request.
        if (loadContext.request == null || !loadContext.request.hasMore()) {
            SearchRequest searchRequest = new SearchRequest();

            searchRequest.setRefIds(CollectionUtils.toRefIds(loadContext.host.channelSource.getChannels()));
            searchRequest.putParam("drm_rights", AppManager.getDrmRights());
            searchRequest.addRefType(SearchRequest.RefType.PROGRAM);
            // Ascending start order lets GroupBlocksFunc fill each block in sequence before
            // opening the next one.
            searchRequest.setSort("start_time", "asc");
            searchRequest.putParam("start_time", Long.toString(loadContext.host.nextStart));
            searchRequest.putParam("timeslice", Long.toString(14400L));

            LiveFilter liveFilter = loadContext.host.alertState.filter;
            // Only non-blank filter fields are sent. A blank category, genre list or rating leaves
            // the search unfiltered on that field.
            if (CollectionUtils.isNotBlank(liveFilter.category)) {
                searchRequest.putParam("category", liveFilter.category);
            }
            if (CollectionUtils.isNotBlank(liveFilter.genre_list)) {
                searchRequest.putParam("genre_list", liveFilter.genre_list);
            }
            if (CollectionUtils.isNotBlank(liveFilter.child_protection_rating)) {
                searchRequest.putParam("child_protection_rating", liveFilter.child_protection_rating);
            }
            // Offer ids are added only when offers are enabled and the stored list is non-empty;
            // they are joined into a single parameter.
            if (loadContext.host.alertState.offersEnabled) {
                List<String> offerIds = FilterGenreStore.getOfferIds();
                if (CollectionUtils.isNotEmpty(offerIds)) {
                    searchRequest.putParam("offer_ids", CollectionUtils.join(offerIds));
                }
            }
            // The request records the start of its slice. With nextStart at 0, this request covers
            // 0 to 14400 and the next new request starts at 14400.
            loadContext.request = loadContext.host.new ProgramRequest(loadContext.host.nextStart, searchRequest);

            loadContext.host.nextStart += 14400L;
        }
        // The search runs on the request's own source, for a new request and a continuing one
        // alike.
        return loadContext.request.source.search(loadContext.request.searchRequest);
    }
}
