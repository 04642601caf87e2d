/*
 * For each content item, returns an Observable that either re-emits the item unchanged or loads
 * its details from the shared-ref details data source using the item's id. Used with flatMap.
 */
package app.search;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.search.SearchModel;

import app.ContentDataSourceFactory;
import app.datasource.SharedRefRequest;
import app.playback.resume.CollectionUtils;

import java.util.Objects;

import rx.functions.Func1;
import rx.Observable;

public final class SharedRefDetailsLoader implements Func1 {
    public final SearchModel model;

    public SharedRefDetailsLoader(SearchModel model) {
        this.model = model;
    }

    @Override // rx.functions.Func1
    public final Object call(Object obj) {
        SearchModel searchModel = this.model;
        ContentData contentData = (ContentData) obj;
        Objects.requireNonNull(searchModel);
        // Only a refType exactly equal to "shared_ref" (case-sensitive, unlike the search filters)
        // together with a null or empty sharedRefAssets triggers a load; every other item passes
        // straight through.
        return (!contentData.refType.equals("shared_ref") || !CollectionUtils.isNullOrEmpty(contentData.sharedRefAssets)) ? Observable.just(contentData) : ContentDataSourceFactory.create(ContentDataSource.Type.SHARED_REF_DETAILS).load(new SharedRefRequest(contentData.id));
    }
}
