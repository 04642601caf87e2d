/*
 * Maps each related-content list from RelatedContentLoadCall into a ShowRelatedAction bound to the
 * presenter, so that loadContent's subscriber runs it on the main thread like the other steps.
 */
package app.series.detail;

import com.symerex.client.connect.core.datasources.ContentData;

import java.util.List;
import java.util.Objects;

import rx.functions.Func1;

public final class RelatedContentMapper implements Func1<List<ContentData>, ShowRelatedAction> {
    public final SeriesPresenter presenter;

    public RelatedContentMapper(SeriesPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public ShowRelatedAction call(List<ContentData> contents) {
        SeriesPresenter presenter = this.presenter;
        Objects.requireNonNull(presenter);
        return new ShowRelatedAction(presenter, contents);
    }
}
