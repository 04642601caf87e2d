package com.symerex.client.connect.core.datasources;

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
}
