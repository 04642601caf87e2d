/*
 * Builds the query of a guide search on top of RequestParams: each setter stores a parameter
 * through putParameter, putString can grow a comma-separated value, and convertToQueryMap adds the
 * two boolean flags to the stored parameters. getCacheTime tells the caller which cache time to
 * send, null when cacheable is false. A parameter keeps whatever value was set last, except where
 * putString appends.
 */
package com.symerex.client.connect.core.ondemand;

import com.symerex.client.rest.MobiRestConnector;

import java.util.Locale;
import java.util.Map;

import app.epg.helpers.RequestParams;

/**
 * One guide search (search/details.json): its query parameters, kept in {@link #params} in the
 * order they were set, and whether its answer may come from the HTTP cache.
 */
public class SearchRequest extends RequestParams {

    /**
     * The kinds of item a search can return; the lower-case name is the ref_types value.
     */
    public enum RefType {
        PROGRAM,
        VOD,
        SERIES,
        CHANNEL
    }

    /**
     * The kinds of recommendation, as the recommendation_type parameter names them.
     */
    public enum RecommendationType {
        MOVIE("movie"),
        SERIES("series");

        private final String value;

        RecommendationType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The facets the hits can be counted by; the lower-case name is the facets value and the
     * navigator name of the answer.
     */
    public enum Facet {
        PROVIDER_NETWORKS
    }

    /** Seconds the answer may be kept in the HTTP cache. */
    public String cacheTime = MobiRestConnector.CACHE_TIME_DEFAULT;
    /** False asks the server every time, whatever the cache time. */
    public boolean cacheable = true;
    /** Whether the source adds the user's filters before it sends the request. */
    public boolean applyFilters = true;
    /** Asks for the hits with their full details (expand_results). */
    public boolean expandResults;
    /** Asks only for items that can be watched now (available_only). */
    public boolean availableOnly;

    public SearchRequest() {
    }

    /** The search text (q). */
    public void setQuery(String query) {
        putParameter("q", query);
    }

    /** Adds a kind of item to the ones searched (ref_types, comma separated). */
    public void addRefType(RefType refType) {
        // Appends, so calling it for PROGRAM then VOD yields ref_types=program,vod; Locale.US
        // keeps the lowercasing independent of the device language.
        putString("ref_types", refType.name().toLowerCase(Locale.US), true);
    }

    /** The channels whose programs are searched, comma separated. */
    public void setRefIds(String channelIds) {
        putParameter("channel_id", channelIds);
    }

    /** The sort fields and their directions ("asc"/"desc"), each comma separated. */
    public void setSort(String sortBy, String sortDirection) {
        putParameter("sort_by", sortBy);
        putParameter("sort_direction", sortDirection);
    }

    /** The regions (comma separated) whose lineup is searched. */
    public void setRegion(String region) {
        putParameter("regions", region);
    }

    /** Keeps only the hits whose field has the value (a field filter such as series_id). */
    public void addFilter(String field, String value) {
        // Goes through putParameter, not putString, so the value is never appended to an earlier
        // one for the same field.
        putParameter(field, value);
    }

    public void putNumber(String key, long value) {
        putParameter(key, value);
    }

    /** The page: the first hit and the most hits to return. */
    public void setPaging(int offset, int length) {
        putParameter("offset", offset);
        putParameter("length", length);
    }

    /**
     * Sets the parameter, or with append adds the value to the one already set, comma separated.
     */
    public void putString(String key, String value, boolean append) {
        String current = parameters.get(key);
        // Appends only when asked, when there is a new value and when a non-empty value is already
        // stored; e.g. current "program" plus "vod" gives "program,vod", while a null or empty
        // current just stores "vod".
        if (append && value != null && current != null && !current.isEmpty()) {
            putParameter(key, current + "," + value);
        } else {
            // A null value with append also lands here, so null is passed on to putParameter
            // rather than the current value being kept.
            putParameter(key, value);
        }
    }

    /** The cache time to send, or null when the answer must not come from the cache. */
    public String getCacheTime() {
        // cacheTime is ignored while cacheable is false, so callers can switch caching off without
        // losing the configured time.
        return cacheable ? cacheTime : null;
    }

    /** The parameters with the expand and availability flags that are set. */
    @Override
    public Map<String, String> convertToQueryMap() {
        // Starts from the stored parameters, then adds each flag only when it is true; false flags
        // are left out rather than sent as "false".
        Map<String, String> query = super.convertToQueryMap();
        if (expandResults) {
            query.put("expand_results", "true");
        }
        if (availableOnly) {
            query.put("available_only", "true");
        }
        return query;
    }
}
