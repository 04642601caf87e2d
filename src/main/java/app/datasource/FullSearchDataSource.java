/*
 * Loads one full search page as content items, building the request from SearchParams and the data
 * source's current offset. Unless the params turn user filters off, it adds the timezone when
 * enabled and, when an adult genre exclusion exists, that exclusion plus the user's sorted
 * regions. It then calls one of three guide search endpoints, chosen by the shared grouping flags,
 * and maps the page with the current offset. The page goes to FullSearchResultMapper, which sets
 * hasMore and emits the items.
 */
package app.datasource;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.MobiRestConnector;

import app.di.providers.AppComponentImpl;
import app.epg.helpers.AuthModeHelper;
import app.epg.helpers.FilterParams;
import app.playback.resume.CollectionUtils;
import app.services.AppServices;
import app.services.SearchPageMapper;
import app.util.TimeUtils;

import rx.Observable;

/**
 * Content data source which loads a full search page and returns a list of content objects
 * corresponding to the search items. The paging offset value is handled using item index.
 */
public class FullSearchDataSource extends ContentDataSource {
    
    public FullSearchDataSource() {
        super(Type.FULL_SEARCH_QUERY, SearchParams.class);
    }
    
    @Override
    public boolean supportsPaging() {
        return false;
    }
    
    @Override
    public Observable load(Object o1) {
        // The argument must be SearchParams, or this cast throws ClassCastException. The params
        // object is written to directly, so keys added here stay on it after the call.
        SearchParams params = (SearchParams) o1;
        params.putInt("offset", offset);
        
        if (params.applyUserFilters) {
            if (AuthModeHelper.isTimezoneEnabled()) {
                params.put("timezone", TimeUtils.getTimezone());
            }
            
            String segments = FilterParams.getAdultGenreExclusion();
            // Regions are added only together with the genre exclusion; with no exclusion text,
            // neither key is set.
            if (CollectionUtils.hasText(segments)) {
                params.put("exclude_genre", segments);
                params.put("regions", ((AppComponentImpl.ServiceComponentImpl) AppManager.component).getProfileManager().getDynamicSortedUserRegion());
            }
        }
        
        Observable pageObservable;
        if (params.useSharedGrouping) {
            AppServices services = AppManager.instance.getAppServices();
            GuideAPI api = services.guideApi;
            // The V2 endpoint is used only when both useSharedGrouping and the V2 switch are on.
            pageObservable = (AuthModeHelper.isSharedGroupingV2Enabled()
                    ? api.searchDetailsWithSharedGroupingV2(MobiRestConnector.CACHE_TIME_DEFAULT, params.params)
                    : api.searchDetailsWithSharedGrouping(MobiRestConnector.CACHE_TIME_DEFAULT, params.params))
                    .map(new SearchPageMapper(offset));
        } else {
            AppServices services = AppManager.instance.getAppServices();
            pageObservable = services.guideApi.searchDetails(MobiRestConnector.CACHE_TIME_DEFAULT, params.params)
                    .map(new SearchPageMapper(offset));
        }
        
        return pageObservable.flatMap(new FullSearchResultMapper(this));
    }

}
