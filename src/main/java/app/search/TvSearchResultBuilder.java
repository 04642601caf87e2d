/*
 * Map step that wraps an emitted list in a SearchResult bound to the stored model and always
 * tagged TV, unlike SearchResultBuilder, which takes the type as a parameter.
 */
package app.search;

import com.symerex.client.connect.core.search.SearchModel;

import java.util.List;

import rx.functions.Func1;

public final class TvSearchResultBuilder implements Func1 {
    public final SearchModel model;

    public TvSearchResultBuilder(SearchModel model) {
        this.model = model;
    }

    @Override // rx.functions.Func1
    public final Object call(Object obj) {
        return this.model.new SearchResult(SearchModel.SearchType.TV, (List) obj);
    }
}
