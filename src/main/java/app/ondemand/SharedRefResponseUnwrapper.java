/*
 * Works as a raw Func1: it casts its input to a list of id strings, joins them with
 * CollectionUtils.joinIds, and returns whatever fetchSharedRefDetails gives for those ids and the
 * region.
 */
package app.ondemand;

import app.ContentDataSourceFactory;
import app.di.providers.AppComponentImpl.ServiceComponentImpl;
import app.playback.resume.CollectionUtils;

import com.symerex.client.connect.core.AppManager;

import java.util.List;

import rx.functions.Func1;

/**
 * Fetches the details of one chunk of shared reference ids, in the user's region.
 */
public final class SharedRefResponseUnwrapper implements Func1 {
    public static final SharedRefResponseUnwrapper INSTANCE = new SharedRefResponseUnwrapper();

    @Override
    public final Object call(Object value) {
        List<String> ids = (List<String>) value;
        // The region is read afresh on every call; the cast requires AppManager.component to be a
        // ServiceComponentImpl.
        String region = ((ServiceComponentImpl) AppManager.component).getProfileManager().getSortedUserRegion();
        return ContentDataSourceFactory.fetchSharedRefDetails(CollectionUtils.joinIds(ids), region);
    }
}
