/*
 * Chooses the recents query to run when called. A RecentsRequest runs that query and copies its
 * includeCompleted flag onto the content source; any other request object, null included, falls
 * back to the default recents query.
 */
package app.datasource;

import com.symerex.client.connect.core.AppManager;

import app.recents.RecentEntry;
import app.recents.RecentsRepository;
import app.recents.RecentsRequest;

import rx.Single;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Starts the recents query, using the request object and its flag when one is given.
 */
public final class RecentsLoader implements Callable<Single<List<RecentEntry>>> {

    public final ContentSource owner;
    public final Object request;

    public RecentsLoader(ContentSource owner, Object request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public Single<List<RecentEntry>> call() {
        ContentSource source = owner;
        Object request = this.request;
        RecentsRepository recentsRepository = AppManager.instance.getRecentsRepository();
        Single<List<RecentEntry>> single;
        if (request instanceof RecentsRequest) {
            RecentsRequest recentsRequest = (RecentsRequest) request;
            // The flag is set on the shared source before the query is returned, so RecentsFetcher
            // sees it when bucketing entries. Without a RecentsRequest, the source keeps its
            // previous value.
            source.includeCompleted = recentsRequest.includeCompleted;
            single = recentsRepository.observeQuery(recentsRequest);
        } else {
            single = recentsRepository.observeRecents();
        }
        return single;
    }

}
