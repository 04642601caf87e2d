package app.datasource;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.ondemand.SearchRequest;

import app.epg.helpers.FilterParams;

import rx.Observable;

/**
 * Content data source which makes a search request and returns a list of content objects
 * corresponding to the search results. The paging offset value is handled by forwarding
 * the call to the SearchRequest class, with each page having a default maximum size of 25.
 */
public class SearchResultDataSource extends ContentDataSource {

    public SearchResultDataSource() {
        super(Type.SEARCH_RESULT, SearchRequest.class);
        // Fixed page size of 25, passed to the request on every load.
        pageSize = 25;
    }

    @Override
    public boolean supportsPaging() {
        return false;
    }

    @Override
    public Observable load(Object o1) {
        SearchRequest search = (SearchRequest) o1;
        // Only the timezone filter is applied here when filters are requested.
        if (search.applyFilters) {
            FilterParams.applyTimezoneFilter(search);
        }

        // Paging is written after filters so the request holds the source's current offset.
        search.setPaging(offset, pageSize);

        return AppManager.instance.getAppServices().search(search).flatMap(new SearchResultMapper(this));
    }

}
