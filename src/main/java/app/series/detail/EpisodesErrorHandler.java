/*
 * Error callback that stops both the page load and any season load, then logs the error's
 * localized message at error level under the presenter's tag.
 */
package app.series.detail;

import app.remotelog.EventTracker;

import com.symerex.client.connect.core.log.event.EventConstants;

import rx.functions.Action1;

public final class EpisodesErrorHandler implements Action1<Throwable> {
    public final SeriesPresenter presenter;

    public EpisodesErrorHandler(SeriesPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Throwable error) {
        SeriesPresenter presenter = this.presenter;
        // Both are cancelled so that no later page or season callback reaches the view after the
        // failure.
        presenter.cancelLoad();
        presenter.cancelSeasonLoad();
        EventTracker.getInstance().log(SeriesPresenter.TAG,
                EventConstants.LogLevel.ERROR,
                "Failed to Load & show Episodes for Season. Error: {}", error.getLocalizedMessage());
    }
}
