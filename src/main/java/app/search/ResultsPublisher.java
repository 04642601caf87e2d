/*
 * Rx action that hands each emitted value straight to the search model's listener. Upstream must
 * emit a List, or the cast throws ClassCastException.
 */
package app.search;

import com.symerex.client.connect.core.search.SearchModel;

import java.util.List;

import rx.functions.Action1;

public final class ResultsPublisher implements Action1 {
    public final SearchModel model;

    public ResultsPublisher(SearchModel model) {
        this.model = model;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        this.model.searchListener.onResults((List) obj);
    }
}
