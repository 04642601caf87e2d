/*
 * Callable that runs a program search for a query and region through the owning loader and returns
 * the results as a Single list. It builds the request with buildSearch and adds a start time from
 * TimeUtils.roundedNow(5) and the PROGRAM ref type. runSearch returns the list directly, so the
 * search runs inside call() before the Single is built. Only unexpired assets that the EPG DMA
 * manager accepts for the owner's lineup map are kept.
 */
package app.ondemand;

import app.content.ContentSourceHolder;
import app.di.providers.AppComponentImpl.ServiceComponentImpl;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.EpgDmaManager;
import com.symerex.client.connect.core.ondemand.SearchRequest;

import app.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Single;

public final class EpgSearchTask implements Callable {
    public final NonSeriesEpisodesLoader owner;
    public final String query;
    public final String region;

    @Override
    public final Object call() {
        NonSeriesEpisodesLoader navigatorRepository = this.owner;
        ContentSourceHolder payload = navigatorRepository.buildSearch(this.query, this.region);
        // The holder's payload must be a SearchRequest, or the cast fails. Parameters are added to
        // that request in place before runSearch uses the holder.
        SearchRequest request = (SearchRequest) payload.payload;
        request.putParam("start_time", String.valueOf(TimeUtils.roundedNow(5)));
        request.addRefType(SearchRequest.RefType.PROGRAM);
        List<ContentData> results = navigatorRepository.runSearch(payload);
        List<ContentData> deDuped = new ArrayList<>();
        // The manager is fetched from the app component on each call; the cast assumes that
        // component is a ServiceComponentImpl.
        EpgDmaManager epgHelper = ((ServiceComponentImpl) AppManager.component).getEpgDmaManager();
        for (ContentData asset : results) {
            // Assets are selected only by expiry and lineup eligibility, and their input order is
            // kept.
            if (!asset.isExpired() && epgHelper.shouldConsiderAssetsForCurrentLineup(asset, navigatorRepository.lineupMap)) {
                deDuped.add(asset);
            }
        }
        return Single.just(deDuped);
    }

    public EpgSearchTask(NonSeriesEpisodesLoader owner, String query, String region) {
        this.owner = owner;
        this.query = query;
        this.region = region;
    }
}
