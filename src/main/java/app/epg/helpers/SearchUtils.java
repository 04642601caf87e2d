/*
 * Reads the search-related configuration switches and starts a paged guide search, whose following
 * pages SearchPageLoader handles.
 */
package app.epg.helpers;

import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.rest.data.SearchDetailsResponse;

import app.AppModels;

import java.util.Map;

import rx.Observable;
import rx.Scheduler;

/**
 * Search switches of the client configuration, and the paged guide search.
 */
public final class SearchUtils {
    private SearchUtils() {
    }

    /** The backend applies the user's genre filter itself (enable_genre_filter). */
    public static boolean shouldUseGenreFilter() {
        return AppModels.getInstance().isEnabled("enable_genre_filter");
    }

    public static boolean isTimezoneFilterEnabled() {
        return AuthModeHelper.isTimezoneEnabled();
    }

    /** Unsubscribed content is offered for sale (enable_upsell). */
    public static boolean isUpsellEnabled() {
        return AppModels.getInstance().isEnabled("enable_upsell");
    }

    /** The screens of the v2 aggregator are used (enable_featured_screen_v2). */
    public static boolean isV2() {
        return AppModels.getInstance().isEnabled("enable_featured_screen_v2");
    }

    public static boolean isOutOfHome() {
        // True whenever the profile manager reports that the user is not in the home.
        return !ProfileManager.getInstance().isUserInHome();
    }

    /**
     * Loads the search page at the params' offset and merges it after the pages loaded so far
     * (previous), until every hit of the total is there or a page adds none. The query, when given,
     * is sent as q; the user's filters (genres, child protection rating) are added unless
     * ignoreFilters is set.
     */
    public static Observable<SearchDetailsResponse> loadSearchPage(GuideAPI api, Map params, SearchDetailsResponse previous,
                                                                 Scheduler scheduler, boolean ignoreFilters, String query) {
        // The caller's params map is changed in place, so q and the filter values stay in it after
        // the call.
        if (query != null) {
            params.put("q", query);
        }
        if (!ignoreFilters) {
            // putIfSet skips null filter values, so an unset filter leaves any value already in
            // params as it was.
            putIfSet(params, "genre_list", FilterParams.getGenreFilterParam());
            putIfSet(params, "child_protection_rating", FilterParams.getChildProtectionRatingParam());
        }
        // The first page always uses the default cache time, and the unchecked cast needs every
        // key and value in params to be strings. The same params map, the previous pages and the
        // flags go to SearchPageLoader for the pages that follow.
        return api.searchDetails(MobiRestConnector.CACHE_TIME_DEFAULT, (Map<String, String>) params).subscribeOn(scheduler)
                .flatMap(new SearchPageLoader(previous, params, api, scheduler, ignoreFilters, query));
    }

    private static void putIfSet(Map params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
