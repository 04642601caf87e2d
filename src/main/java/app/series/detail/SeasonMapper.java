/*
 * Wraps each SeasonData emitted by InitialLoadCall in a SeasonDisplayAction, so the display
 * happens when loadContent's subscriber calls the action on the main thread.
 */
package app.series.detail;

import app.ondemand.SeasonData;

import java.util.Objects;

import rx.functions.Func1;

public final class SeasonMapper implements Func1<SeasonData, SeasonDisplayAction> {
    public final SeriesPresenter presenter;

    public SeasonMapper(SeriesPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public SeasonDisplayAction call(SeasonData eachSeason) {
        SeriesPresenter presenter = this.presenter;
        Objects.requireNonNull(presenter);
        return new SeasonDisplayAction(presenter, eachSeason);
    }
}
