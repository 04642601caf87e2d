/*
 * Error callback for showContent's detail load. It logs the failure at error level under the
 * presenter's tag, then hands the throwable to the view so the page can display it.
 */
package app.series.detail;

import app.remotelog.EventTracker;

import com.symerex.client.connect.core.log.event.EventConstants;

import java.util.Objects;

import rx.functions.Action1;

public final class PageLoadErrorReporter implements Action1<Throwable> {

    public final SeriesPresenter presenter;

    public PageLoadErrorReporter(SeriesPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Throwable error) {
        SeriesPresenter presenter = this.presenter;
        Objects.requireNonNull(presenter);
        EventTracker.getInstance().log(SeriesPresenter.TAG,
                EventConstants.LogLevel.ERROR,
                "Failed to Load Page with exception:" + error);
        presenter.view.showError(error);
    }
}
