/*
 * Content source for the related rows. load reads the watch history through a fresh ContentSource,
 * takes the first item of the requested kind as the anchor and stores it in recentContent, then
 * searches programs and on-demand items that share its genres. Results of the wrong kind, and the
 * anchor title itself, are dropped, and the list is capped at the page size.
 */
package app.datasource;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.ondemand.SearchRequest;

import app.playback.resume.CollectionUtils;
import app.recents.RecentsRequest;

import rx.Observable;

/**
 * The "because you watched" rows: the newest watched item of the request's kind (a movie, a
 * series, or any title) becomes {@link #recentContent}, and the row lists other titles of its
 * genres, of the same kind.
 */
public class RelatedToRecentsSource extends ContentDataSource<RelatedRequest> {

    /** The watched item the row is related to; set by each load. */
    public ContentData recentContent;

    public RelatedToRecentsSource() {
        super(Type.RELATED_TO_RECENTS, RelatedRequest.class);
    }

    @Override
    public boolean supportsPaging() {
        return false;
    }

    @Override
    public boolean requiresAuthentication() {
        return true;
    }

    @Override
    public Observable<ContentData> load(Object request) {
        RelatedRequest related = (RelatedRequest) request;
        RecentsRequest recentsRequest = new RecentsRequest();
        // Completed items are included so that something watched to the end can still anchor the
        // row.
        recentsRequest.includeCompleted = true;
        // Set before loading: the row is always a single page.
        hasMore = false;
        return new ContentSource().load(recentsRequest)
                .filter(item -> isOfKind(related.kind, item))
                .take(1)
                .doOnNext(item -> recentContent = item)
                .flatMap(item -> loadRelated(related, item));
    }

    private Observable<ContentData> loadRelated(RelatedRequest related, ContentData recent) {
        SearchRequest search = new SearchRequest();
        search.put("ref_types", "program,vod");
        if (recent.programData != null && CollectionUtils.isNotEmpty(recent.programData.genre_list)) {
            // Without genres on the anchor, the search is limited only by ref_types, so any
            // program or on-demand item can follow.
            search.put("genre", CollectionUtils.join(recent.programData.genre_list));
        }
        Observable<ContentData> items = AppManager.instance.getAppServices().search(search)
                .flatMap(batch -> CollectionUtils.isNotEmpty(batch.items)
                        ? Observable.from(batch.items) : Observable.<ContentData>empty())
                .filter(item -> isOfKind(related.kind, item) && !sameTitle(recent, item));
        // Cap applied after filtering: with a page size of 10, at most 10 matching items are
        // emitted.
        return pageSize == -1 ? items : items.take(pageSize);
    }

    private static boolean isOfKind(int kind, ContentData item) {
        switch (kind) {
            case RelatedRequest.MOVIES:
                return item.contentType == ContentData.ContentType.MOVIE;
            case RelatedRequest.SERIES:
                // An item counts as a series if it is a series entry or an episode that names a
                // seriesId.
                return item.type == ContentData.Type.SERIES || CollectionUtils.hasText(item.seriesId);
            default:
                return true;
        }
    }

    private static boolean sameTitle(ContentData recent, ContentData item) {
        // Excludes the anchor item itself, and, when the anchor has a seriesId, every item of that
        // series, so other episodes of the watched show are not listed.
        return recent.id.equals(item.id)
                || (CollectionUtils.hasText(recent.seriesId) && recent.seriesId.equals(item.seriesId));
    }
}
