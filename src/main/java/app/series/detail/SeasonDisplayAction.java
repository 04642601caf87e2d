/*
 * Shows the initial season on the view. After a debug log, it first passes the episode source and
 * season to showInitialEpisodes, then shows the same season's episodes labelled with the source's
 * title. It runs from loadContent's stream on the main thread.
 */
package app.series.detail;

import app.ondemand.SeasonData;
import app.remotelog.EventTracker;

import com.symerex.client.connect.core.log.event.EventConstants;

import java.util.Objects;

import rx.functions.Action0;

public final class SeasonDisplayAction implements Action0 {
    public final SeriesPresenter presenter;
    public final SeasonData season;

    public SeasonDisplayAction(SeriesPresenter presenter, SeasonData season) {
        this.presenter = presenter;
        this.season = season;
    }

    @Override
    public void call() {
        SeriesPresenter presenter = this.presenter;
        SeasonData season = this.season;
        Objects.requireNonNull(presenter);

        EventTracker.getInstance().log(SeriesPresenter.TAG,
                EventConstants.LogLevel.DEBUG, "Show initial set of season & episodes.");
        presenter.view.showInitialEpisodes(presenter.request.episodeSource, season);
        presenter.view.showEpisodes(season, presenter.request.episodeSource.getTitle());
    }
}
