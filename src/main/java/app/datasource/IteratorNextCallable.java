/*
 * Returns whatever observable the owning recording pager's pages iterator gives for its next page,
 * reading the owner's iterator at call time rather than at construction.
 */
package app.datasource;

import com.symerex.client.rest.data.Recording;

import rx.Observable;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Fetches the next page through the iterator.
 */
public final class IteratorNextCallable implements Callable<Observable<List<Recording>>> {

    public final RecordingPager owner;
    
    public IteratorNextCallable(RecordingPager owner) {
        this.owner = owner;
    }
    
    @Override
    public Observable<List<Recording>> call() {
        return owner.pages.next();
    }

}
