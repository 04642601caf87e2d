/*
 * Content source for the "on now" rows. The default request asks for programs starting now, and
 * getCategory narrows it by the source's type. load applies paging when a page size is set,
 * flattens the search batches into items and runs ResetLoadingAction when the search completes.
 */
package app.datasource;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.ondemand.SearchRequest;

import app.di.providers.AppComponentImpl;
import app.playback.resume.CollectionUtils;
import app.util.TimeUtils;

import rx.Observable;

/**
 * The "on now" rows: programs airing now in the user's regions, all of them (live) or those of one
 * category (movies, news, sports). The row is one page.
 */
public class ProgramDataSource extends ContentDataSource<SearchRequest> {

    /**
     * The type picks the category through getCategory; types other than MOVIES_ON_NOW, NEWS_ON_NOW
     * and SPORTS_ON_NOW get no category.
     */
    public ProgramDataSource(Type type) {
        super(type, SearchRequest.class);
    }

    @Override
    public boolean supportsPaging() {
        return false;
    }

    /**
     * Programs that air at this moment on the channels of the user's regions (as the tiles ask),
     * sorted by channel, of the row's category if it has one.
     */
    @Override
    public SearchRequest getDefaultRequest() {
        SearchRequest request = newRequest();
        request.put("ref_types", "program");
        // start_time is the current moment and timeslice is 1, so only programs airing at that
        // moment match.
        request.putNumber("start_time", TimeUtils.now());
        request.putNumber("timeslice", 1);
        request.put("sort_by", "channel_number");
        request.setRegion(((AppComponentImpl.ServiceComponentImpl) AppManager.component).getEpgDmaManager().getPreferredUserRegionsCsv());
        String category = getCategory();
        // Live and other uncategorised types leave out the category parameter entirely instead of
        // sending an empty value.
        if (category != null) {
            request.put("category", category);
        }
        return request;
    }

    /** The program category of the row: movies, news or sports; none for live. */
    private String getCategory() {
        switch (type) {
            case MOVIES_ON_NOW:
                return "movies";
            case NEWS_ON_NOW:
                return "news";
            case SPORTS_ON_NOW:
                return "sports";
            default:
                return null;
        }
    }

    @Override
    public Observable<ContentData> load(Object request) {
        SearchRequest search = (SearchRequest) request;
        // A page size of -1 means unset, and then no paging parameters are sent.
        if (pageSize != -1) {
            search.setPaging(offset, pageSize);
        }
        return AppManager.instance.getAppServices().search(search)
                .flatMap(batch -> CollectionUtils.isNotEmpty(batch.items)
                        ? Observable.from(batch.items) : Observable.<ContentData>empty())
                .doOnCompleted(new ResetLoadingAction(this));
    }
}
