/*
 * Loads the season with the id given at construction, then cancels the page load. cancelLoad
 * touches only loadSubscription, so the season fetch just started keeps running.
 */
package app.series.detail;

import rx.functions.Action1;

public final class SeasonSelectHandler implements Action1<String> {

    public final SeriesPresenter presenter;
    public final String seasonId;

    public SeasonSelectHandler(SeriesPresenter presenter, String seasonId) {
        this.presenter = presenter;
        this.seasonId = seasonId;
    }

    @Override
    public void call(String title) {
        SeriesPresenter presenter = this.presenter;
        presenter.loadSeason(seasonId);
        presenter.cancelLoad();
    }
}
