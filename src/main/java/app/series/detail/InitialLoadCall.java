/*
 * Builds the deferred initial-episodes stream: it first loads the episode source, then fetches the
 * initial season and emits that SeasonData. Because both steps are deferred, nothing runs until
 * loadContent's concat subscribes after the details step.
 */
package app.series.detail;

import app.ondemand.SeasonData;

import java.util.Objects;

import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.functions.Func0;

public final class InitialLoadCall implements Func0<Observable<SeasonData>> {
    public final SeriesPresenter presenter;

    public InitialLoadCall(SeriesPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Observable<SeasonData> call() {
        SeriesRequest request = this.presenter.request;
        Objects.requireNonNull(request);
        return Completable.defer(new EpisodeSourceLoader(request))
                .andThen(Single.defer(new InitialEpisodesLoader(request)))
                .toObservable();
    }
}
