/*
 * Final error handler of loadContent's page stream. It logs the throwable at error level under the
 * presenter's tag and shows it on the view. An error from the content or episode stages ends the
 * stream and arrives here.
 */
package app.series.detail;

import app.remotelog.EventTracker;

import com.symerex.client.connect.core.log.event.EventConstants;

import java.util.Objects;

import rx.functions.Action1;

public final class PageLoadErrorHandler implements Action1<Throwable> {

    public final SeriesPresenter presenter;

    public PageLoadErrorHandler(SeriesPresenter presenter) {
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
