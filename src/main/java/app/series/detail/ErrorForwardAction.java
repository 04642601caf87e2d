/*
 * Error callback that passes the throwable straight to the presenter's view, with no logging and
 * no cancellation.
 */
package app.series.detail;

import rx.functions.Action1;

public final class ErrorForwardAction implements Action1<Throwable> {
    public final SeriesPresenter presenter;

    public ErrorForwardAction(SeriesPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Throwable throwable) {
        SeriesPresenter presenter = this.presenter;
        presenter.view.showError(throwable);
    }
}
