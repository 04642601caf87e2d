/*
 * Keeps one profile's watch history in the device store and in step with the backend, using Rx
 * pipelines. Saves write locally first, then call the backend, then run a save step. Any failure
 * in that chain is turned into a result by a merge step that shares a list with the add step.
 * Fetches map and sort the backend's list, hand it to a sync step and then to a publish step.
 * Reads and counts query the store directly on the caller's thread. Clearing the store is
 * announced through the same subject that subscribers watch for changes.
 */
package app.recents;

import com.symerex.client.personalization.objectbox.RecentsData;
import com.symerex.client.personalization.objectbox.RecentsData_;
import com.symerex.client.rest.CoreAPI;
import com.symerex.platform.core.dto.RecentList;
import com.symerex.platform.core.dto.RecentListItem;

import app.recents.db.RecentsStore;

import io.objectbox.query.QueryBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * The watch history of the current profile: kept in the device's ObjectBox store and kept in step
 * with the backend. Items saved here are written locally first and then sent to the backend; a
 * fetch takes the backend's list and merges it with the local entries that are newer.
 */
public class RecentsManager implements RecentsRepository {
    public static final Logger LOG = LoggerFactory.getLogger(RecentsManager.class);

    public final RecentsStore store;
    public final CoreAPI api;
    /** The profile whose history is read and written. */
    public String profileId;
    /** Emits TRUE each time the stored history changes. */
    public final PublishSubject<Boolean> updateSubject = PublishSubject.create();

    /**
     * The profile id can be reassigned later through the public field; each call reads it when it
     * runs.
     */
    public RecentsManager(RecentsStore store, CoreAPI api, String profileId) {
        this.store = store;
        this.api = api;
        this.profileId = profileId;
    }

    /**
     * Writes the items locally, sends them to the backend and then tells the subscribers; when
     * the backend fails, the entries as they were before are put back and FALSE is emitted.
     */
    @Override
    public Single<Boolean> saveRecents(List<RecentListItem> items) {
        // Copied into a local so that every step of this save uses the profile current at call
        // time, even if the field is reassigned while the chain runs.
        String profileId = this.profileId;
        // This one list is handed to both the add task and the merge task, so the error path sees
        // the same instance the add step worked with.
        List<RecentListItem> previous = new ArrayList<>();
        RecentList list = new RecentList();
        list.recentlistItems = items;
        // Nothing runs until subscription, and then on the io scheduler. Order: local add, backend
        // save, then RecentsSaveTask supplies the result. An error at any of these steps goes to
        // RecentsMergeTask instead of reaching the subscriber.
        return Completable.fromAction(new RecentsAddTask(this, previous, items, profileId))
                .andThen(api.saveRecents(profileId, list))
                .andThen(Single.fromCallable(new RecentsSaveTask(this, profileId, items)))
                .onErrorReturn(new RecentsMergeTask(this, previous, items))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public RecentEntry getRecent(String refId) {
        // Runs synchronously on the caller's thread. The profile matches in any case, but the
        // content id must match exactly, so "Abc" and "abc" are different entries.
        RecentsData data = store.box.query()
                .equal(RecentsData_.profileId, profileId, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(RecentsData_.refId, refId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .findFirst();
        return data == null ? null : store.toRecentItem(data);
    }

    /**
     * The stored history of the profile, newest first.
     */
    @Override
    public Single<List<RecentEntry>> observeRecents() {
        // The callable runs anew on each subscription, so every subscriber reads the store as it
        // is at that moment.
        return Single.fromCallable(new RecentsLoadTask(this));
    }

    @Override
    public Observable<Boolean> observeSyncStatus() {
        // Exposed as a plain Observable, so callers cannot push values into the subject.
        return updateSubject.asObservable();
    }

    /**
     * The stored entries matching the request, newest first: completed entries only when the
     * request includes them, and its content id (a comma-separated list of content ids or types)
     * as a filter.
     */
    @Override
    public Single<List<RecentEntry>> observeQuery(RecentsRequest request) {
        // When completed entries are wanted, null means no filter on completion. Otherwise only
        // entries with completed FALSE pass.
        Boolean completed = request.includeCompleted ? null : Boolean.FALSE;
        // toSortedList emits an empty list when nothing matches, so toSingle still succeeds on an
        // empty result.
        return Observable.fromCallable(new RecentsQueryTask(this, request.contentId, null, completed))
                .flatMapIterable(list -> list)
                .toSortedList(RecentsTimeComparator.INSTANCE)
                .toSingle();
    }

    @Override
    public List<RecentEntry> getAll() {
        // Synchronous, on the caller's thread, for the profile held in the field.
        return store.getRecentItems(profileId);
    }

    /**
     * Fetches the profile's history from the backend and merges it into the store; emits the
     * backend's entries, newest first, or null when the fetch fails.
     */
    @Override
    public Single<List<RecentEntry>> fetchRecents() {
        // The backend list is mapped into entries and sorted newest first. The sorted list goes to
        // RecentsSyncTask and then RecentsPublishTask, which supplies the emitted value. An error
        // at any step becomes the fallback value instead of failing the Single.
        return api.getRecents(profileId)
                .flatMap(RecentsResponseMapper.INSTANCE)
                .map(RecentsItemMapper.INSTANCE)
                .toSortedList(RecentsTimeComparator.INSTANCE)
                .doOnNext(new RecentsSyncTask(this))
                .map(new RecentsPublishTask(this))
                .onErrorReturn(ErrorIgnoreFunction.INSTANCE)
                .toSingle()
                .subscribeOn(Schedulers.io());
    }

    @Override
    public long countByProfile(String profileId) {
        // Counts the profile passed in, not the field, and matches it in any case.
        return store.box.query()
                .equal(RecentsData_.profileId, profileId, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build()
                .count();
    }

    /**
     * Removes the whole stored history, of every profile.
     */
    @Override
    public void clearRecents() {
        // Runs on the caller's thread, and TRUE is emitted even when there was nothing to remove.
        store.box.removeAll();
        updateSubject.onNext(Boolean.TRUE);
    }
}
