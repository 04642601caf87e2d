/*
 * Turns app configuration from AppModels and stored genre choices into search filter parameters:
 * joined genre lists, child protection ratings, adult genre exclusions and a timezone. The string
 * getters return null when a feature is off or yields no text, so callers can skip the parameter,
 * while the apply methods write straight into a SearchRequest. The static maps hold genre mapping
 * and category data shared by every user of the lazily created instance.
 */
package app.epg.helpers;

import com.symerex.client.connect.core.filters.FilterCategory;
import com.symerex.client.connect.core.filters.FilterSubcategory;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.ondemand.SearchRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import app.AppModels;
import app.playback.resume.CollectionUtils;
import app.remotelog.EventTracker;
import app.util.TimeUtils;

public class FilterParams {
    public static final String LOG_TAG = "d0";
    public static FilterParams instance;
    public static List<FilterCategory> categories;
    public static Map<FilterCategory.Type, FilterCategory> categoriesByType;
    public static Map<String, FilterSubcategory> subcategories;
    public static Map<String, String> genreMapping;
    public boolean initialized = false;

    public static FilterParams getInstance() {
        if (instance == null) {
            instance = new FilterParams();
        }
        return instance;
    }

    public static String getGenreFilterParam() {
        // The selected genres are returned only when shouldUseGenreFilter reports false.
        // Otherwise, or when nothing is selected, the result is null.
        if (!SearchUtils.shouldUseGenreFilter()) {
            List<String> genres = FilterGenreStore.getSelectedGenres();
            if (CollectionUtils.isNotEmpty(genres)) {
                return CollectionUtils.join(genres);
            }
        }
        return null;
    }

    public static String getChildProtectionRatingParam() {
        // Uses the same flag and joining as applyChildProtectionFilter, but returns the string
        // instead of setting it on a request.
        if (AppModels.getInstance().isEnabled("filter_by_child_protection_rating")) {
            String ratingsString = CollectionUtils.join(loadChildProtectionRatings());
            if (CollectionUtils.hasText(ratingsString)) {
                return ratingsString;
            }
        }
        return null;
    }

    public static void applyTimezoneFilter(SearchRequest request) {
        if (SearchUtils.isTimezoneFilterEnabled()) {
            request.putParameter("timezone", TimeUtils.getTimeZoneId());
        }
    }

    public static void applyChildProtectionFilter(SearchRequest request) {
        if (AppModels.getInstance().isEnabled("filter_by_child_protection_rating")) {
            String ratingsString = CollectionUtils.join(loadChildProtectionRatings());
            if (CollectionUtils.hasText(ratingsString)) {
                request.putParameter("child_protection_rating", ratingsString);
            }
        }
    }

    public static List<String> loadChildProtectionRatings() {
        // If a read fails part way, the error is logged and the ratings read before it are still
        // returned.
        JSONArray ratingList = AppModels.getInstance().getJsonArray("filter_by_child_protection_rating_list");
        List<String> ratings = new ArrayList<>();
        try {
            for (int i = 0; i < ratingList.length(); i++) {
                ratings.add(ratingList.getString(i));
            }
        } catch (JSONException e) {
            EventTracker.getInstance().log(LOG_TAG, EventConstants.LogLevel.ERROR,
                    "Exception while loading child protection ratings: {}", new Object[]{e});
        }
        return ratings;
    }

    public static String getAdultGenreExclusion() {
        if (AppModels.getInstance().isEnabled("enable_exclude_genre")) {
            // Reads a different config list and joins it with joinList rather than join. A parse
            // failure likewise keeps the entries read so far.
            JSONArray adultGenreList = AppModels.getInstance().getJsonArray("filter_adult_ratings_list");
            List<String> adultGenres = new ArrayList<>();
            try {
                for (int i = 0; i < adultGenreList.length(); i++) {
                    adultGenres.add(adultGenreList.getString(i));
                }
            } catch (JSONException e) {
                EventTracker.getInstance().log(LOG_TAG, EventConstants.LogLevel.ERROR,
                        "Exception while loading adult genres: {}", new Object[]{e});
            }
            String ratingsString = CollectionUtils.joinList(adultGenres);
            if (CollectionUtils.hasText(ratingsString)) {
                return ratingsString;
            }
        }
        return null;
    }

    /**
     * Translates genre ids through the static genreMapping, dropping ids that have no mapping and
     * dropping duplicates while keeping first-seen order. For example, [a, b, c] with a→x, b→x and
     * c unmapped gives [x]. A null or empty mapping, or empty input, yields an empty list.
     */
    public List<String> mapGenres(List<String> genreIds) {
        List<String> mappedGenreIds = new ArrayList<>();
        if (genreMapping != null && !genreMapping.isEmpty() && !CollectionUtils.isEmpty(genreIds)) {
            for (String currentGenreId : genreIds) {
                String genreId = genreMapping.get(currentGenreId);
                if (!(genreId == null || mappedGenreIds.contains(genreId))) {
                    mappedGenreIds.add(genreId);
                }
            }
        }
        return mappedGenreIds;
    }
}
