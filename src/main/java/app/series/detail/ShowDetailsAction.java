/*
 * First display step of loadContent. Once the content stage completes, it shows episode info when
 * the request has contentInfo, and otherwise shows series info from the series loader. In series
 * mode, contentInfo exists only if a last-watched item was found.
 */
package app.series.detail;

import app.remotelog.EventTracker;

import com.symerex.client.connect.core.log.event.EventConstants;

import rx.functions.Action0;

public final class ShowDetailsAction implements Action0 {
    public final SeriesPresenter presenter;

    public ShowDetailsAction(SeriesPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call() {
        SeriesPresenter presenter = this.presenter;
        if (presenter.request.contentInfo != null) {
            EventTracker.getInstance().log(SeriesPresenter.TAG,
                    EventConstants.LogLevel.DEBUG, "Showing Episode Info");
            presenter.view.showEpisodeInfo(presenter.request.contentInfo);
        } else {
            EventTracker.getInstance().log(SeriesPresenter.TAG,
                    EventConstants.LogLevel.DEBUG, "Showing series info");
            presenter.view.showSeriesInfo(presenter.request.seriesLoader);
        }
    }
}
