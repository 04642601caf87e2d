/*
 * Base for the content sources behind rows and searches: a subclass supplies load, and callers go
 * through fetch, or search, which is the same call, so that one source's paging fields stay
 * current across pages. Requests are plain objects of requestClass made by reflection in
 * newRequest, which getDefaultRequest reuses unless a subclass overrides it. supportsPaging,
 * requiresAuthentication and pageSize are what a caller reads before loading.
 */
package com.symerex.client.connect.core.datasources;

import app.datasource.CountIncrementAction;
import app.datasource.ResetPlayingFlagAction;

import rx.Observable;

/**
 * A source of content items for one kind of row or search. Sources are made per use by
 * app.ContentDataSourceFactory from their {@link Type}.
 */
public abstract class ContentDataSource<T> {

    /**
     * The kinds of content source.
     */
    public enum Type {
        OFFER,
        LIVE,
        MOVIES_ON_NOW,
        NEWS_ON_NOW,
        SPORTS_ON_NOW,
        NETWORK,
        RECENTLY_RECORDED,
        RECENTLY_WATCHED,
        RELATED_TO_RECENTS,
        PROFILE_RECOMMENDATION,
        POPULARITY_RECOMMENDATION,
        FULL_SEARCH_QUERY,
        SEARCH_RESULT,
        CHANNEL_SEARCH_RESULT,
        SHARED_REF_DETAILS,
        VOD,
        MARKETING,
        EPISODE
    }

    public final Type type;
    /** The class of this source's requests; new requests are made from it. */
    public final Class<T> requestClass;
    /** Items delivered so far by fetch; paged sources send it as the next page's offset. */
    public int offset;
    /**
     * Starts true, so a fresh source counts as having items to load; nothing in this class ever
     * changes it.
     */
    public boolean hasMore = true;
    /**
     * Becomes true only when the observable from fetch is subscribed, not when fetch is called.
     */
    public boolean loading;
    /** The most items a load asks for; -1 means no limit. */
    public int pageSize = -1;

    public ContentDataSource(Type type, Class<T> requestClass) {
        this.type = type;
        this.requestClass = requestClass;
    }

    /**
     * Loads the items for the request (an instance of the request class).
     */
    public abstract Observable<ContentData> load(Object request);

    public boolean supportsPaging() {
        return true;
    }

    /** Whether the source can only be loaded while a user is logged in. */
    public boolean requiresAuthentication() {
        return false;
    }

    /** A new, empty request of the request class. */
    public T newRequest() {
        try {
            // Needs a no-argument constructor that the caller may invoke; a missing, inaccessible
            // or throwing one surfaces as an IllegalStateException naming this source's type.
            return requestClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No default request for " + type, e);
        }
    }

    /** The request used when a section names the source without its own request. */
    public T getDefaultRequest() {
        return newRequest();
    }

    public void setLimit(int limit) {
        pageSize = limit;
    }

    /**
     * Loads the request while keeping the paging state: loading is set until the load ends, and
     * the offset counts every delivered item.
     */
    public Observable<ContentData> fetch(Object request) {
        // Both actions receive this source, so they work on its fields; the after-terminate action
        // runs after completion or an error, not when a subscriber unsubscribes early.
        return load(request)
                .doOnSubscribe(() -> loading = true)
                .doOnNext(new CountIncrementAction(this))
                .doAfterTerminate(new ResetPlayingFlagAction(this));
    }

    /** Fetches a search request (a SearchRequest) on a search source. */
    public Observable<ContentData> search(Object request) {
        return fetch(request);
    }
}
