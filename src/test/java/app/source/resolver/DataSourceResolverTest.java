package app.source.resolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.datasources.RecordingRequestType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.stream.Collectors;

import app.content.ContentSourceHolder;
import app.datasource.ContentSource;
import app.datasource.FullSearchDataSource;
import app.datasource.OfferDataSource;
import app.datasource.QueryParams;
import app.datasource.RecordingPager;
import app.recents.RecentsRequest;

/**
 * A row's URI (a tile's query) turned into its data source and request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television")
public class DataSourceResolverTest {

    /**
     * Shuts the app's session so the next test's sign-in starts from a fresh AppManager in the
     * same process.
     */
    @After
    public void endSession() {
        AppManager.shutdown();
    }

    @Test
    public void aSearchRowResolvesToTheFullSearchAndLoadsItsItems() {
        // The popularity and profile checks below read the active profile and the user's regions,
        // so a signed-in session is needed before resolving.
        StandInApp.startSignedIn();

        // as the stand-in serves a search tile: an app tile naming the search
        ContentSourceHolder holder = new DataSourceResolver().resolveUri("tile-comedy", "app:search.json?ref_types=vod&genre_list=Comedy");

        assertTrue(holder.dataSource instanceof FullSearchDataSource);
        // Loads with the holder's own payload, as a row would, then blocks on the reactive result:
        // toList gathers every emitted item and single fails unless exactly one list arrives.
        List<ContentData> items = holder.dataSource.load(holder.payload).toList().toBlocking().single();
        List<String> names = items.stream().map(item -> item.name).collect(Collectors.toList());
        assertEquals(List.of("Paper Moons", "Robot Picnic"), names);
    }

    /** The app's own sections by name, the uri's section as a fallback, and no source for what the app lacks. */
    @Test
    public void appSectionsResolveByNameWithTheirRequests() {
        StandInApp.startSignedIn();
        DataSourceResolver resolver = new DataSourceResolver();

        ContentSourceHolder resume = resolver.resolveUri("tile-resume", "app:resume_watching");
        assertTrue(resume.dataSource instanceof ContentSource);
        // The resume row's request is bound to whichever profile is active when the URI is
        // resolved.
        assertEquals(AppManager.appComponent.getProfileManager().getActiveProfileId(), ((RecentsRequest) resume.payload).profileId);
        ContentSourceHolder recorded = resolver.resolveUri("recently_recorded_series", "app:recently_recorded");
        assertTrue(recorded.dataSource instanceof RecordingPager);
        // For this row the payload is the request type value itself, not a request object wrapping
        // it.
        assertEquals(RecordingRequestType.SERIES, recorded.payload);

        assertTrue(resolver.resolveUri("tile-my-packages", "app:my_packages").dataSource instanceof OfferDataSource);
        ContentSourceHolder movies = resolver.resolveUri("tile-recommended", "app:recommended_movies");
        assertEquals(ContentDataSource.Type.PROFILE_RECOMMENDATION, movies.dataSource.type);
        // Both recommendation rows share the query-params payload; only the source's type and the
        // recommendation_type parameter tell them apart.
        assertEquals("movie", ((QueryParams) movies.payload).parameters.get("recommendation_type"));
        ContentSourceHolder popular = resolver.resolveUri("tile-popular", "app:popular.json?region=x");
        assertEquals(ContentDataSource.Type.POPULARITY_RECOMMENDATION, popular.dataSource.type);
        // the region the uri names is replaced with the user's regions
        assertEquals(AppManager.appComponent.getEpgDmaManager().getPreferredUserRegionsCsv(),
                ((QueryParams) popular.payload).parameters.get("region"));
        // An unknown section and an empty URI both give no holder at all, not a holder with a null
        // source, so callers must check the holder itself.
        assertNull(resolver.resolveUri("tile-x", "app:nothing_known"));
        assertNull(resolver.resolveUri("tile-x", ""));
    }
}
