/*
 * Shows the request's loaded content item on the view. contentInfo must already be set, or the
 * call fails on null.
 */
package app.series.detail;

import rx.functions.Action0;

public final class ShowContentAction implements Action0 {
    public final SeriesPresenter presenter;

    public ShowContentAction(SeriesPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call() {
        SeriesPresenter presenter = this.presenter;
        presenter.view.showContent(presenter.request.contentInfo.content);
    }
}
