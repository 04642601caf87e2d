/*
 * Map step that wraps an emitted list in a SearchResult tagged with the search type fixed at
 * construction. The qualified new makes the result an inner-class instance bound to the stored
 * model.
 */
package app.search;

import com.symerex.client.connect.core.search.SearchModel;

import java.util.List;

import rx.functions.Func1;

public final class SearchResultBuilder implements Func1 {
    public final SearchModel model;
    public final SearchModel.SearchType searchType;

    public SearchResultBuilder(SearchModel model, SearchModel.SearchType searchType) {
        this.model = model;
        this.searchType = searchType;
    }

    @Override // rx.functions.Func1
    public final Object call(Object obj) {
        return this.model.new SearchResult(this.searchType, (List) obj);
    }
}
