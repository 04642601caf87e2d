/*
 * Adds a filter switch and a key check to the inherited parameter map.
 */
package app.datasource;

import app.epg.helpers.RequestParams;

/**
 * Query parameters of a recommendation request; applyFilters tells the source whether to add the
 * user's filters to them.
 */
public class QueryParams extends RequestParams {
    /**
     * True by default, so a request gets the user's filters unless the caller turns them off.
     */
    public boolean applyFilters = true;

    public boolean hasParam(String key) {
        // Checks the key only; a key present with a null value still counts.
        return parameters.containsKey(key);
    }
}
