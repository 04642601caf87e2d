/*
 * Runs after an item's details load in loadContent. It creates the series loader from that item's
 * series id, the request's region and the profile manager's sorted user region, then returns its
 * load. It needs contentInfo loaded first.
 */
package app.series.detail;

import app.di.providers.AppComponentImpl;
import app.ondemand.ResumeEpisodeLoader;

import com.symerex.client.connect.core.AppManager;

import java.util.Objects;

import rx.Completable;
import rx.functions.Func0;

public final class SeriesRegionLoader implements Func0<Completable> {
    public final SeriesRequest request;

    public SeriesRegionLoader(SeriesRequest request) {
        this.request = request;
    }

    @Override
    public Completable call() {
        SeriesRequest request = this.request;
        Objects.requireNonNull(request);
        request.seriesLoader = new ResumeEpisodeLoader(request.contentInfo.content.seriesId,
                request.region, ((AppComponentImpl.ServiceComponentImpl) AppManager.appComponent).getProfileManager().getSortedUserRegion());
        return request.seriesLoader.load();
    }
}
