/*
 * Content source for resume watching. A deferred RecentsLoader reads the history when the stream
 * is subscribed to, and RecentsFetcher then turns that list into content items. Both get this
 * source, so its flags can steer the load.
 */
package app.datasource;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;

import app.recents.RecentEntry;
import app.recents.RecentsRequest;

import rx.Observable;
import rx.Single;

import java.util.List;

/**
 * The resume-watching row: the user's watch history, newest first, loaded as content items.
 */
public class ContentSource extends ContentDataSource<RecentsRequest> {

    /**
     * Simple class name, for use as a log tag.
     */
    public static final String LOG_TAG = ContentSource.class.getSimpleName();

    /** Keeps items the playback policy would not let play. */
    public boolean skipPolicy;
    /** Keeps completed items and what is playing now; set from the request on each load. */
    public boolean includeCompleted;

    public ContentSource() {
        super(Type.RECENTLY_WATCHED, RecentsRequest.class);
    }

    @Override
    public boolean supportsPaging() {
        // The whole history arrives in one load, so this row never pages.
        return false;
    }

    @Override
    public boolean requiresAuthentication() {
        return true;
    }

    @Override
    public Observable<ContentData> load(Object request) {
        // Deferred so the history is read at subscription time rather than when load is called;
        // the Single's one list then fans out into individual items.
        Single<List<RecentEntry>> recents = Single.defer(new RecentsLoader(this, request));
        return recents.flatMapObservable(new RecentsFetcher(this));
    }
}
