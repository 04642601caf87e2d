/*
 * Loads the details of one shared reference as content, with no paging. The request's ref and the
 * user's preferred regions go to the content factory, SharedRefMapper maps the result, and the
 * work is subscribed on the io scheduler.
 */
package app.datasource;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentDataSource;

import app.ContentDataSourceFactory;
import app.di.providers.AppComponentImpl;
import app.ondemand.SharedRefMapper;

import rx.Observable;

import rx.schedulers.Schedulers;

/**
 * Loads the details of a shared reference.
 */
public class SharedRefDetailsDataSource extends ContentDataSource {

    public static final String TAG = "l3";
    
    public SharedRefDetailsDataSource() {
        super(Type.SHARED_REF_DETAILS, SharedRefRequest.class);
    }
    
    @Override
    public boolean supportsPaging() {
        return false;
    }

    @Override
    public Observable load(Object request) {
        // doOnError only observes the failure: SharedRefFallback runs, then the same error still
        // reaches the subscriber.
        return ContentDataSourceFactory.fetchSharedRefDetails(((SharedRefRequest) request).ref, ((AppComponentImpl.ServiceComponentImpl) AppManager.component).getEpgDmaManager().getPreferredUserRegionsCsv())
                .flatMap(SharedRefMapper.INSTANCE)
                .doOnError(SharedRefFallback.INSTANCE)
                .subscribeOn(Schedulers.io());
    }
    
}
