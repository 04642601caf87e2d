/*
 * Maps a section name or a section URI to a ContentSourceHolder that pairs a content data source
 * with the request to load it with. resolveSection switches on fixed section names and builds
 * request objects such as PurchaseRequest, QueryParams, RelatedRequest or RecentsRequest; a name
 * it does not know yields null. resolveUri accepts an "app:" URI, which it passes to
 * resolveSection and then back to itself without the prefix. It also accepts a plain endpoint URI
 * recognised by its popular, search or shared JSON path. Both methods fall back to the source's
 * default request when they build none.
 */
package app.source.resolver;

import android.net.Uri;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.datasources.RecordingRequestType;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.vending.constants.VendingConstants$PURCHASE_STATE;

import app.content.ContentSourceHolder;
import app.ContentDataSourceFactory;
import app.datasource.PurchaseRequest;
import app.datasource.QueryParams;
import app.datasource.RelatedRequest;
import app.datasource.SearchParams;
import app.di.providers.AppComponentImpl;
import app.epg.helpers.AuthModeHelper;
import app.playback.policy.PlaybackPolicy;
import app.playback.resume.CollectionUtils;
import app.recents.RecentsRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataSourceResolver {
    // "app:<section>?<query>"
    public static final Pattern appUriPattern = Pattern.compile("app:(\\w*+)\\?*(.+)?");

    /**
     * Returns null for a name that has no case here. sectionName must not be null, since a switch
     * on a null String throws NullPointerException. Only the offers, recommendations and related
     * cases read query.
     */
    public final ContentSourceHolder resolveSection(String sectionName, String query) {
        ContentDataSource source = null;
        Object request = null;
        HashMap params;
        int i;
        PurchaseRequest purchaseRequest;
        switch (sectionName) {
            // Packages still available to buy: offers in the MRC-available or trial-available
            // states, limited to the content purchase type.
            case "available_packages":
                ArrayList states = new ArrayList();
                states.add(VendingConstants$PURCHASE_STATE.MRC_AVAILABLE.name());
                states.add(VendingConstants$PURCHASE_STATE.TRIAL_AVAILABLE.name());
                source = ContentDataSourceFactory.createSource(ContentDataSource.Type.OFFER);
                request = new PurchaseRequest();
                purchaseRequest = (PurchaseRequest) request;
                purchaseRequest.statuses.addAll(states);
                purchaseRequest.purchaseTypes.addAll(Collections.singletonList("content"));
                break;
            case "live_programs":
                source = ContentDataSourceFactory.createSource(ContentDataSource.Type.LIVE);
                break;
            case "movies_on_now":
                source = ContentDataSourceFactory.createSource(ContentDataSource.Type.MOVIES_ON_NOW);
                break;
            // Packages the user holds: the free and prepaid states plus the active or canceled MRC
            // and trial states, with no purchase type added.
            case "my_packages":
                states = new ArrayList();
                states.add(VendingConstants$PURCHASE_STATE.FREE.name());
                states.add(VendingConstants$PURCHASE_STATE.MRC_ACTIVE.name());
                states.add(VendingConstants$PURCHASE_STATE.MRC_CANCELED.name());
                states.add(VendingConstants$PURCHASE_STATE.TRIAL_ACTIVE.name());
                states.add(VendingConstants$PURCHASE_STATE.TRIAL_CANCELED.name());
                states.add(VendingConstants$PURCHASE_STATE.PREPAID.name());
                source = ContentDataSourceFactory.createSource(ContentDataSource.Type.OFFER);
                request = new PurchaseRequest();
                ((PurchaseRequest) request).statuses.addAll(states);
                break;
            case "networks":
                ContentDataSource networkSource = ContentDataSourceFactory.createSource(ContentDataSource.Type.NETWORK);
                // Starts from the network source's default request, which must be a SearchRequest,
                // and widens it to program and VOD results.
                SearchRequest searchRequest = (SearchRequest) networkSource.getDefaultRequest();
                searchRequest.addRefType(SearchRequest.RefType.PROGRAM);
                searchRequest.addRefType(SearchRequest.RefType.VOD);
                request = searchRequest;
                source = networkSource;
                break;
            case "news_on_now":
                source = ContentDataSourceFactory.createSource(ContentDataSource.Type.NEWS_ON_NOW);
                break;
            case "offers":
                source = ContentDataSourceFactory.createSource(ContentDataSource.Type.OFFER);
                request = new PurchaseRequest();
                // Example: "status=A&purchase_type=content" maps status to toList("A") and
                // purchase_type to toList("content"). For "a=b=c" only "b" is kept. A repeated key
                // keeps its last value, and a bare key maps to null unless an earlier pair gave it
                // a value.
                if (!CollectionUtils.isEmpty(query)) {
                    params = new HashMap();
                    for (String pair : query.split("&")) {
                        String[] keyValue = pair.split("=");
                        if (keyValue.length > 0) {
                            if (!params.containsKey(keyValue[0])) {
                                params.put(keyValue[0], null);
                            }
                            if (keyValue.length > 1) {
                                params.put(keyValue[0], CollectionUtils.toList(keyValue[1]));
                            }
                        }
                    }
                    // Only status and purchase_type reach the request; any other key is parsed and
                    // then ignored.
                    if (params.containsKey("status")) {
                        ((PurchaseRequest) request).statuses.addAll((List) params.get("status"));
                    }
                    if (params.containsKey("purchase_type")) {
                        ((PurchaseRequest) request).purchaseTypes.addAll((List) params.get("purchase_type"));
                        break;
                    }
                }
                break;
            // Both spellings resolve to the same source and the INDIVIDUAL_ALL request.
            case "recently-recorded":
            case "recently_recorded":
                source = ContentDataSourceFactory.createSource(ContentDataSource.Type.RECENTLY_RECORDED);
                request = RecordingRequestType.INDIVIDUAL_ALL;
                break;
            case "recently_recorded_movies":
                source = ContentDataSourceFactory.createSource(ContentDataSource.Type.RECENTLY_RECORDED);
                request = RecordingRequestType.INDIVIDUAL_MOVIES;
                break;
            case "recently_recorded_series":
                source = ContentDataSourceFactory.createSource(ContentDataSource.Type.RECENTLY_RECORDED);
                request = RecordingRequestType.SERIES;
                break;
            case "recommendations":
                source = ContentDataSourceFactory.createSource(ContentDataSource.Type.PROFILE_RECOMMENDATION);
                QueryParams queryParams = new QueryParams();
                // The query is parsed only when it is non-empty and AuthModeHelper is enabled;
                // otherwise the empty QueryParams is sent.
                if (CollectionUtils.isNotEmpty(query) && AuthModeHelper.isEnabled()) {
                    queryParams.parseQuery(query, false);
                }
                request = queryParams;
                break;
            case "recommended_movies":
                source = ContentDataSourceFactory.createSource(ContentDataSource.Type.PROFILE_RECOMMENDATION);
                request = new QueryParams();
                ((QueryParams) request).putParam("recommendation_type", SearchRequest.RecommendationType.MOVIE.getValue());
                break;
            case "recommended_series":
                source = ContentDataSourceFactory.createSource(ContentDataSource.Type.PROFILE_RECOMMENDATION);
                request = new QueryParams();
                ((QueryParams) request).putParam("recommendation_type", SearchRequest.RecommendationType.SERIES.getValue());
                break;
            case "related_to_movies":
                // The three related cases differ only in the number passed to RelatedRequest along
                // with the query, and in the limit: 16 for movies and series, with none set here
                // for related_titles.
                i = 1;
                source = ContentDataSourceFactory.createSource(ContentDataSource.Type.RELATED_TO_RECENTS);
                source.setLimit(16);
                request = new RelatedRequest(i, query);
                break;
            case "related_to_series":
                i = 2;
                source = ContentDataSourceFactory.createSource(ContentDataSource.Type.RELATED_TO_RECENTS);
                source.setLimit(16);
                request = new RelatedRequest(i, query);
                break;
            case "related_titles":
                i = 3;
                source = ContentDataSourceFactory.createSource(ContentDataSource.Type.RELATED_TO_RECENTS);
                request = new RelatedRequest(i, query);
                break;
            case "resume_watching":
                // The ref types depend on the playback policy: vod is included only when VOD may
                // play in the home.
                List refTypes = PlaybackPolicy.canPlayVodInHome() ? Arrays.asList(new String[]{"vod", "recording", "program"})
                        : Arrays.asList(new String[]{"recording", "program"});
                HashSet hashSet = new HashSet();
                RecentsRequest recentsRequest = new RecentsRequest();
                recentsRequest.profileId = ProfileManager.getInstance().getActiveProfileId();
                // Passing through a HashSet removes duplicates, but the joined contentId then
                // follows the set's iteration order rather than the list order.
                hashSet.addAll(refTypes);
                // Asks for 25 entries per page, with sortOrder set to the string "false".
                recentsRequest.sortOrder = Boolean.FALSE.toString();
                recentsRequest.pageSize = 25;
                if (!hashSet.isEmpty()) {
                    recentsRequest.contentId = CollectionUtils.join(hashSet);
                }
                source = ContentDataSourceFactory.createSource(ContentDataSource.Type.RECENTLY_WATCHED);
                request = recentsRequest;
                break;
            case "sports_on_now":
                source = ContentDataSourceFactory.createSource(ContentDataSource.Type.SPORTS_ON_NOW);
                break;
        }
        // Names with no case leave source null and resolve to nothing.
        if (source == null) {
            return null;
        }
        // Cases that set no request, such as live_programs or the on-now sections, use the
        // source's default request.
        if (request == null) {
            request = source.getDefaultRequest();
        }
        return new ContentSourceHolder(source, request);
    }

    /**
     * Returns null for an empty uri or for one that matches no known form. Each recursion strips
     * the "app:" prefix before resolving the rest.
     */
    public ContentSourceHolder resolveUri(String sectionName, String uri) {
        ContentDataSource createSource;
        Object request;
        if (CollectionUtils.isEmpty(uri)) {
            return null;
        }
        String appPrefix = "app:";
        // Plain endpoint URIs are matched by substring in the order popular, search, shared, and
        // the first match wins.
        if (!CollectionUtils.isNotEmpty(uri) || !uri.startsWith(appPrefix)) {
            if (uri.contains("popular.json?")) {
                // Only the encoded query of a popular URI is parsed. A region parameter already in
                // it is replaced by the user's preferred regions CSV; a missing one is not added.
                String encodedQuery = Uri.parse(uri).getEncodedQuery();
                QueryParams queryParams = new QueryParams();
                request = queryParams;
                queryParams.parseQuery(encodedQuery, true);
                queryParams.applyFilters = false;
                if (queryParams.hasParam("region")) {
                    queryParams.putParam("region", ((AppComponentImpl.ServiceComponentImpl) AppManager.component).getEpgDmaManager().getPreferredUserRegionsCsv());
                }
                createSource = ContentDataSourceFactory.createSource(ContentDataSource.Type.POPULARITY_RECOMMENDATION);
            } else {
                SearchParams searchParams;
                if (uri.contains("search.json?")) {
                    createSource = ContentDataSourceFactory.createSource(ContentDataSource.Type.FULL_SEARCH_QUERY);
                    searchParams = new SearchParams();
                    searchParams.useSharedGrouping = false;
                    // indexOf(63) finds the '?' character, so parsing starts at the query,
                    // including its '?'. Search and shared URIs differ only in shared grouping and
                    // in shared always setting regions.
                    searchParams.parseQuery(uri.substring(uri.indexOf(63)), true);
                    searchParams.applyUserFilters = false;
                    request = searchParams;
                } else if (uri.contains("shared.json?")) {
                    createSource = ContentDataSourceFactory.createSource(ContentDataSource.Type.FULL_SEARCH_QUERY);
                    searchParams = new SearchParams();
                    searchParams.useSharedGrouping = true;
                    searchParams.parseQuery(uri.substring(uri.indexOf(63)), true);
                    searchParams.putParam("regions", ((AppComponentImpl.ServiceComponentImpl) AppManager.component).getEpgDmaManager().getPreferredUserRegionsCsv());
                    searchParams.applyUserFilters = false;
                    request = searchParams;
                } else {
                    createSource = null;
                    request = null;
                }
            }
        } else {
            // The pattern takes the word characters after "app:" as the section, skips any '?'
            // characters and keeps the rest as the query. For example, "app:offers?status=X" gives
            // offers and status=X.
            Matcher matcher = appUriPattern.matcher(uri);
            if (matcher.find()) {
                // Group 2 is optional, so appQuery is null when nothing follows the section, and
                // resolveSection then receives a null query.
                String appSection = matcher.groupCount() >= 1 ? matcher.group(1) : "";
                String appQuery = matcher.groupCount() >= 2 ? matcher.group(2) : "";
                // The given section name wins; the one from the uri is the fallback
                ContentSourceHolder holder = resolveSection(sectionName, appQuery);
                // Example: for "app:search.json?q=x", with a given name that has no case, neither
                // lookup matches; group 1 is only "search", so the recursive call resolves
                // "search.json?q=x" as a full search.
                holder = holder == null ? resolveSection(appSection, appQuery) : holder;
                // then the rest of the uri as an endpoint uri (app:search.json?...)
                return holder == null ? resolveUri(sectionName, uri.substring(appPrefix.length())) : holder;
            }
            createSource = null;
            request = null;
        }
        if (createSource == null) {
            return null;
        }
        if (request == null) {
            request = createSource.getDefaultRequest();
        }
        return new ContentSourceHolder(createSource, request);
    }
}
