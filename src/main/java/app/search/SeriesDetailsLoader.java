/*
 * Replaces a search result with a TV search result built from full series details. It collects the
 * items' ids and fetches details for all of them in one joined guide API request. The response
 * goes through SeriesFetchErrorHandler, then ContentLoader filters it into a list, and
 * TvSearchResultBuilder wraps that list. The Observable returned is meant for flatMap.
 */
package app.search;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.search.SearchModel;
import com.symerex.client.rest.MobiRestConnector;

import app.services.AppServices;
import app.content.model.SeriesFetchErrorHandler;
import app.playback.resume.CollectionUtils;
import app.text.TextBuilder;

import java.util.ArrayList;
import java.util.Objects;

import rx.Observable;
import rx.functions.Func1;

public final class SeriesDetailsLoader implements Func1 {
    public final SearchModel model;

    public SeriesDetailsLoader(SearchModel model) {
        this.model = model;
    }

    @Override // rx.functions.Func1
    public final Object call(Object obj) {
        SearchModel searchModel = this.model;
        SearchModel.SearchResult result = (SearchModel.SearchResult) obj;
        Objects.requireNonNull(searchModel);
        ArrayList arrayList = new ArrayList();
        // Ids are gathered in item order and duplicates are kept, so the joined request mirrors
        // the result list exactly.
        for (ContentData contentData : result.items) {
            arrayList.add(contentData.id);
        }
        Observable observable;
        // With no items, the stream completes without emitting, so downstream receives no result
        // at all rather than an empty one.
        if (CollectionUtils.isNullOrEmpty(arrayList)) {
            observable = Observable.empty();
        } else {
            // Services are looked up from the global AppManager on each call rather than held by
            // this object.
            AppServices appServices = AppManager.instance.getAppServices();
            String cacheTime = MobiRestConnector.CACHE_TIME_DEFAULT;
            observable = (CollectionUtils.isNullOrEmpty(arrayList)
                    ? TextBuilder.errorObservable("Series ids list is empty!")
                    : appServices.guideApi.getSeriesDetails(cacheTime, CollectionUtils.join(arrayList)).flatMap(SeriesFetchErrorHandler.INSTANCE))
                    .flatMap(new ContentLoader(searchModel)).map(new TvSearchResultBuilder(searchModel));
        }
        return observable;
    }
}
