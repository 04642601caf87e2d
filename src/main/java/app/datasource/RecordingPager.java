/*
 * Pages through the user's recordings for the requested category. A Pages object fetches the whole
 * list once, keeps only completed or ongoing recordings sorted newest first, then hands out slices
 * on each later load. load replaces that Pages when the category changes, pulls the next slice
 * through IteratorNextCallable and maps it to content, with series and other categories mapped
 * differently.
 */
package app.datasource;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.datasources.RecordingRequestType;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.Recording;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The recorded-programs rows: the user's recordings of the request's category that are recorded
 * or recording now, newest first, one page per load.
 */
public class RecordingPager extends ContentDataSource<RecordingRequestType> {

    /**
     * Used when no page size was set (pageSize -1).
     */
    private static final int DEFAULT_PAGE_SIZE = 25;

    /** The pages of the last requested category. */
    public Pages pages;

    public RecordingPager() {
        super(Type.RECENTLY_RECORDED, RecordingRequestType.class);
    }

    @Override
    public boolean requiresAuthentication() {
        return true;
    }

    @Override
    public Observable<ContentData> load(Object request) {
        RecordingRequestType type = (RecordingRequestType) request;
        // Pages are compared by reference, so a different category, or the first load, starts from
        // a fresh fetch at position 0.
        if (pages == null || pages.type != type) {
            pages = new Pages(type, pageSize == -1 ? DEFAULT_PAGE_SIZE : pageSize);
        }
        IteratorNextCallable nextPage = new IteratorNextCallable(this);
        // Episodes come with their series; other recordings (movies too) with their programs.
        Func1<List<Recording>, Observable<?>> mapper = type == RecordingRequestType.SERIES ? new RecordingListMapper(this)
                : recordings -> {
                    // For non-series categories, hasMore is updated from the pager before the
                    // chunked fetch, so it already reflects the slice just taken.
                    hasMore = pages.hasMore();
                    return RecordingManager.INSTANCE.fetchRecordingsInChunks(recordings);
                };
        // Deferred so the next slice is taken when the stream is subscribed to, not when load is
        // called; each subscription takes another slice.
        return Observable.defer(nextPage::call)
                .flatMap(mapper)
                .map(ContentData.class::cast);
    }

    /**
     * The recordings of one category, fetched on the first page and then handed out a page at a
     * time.
     */
    public static final class Pages {
        /**
         * Fixed for this pager's lifetime; load compares it to decide whether to reuse the pager.
         */
        public final RecordingRequestType type;
        public final int pageSize;
        private List<Recording> recordings;
        /**
         * Index of the first recording not yet handed out.
         */
        private int position;

        public Pages(RecordingRequestType type, int pageSize) {
            this.type = type;
            this.pageSize = pageSize;
        }

        public synchronized boolean hasMore() {
            // True before the first fetch, since the size is not known yet, and then while any
            // recording is left: with 60 recordings and pages of 25 it stays true until the third
            // slice ends at 60.
            return recordings == null || position < recordings.size();
        }

        /** The next page; empty once every page was handed out. */
        public Observable<List<Recording>> next() {
            // The list is fetched once and reused afterwards, so later pages make no network call.
            Observable<List<Recording>> all = recordings != null ? Observable.just(recordings) : fetch();
            return all.map(this::nextPage);
        }

        private synchronized List<Recording> nextPage(List<Recording> all) {
            recordings = all;
            // Clamped to the list size: 60 recordings, page size 25, position 50 gives the slice
            // 50 to 60, and one more call returns an empty slice.
            int end = Math.min(all.size(), position + pageSize);
            // Copied so that later changes to the slice do not reach the full list.
            List<Recording> page = new ArrayList<>(all.subList(position, end));
            position = end;
            return page;
        }

        private Observable<List<Recording>> fetch() {
            ProfileManager profiles = AppManager.component.getProfileManager();
            return AppManager.instance.getGuideApi()
                    .getListSingleRecording(profiles.getAccountId(), profiles.getActiveProfileId(), type.category,
                            null, null, null, null, null, null, false)
                    .map(response -> {
                        List<Recording> recorded = new ArrayList<>();
                        for (Recording recording : response.getRecordings()) {
                            // Drops recordings that are neither completed nor ongoing, such as
                            // scheduled ones.
                            if (RecordingUtils.INSTANCE.isCompletedOrOngoing(recording)) {
                                recorded.add(recording);
                            }
                        }
                        // b is compared before a, so a larger start_time, which is more recent,
                        // comes first.
                        Collections.sort(recorded, (a, b) -> Long.compare(b.start_time, a.start_time));
                        return recorded;
                    })
                    .subscribeOn(Schedulers.io());
        }
    }
}
