package app.source.resolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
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
import app.datasource.RecordingPager;
import app.recents.RecentsRequest;

/**
 * A row's URI (a tile's query) turned into its data source and request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television")
public class DataSourceResolverTest {

    @After
    public void endSession() {
        AppManager.shutdown();
    }

    @Test
    public void aSearchRowResolvesToTheFullSearchAndLoadsItsItems() {
        StandInApp.startSignedIn();

        ContentSourceHolder holder = new DataSourceResolver().resolveUri("tile-comedy", "search.json?ref_types=vod&genre_list=Comedy");

        assertTrue(holder.dataSource instanceof FullSearchDataSource);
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
        assertEquals(AppManager.appComponent.getProfileManager().getActiveProfileId(), ((RecentsRequest) resume.payload).profileId);
        ContentSourceHolder recorded = resolver.resolveUri("recently_recorded_series", "app:recently_recorded");
        assertTrue(recorded.dataSource instanceof RecordingPager);
        assertEquals(RecordingRequestType.SERIES, recorded.payload);

        assertTrue(resolver.resolveUri("tile-my-packages", "app:my_packages").dataSource instanceof OfferDataSource);
        assertNull(resolver.resolveUri("tile-popular", "popular.json?region=x"));
        assertNull(resolver.resolveUri("tile-x", "app:nothing_known"));
        assertNull(resolver.resolveUri("tile-x", ""));
    }
}
