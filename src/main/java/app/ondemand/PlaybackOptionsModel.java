/*
 * Ranks a content's playback sources and splits them by entitlement. loadOptions() defers to
 * ChannelsSource for the sources and gives each a rank through PriorityClassifier. It then drops
 * the unplayable ones, sorts the rest with PriorityComparator, and passes each through
 * ContentPartitioner as it is emitted. fetchSharedRefOptions is a separate static path that turns
 * a shared reference's details into completables through RecordingScheduler.
 */
package app.ondemand;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.recording.RecordingManager;

import app.ContentDataSourceFactory;
import app.datasource.SharedRefRequest;

import java.util.ArrayList;
import java.util.List;

import rx.Completable;
import rx.Observable;

/**
 * The ways to play a content ("playback options"): its sources (shared references expanded) that
 * can be played, best first (on demand, completed recording, catch-up, live program, ongoing
 * recording), split into those the user is entitled to and the others.
 */
public class PlaybackOptionsModel {
    /**
     * The input list, kept as given.
     */
    public final List<ContentData> contents;
    /**
     * Filled while loadOptions emits. The getters return these live lists, which are complete only
     * once the returned Observable has completed.
     */
    public final List<ContentData> entitledContents = new ArrayList<>();
    public final List<ContentData> otherContents = new ArrayList<>();

    /**
     * A source and its rank; a lower rank plays first and -1 means it cannot be played.
     */
    public static class ContentPriority {
        public final ContentData data;
        public final int priority;

        public ContentPriority(ContentData data, int priority) {
            this.data = data;
            this.priority = priority;
        }
    }

    public PlaybackOptionsModel(List<ContentData> contents) {
        this.contents = contents;
    }

    /** The sources the user is entitled to, best first. */
    public List<ContentData> getSubscribedItems() {
        return entitledContents;
    }

    /** The other sources, best first. */
    public List<ContentData> getUnsubscribedItems() {
        return otherContents;
    }

    /**
     * Ranks the playable sources and files each as entitled or other, best first; emits them in
     * that order.
     */
    public Observable<ContentData> loadOptions() {
        // The lists are emptied when loadOptions is called, not when its Observable is subscribed.
        entitledContents.clear();
        otherContents.clear();
        Observable<ContentPriority> ranked = Observable.defer(new ChannelsSource(this))
                .map(PriorityClassifier.INSTANCE)
                .filter(ValidPriorityFilter.INSTANCE);
        // toSortedList collects every ranked source before emitting, so nothing comes out until
        // the source Observable completes.
        Observable<ContentData> sorted = ranked
                .toSortedList((first, second) -> (Integer) PriorityComparator.INSTANCE.call(first, second))
                .flatMapIterable(list -> list)
                .map(priority -> priority.data);
        // Partitioning runs as each sorted item is emitted, so both lists keep best-first order.
        return sorted.doOnNext(new ContentPartitioner(this));
    }

    /**
     * Brings the local recordings of a shared reference's assets up to date, so that they are
     * among its options; the series id is not needed for it.
     */
    public static Completable fetchSharedRefOptions(String sharedRefId, String seriesId) {
        // This one-argument request carries no region.
        Observable<Completable> syncs = ContentDataSourceFactory.getDataSource(ContentDataSource.Type.SHARED_REF_DETAILS)
                .fetch(new SharedRefRequest(sharedRefId))
                .map(new RecordingScheduler(RecordingManager.INSTANCE));
        // merge runs every completable at once and completes when all of them have; the first
        // error fails the whole.
        return Completable.merge(syncs);
    }
}
