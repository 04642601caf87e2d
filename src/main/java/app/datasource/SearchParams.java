package app.datasource;

import app.epg.helpers.RequestParams;

/**
 * Wrapper class for full search parameters, with flags to skip applying the user filters
 * or to make the data source use shared grouping search.
 */
public class SearchParams extends RequestParams {

    /**
     * Both flags are read by FullSearchDataSource on each load.
     */
    public boolean useSharedGrouping = false;
    public boolean applyUserFilters = true;
    
}
