/*
 * Shows a content detail item that showContent loaded, as episode info. The item is fixed at
 * construction rather than read from the request, so the request's contentInfo is left unchanged.
 */
package app.series.detail;

import app.ondemand.ContentDetailItem;

import rx.functions.Action0;

public final class ShowContentInfoAction implements Action0 {

    public final SeriesPresenter presenter;
    public final ContentDetailItem contentInfo;

    public ShowContentInfoAction(SeriesPresenter presenter, ContentDetailItem contentInfo) {
        this.presenter = presenter;
        this.contentInfo = contentInfo;
    }

    @Override
    public void call() {
        SeriesPresenter presenter = this.presenter;
        presenter.view.showEpisodeInfo(contentInfo);
    }
}
