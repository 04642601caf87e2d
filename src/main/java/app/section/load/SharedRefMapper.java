/*
 * Expands one content item inside AggregatorSection's concatMap. It returns an observable that
 * either re-emits the item unchanged or fetches the details the item refers to. A single stateless
 * shared instance serves every call.
 */
package app.section.load;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;

import app.ContentDataSourceFactory;
import app.datasource.SharedRefRequest;
import app.di.providers.AppComponentImpl;
import app.playback.resume.CollectionUtils;

import rx.Observable;
import rx.functions.Func1;

public final class SharedRefMapper implements Func1 {
    public static final SharedRefMapper INSTANCE = new SharedRefMapper();

    @Override
    public final Object call(Object item) {
        ContentData contentData = (ContentData) item;
        // Only an exact, case-sensitive "shared_ref" item that has both a referenced id and a
        // referenced type is fetched. The request uses the item's own id and the user's preferred
        // regions CSV, and whatever that source emits takes the item's place.
        if (!"shared_ref".equals(contentData.refType) || !CollectionUtils.hasValue(contentData.getReferencedId()) || !CollectionUtils.hasValue(contentData.getReferencedType())) {
            return Observable.just(contentData);
        }
        return ContentDataSourceFactory.createSource(ContentDataSource.Type.SHARED_REF_DETAILS).load(new SharedRefRequest(contentData.id, ((AppComponentImpl.ServiceComponentImpl) AppManager.component).getEpgDmaManager().getPreferredUserRegionsCsv()));
    }
}
