/*
 * Content source for the recommendation rows. load builds the query map from the QueryParams, adds
 * filters and the page length, calls the recommendation endpoint for the active profile, and
 * converts the answer through JSON into a SearchDetailsResponse for SearchPageMapper. Every item
 * emitted is tagged with this source's type.
 */
package app.datasource;

import com.google.gson.Gson;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.rest.data.SearchDetailsResponse;
import com.symerex.platform.guide.rest.ContentRecommendationEndPointV51Api;

import java.util.Map;

import app.di.providers.AppComponentImpl;
import app.epg.helpers.FilterParams;
import app.playback.resume.CollectionUtils;
import app.services.SearchPageMapper;

import rx.Observable;

/**
 * The recommendation rows: the titles the backend recommends to the active profile
 * (recommendations, recommended_movies, recommended_series) or the popular ones (a popular.json
 * row), from the content recommendation endpoint. The request's parameters go out as its query;
 * content_id names the title the recommendations follow ("all" when the row names none). With
 * applyFilters the user's regions and adult genre exclusion are added. The row is one page.
 */
public class RecommendationDataSource extends ContentDataSource<QueryParams> {

    /**
     * One shared Gson, used only to convert between the endpoint's answer type and
     * SearchDetailsResponse.
     */
    private static final Gson GSON = new Gson();

    public RecommendationDataSource(Type type) {
        super(type, QueryParams.class);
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
        QueryParams query = (QueryParams) request;
        Map<String, String> p = query.convertToQueryMap();
        if (query.applyFilters) {
            // putIfAbsent, so a region the request already names wins over the preferred user
            // regions.
            p.putIfAbsent("region", ((AppComponentImpl.ServiceComponentImpl) AppManager.component).getEpgDmaManager().getPreferredUserRegionsCsv());
            String excluded = FilterParams.getAdultGenreExclusion();
            // When the exclusion has text it overwrites any exclude_genre the request set; when it
            // is empty the request's value stays.
            if (CollectionUtils.hasText(excluded)) {
                p.put("exclude_genre", excluded);
            }
        }
        if (pageSize != -1) {
            // The page size, when set, overwrites any length in the request.
            p.put("length", String.valueOf(pageSize));
        }
        // Set before the call, so the row counts as complete after this single page.
        hasMore = false;
        // A row without content_id asks for "all".
        String contentId = p.containsKey("content_id") ? p.get("content_id") : "all";
        // Every other argument is read from the map by name, so a missing key is passed as null.
        return AppManager.appComponent.getMobiRestConnector().getNewService(ContentRecommendationEndPointV51Api.class)
                .getContentRecommendation(ProfileManager.getInstance().getActiveProfileId(), null, null, contentId,
                        p.get("recommendation_type"), p.get("length"), p.get("genre"), p.get("exclude_genre"),
                        p.get("offer_id"), p.get("region"), p.get("parental_rating"), p.get("exclude_parental_rating"),
                        p.get("device"), p.get("network"), p.get("availability"), null, p.get("provider_categories"))
                .map(answer -> new SearchPageMapper(0).call(GSON.fromJson(GSON.toJsonTree(answer), SearchDetailsResponse.class)))
                .flatMap(batch -> Observable.from(batch.items))
                .doOnNext(item -> item.sourceType = type);
    }
}
