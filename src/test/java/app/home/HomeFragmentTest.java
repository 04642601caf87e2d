/*
 * Opens the home screen and a network's page on a television configuration and checks their rows
 * (ContentModule) and their items by name. openHome clicks the Home menu entry. loadedHome then
 * polls the fragment manager until a HomeFragment's subscription has ended and its modules are
 * non-empty. rowNames, itemNames and channelsOf read names and channel ids straight from
 * HomeFragment.modules. Tests that change shared state such as watch history, profile or
 * recordings go through AppManager's components or PlaybackFlowTest, and endSession shuts
 * AppManager down after each test.
 */
package app.home;

import static com.infinitylink.tv.platform.StandInApp.findText;
import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.R;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.mobile.details.NetworkDetailsActivity;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.platform.core.dto.RecentList;
import com.symerex.platform.core.dto.RecentListItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.aggregator.sections.FeaturedSectionLoader;
import app.content.ContentSourceHolder;
import app.content.model.ContentModule;
import app.source.resolver.DataSourceResolver;
import app.util.TimeUtils;
import app.tv.playback.PlaybackFlowTest;

/**
 * The home screen (the first menu tab) and a network's page, against the stand-in's featured
 * screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television")
public class HomeFragmentTest {

    @After
    public void endSession() {
        AppManager.shutdown();
    }

    @Test
    public void showsTheFeaturedRowsWithTheirItemsByName() {
        MainActivity activity = StandInApp.startSignedIn().get();
        HomeFragment home = openHome(activity);

        // The offer rows follow the profile's purchases (see VendingManagerTest); the watch history and
        // recording rows follow what other tests change.
        List<String> rows = rowNames(home);
        // Rows whose presence depends on state that other tests change are removed before the
        // exact comparison, so only the fixed rows and their order are checked.
        rows.removeAll(List.of("Continue Watching", "Recently Recorded", "My Packages", "Available Packages"));
        assertEquals(List.of("On Now", "Up Next", "Movies", "Series", "Comedy", "Channels", "Networks", "Packages", "All Networks",
                "News Now", "Recommended for You"), rows);
        // the networks the guide search names, each by its shown name
        assertEquals(List.of("Cinema Vault", "Harbor News", "Metro Local", "Northwind", "Sprout Kids", "Summit Sports"),
                itemNames(home, "All Networks").stream().sorted().collect(Collectors.toList()));
        // the search tile, an app tile, fetched by the app's search source
        assertEquals(List.of("Paper Moons", "Robot Picnic"), itemNames(home, "Comedy"));
        assertEquals(List.of("Starlight Harbor", "The Ember Road", "Paper Moons", "Gardens of Glass"), itemNames(home, "Movies"));
        assertEquals(List.of("Northwind", "Cinema Vault", "Sprout Kids"), itemNames(home, "Networks"));
        // The first On Now item's name must also appear as text in the home view, which checks
        // that the row is rendered and not only loaded.
        assertNotNull(findText(home.requireView(), itemNames(home, "On Now").get(0)));
    }

    /**
     * The on-now rows keep to the user's regions, as the On Now tile does: the account's region
     * (metro-east) and national, not another region's local channel (metro-west).
     */
    @Test
    public void theOnNowRowsKeepToTheUsersRegions() {
        MainActivity activity = StandInApp.startSignedIn().get();
        HomeFragment home = openHome(activity);
        // orElseThrow reports every row name if News Now is missing; ch-202 is the channel that
        // must stay out.
        List<String> news = channelsOf(home.modules.stream().filter(module -> "News Now".equals(module.name))
                .findFirst().orElseThrow(() -> new AssertionError(rowNames(home))).items);
        assertFalse(news.isEmpty());
        assertFalse(news.toString(), news.contains("ch-202"));

        // every channel airs something now: all of the lineup is there, and nothing else
        ContentSourceHolder live = new DataSourceResolver().resolveSection("live_programs", null);
        List<String> onNow = channelsOf(live.dataSource.load(live.payload).toList().toBlocking().single());
        assertEquals(List.of("ch-101", "ch-102", "ch-103", "ch-104", "ch-105", "ch-106", "ch-201"), onNow);
    }

    /** The recommendations row lists what the stand-in recommends to the profile: not what it watched. */
    @Test
    public void theRecommendationsRowLeavesOutWhatTheProfileWatched() {
        MainActivity activity = StandInApp.startSignedIn().get();
        // A completed watch of v-m-paper is saved to the active profile's history, and await
        // blocks until it is stored, before the home screen loads its rows.
        RecentListItem watched = new RecentListItem();
        watched.refId = "v-m-paper";
        watched.refType = "vod";
        watched.completed = true;
        RecentList history = new RecentList();
        history.recentlistItems.add(watched);
        AppManager.appComponent.getMobiRestConnector().getCoreServices()
                .saveRecents(AppManager.appComponent.getProfileManager().getActiveProfileId(), history).await();

        HomeFragment home = openHome(activity);
        List<String> recommended = itemNames(home, "Recommended for You");
        assertTrue(recommended.toString(), recommended.contains("Robot Picnic"));
        assertFalse(recommended.toString(), recommended.contains("Paper Moons"));
    }

    @Test
    public void aNetworkItemOpensTheNetworkPageWithItsRows() {
        MainActivity activity = StandInApp.startSignedIn().get();
        HomeFragment home = openHome(activity);
        ((RecyclerView) home.requireView()).scrollToPosition(rowNames(home).indexOf("Networks"));
        StandInApp.idle();

        // The title's parent holds the title first and the item list as its second child, so the
        // list is taken from index 1.
        RecyclerView networks = (RecyclerView) ((ViewGroup) findText(home.requireView(), "Networks").getParent()).getChildAt(1);
        findText(networks, "Northwind").performClick();
        // The click starts an activity; shadowOf returns the recorded intent, which
        // buildActivity(...).setup() then launches by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NetworkDetailsActivity.class.getName(), intent.getComponent().getClassName());
        NetworkDetailsActivity page = Robolectric.buildActivity(NetworkDetailsActivity.class, intent).setup().get();
        HomeFragment rows = loadedHome(page, R.id.network_rows);

        assertEquals("Northwind", ((TextView) page.findViewById(R.id.network_name)).getText().toString());
        assertEquals(List.of("On Now", "Movies", "Series"), rowNames(rows));
        assertEquals(List.of("Gardens of Glass"), itemNames(rows, "Movies"));
        assertEquals(List.of("The Lighthouse Keepers", "Kitchen Duel"), itemNames(rows, "Series"));
        assertEquals("northwind", rows.modules.get(0).networkId);
        // the network's logo shows in place of its name, which it keeps for accessibility
        ImageView logo = page.findViewById(R.id.network_icon);
        // Waits until the logo has a drawable and the name view is gone.
        waitFor(() -> logo.getDrawable() != null && page.networkName.getVisibility() == View.GONE, "the logo");
        assertEquals("Northwind", logo.getContentDescription().toString());
    }

    /** Lite mode (the Kids profile) leaves out the network and service rows; a section filter keeps the tiles it names. */
    @Test
    public void liteModeAndSectionFiltersLeaveRowsOut() {
        ActivityController<MainActivity> main = StandInApp.startSignedIn();
        // The profile switch blocks until done, and isLiteUXMode confirms lite mode before the
        // home screen opens.
        AppManager.appComponent.getProfileManager().switchActiveProfileSingle("prof-1001-k").toBlocking().value();
        assertTrue(AppManager.appComponent.getProfileManager().isLiteUXMode());

        HomeFragment home = openHome(main.get());
        List<String> rows = rowNames(home);
        assertTrue(rows.toString(), rows.contains("Series"));
        assertFalse(rows.toString(), rows.contains("Networks") || rows.contains("Packages"));

        // Given two tile ids, loadModules returns only those tiles' rows, in the order asserted
        // below.
        List<ContentModule> filtered = new FeaturedSectionLoader(AppManager.component.getTileRepositoryApi(), main.get())
                .loadModules("tile-up-next", "tile-series").toList().toBlocking().single();
        assertEquals(List.of("Up Next", "Series"), filtered.stream().map(m -> m.name).collect(Collectors.toList()));
    }

    @Test
    public void aProgramRecordedNowShowsInTheRecentlyRecordedRow() {
        MainActivity activity = StandInApp.startSignedIn().get();
        // the stand-in's Northwind Replay airs only series episodes
        ProgramData onNow = AppManager.instance.getEpgManager().getProgramsAt("ch-106", TimeUtils.now()).toBlocking().value();
        // withRecordingOnNow runs the check while a recording of that program exists; the newest
        // recording is expected first in the row.
        PlaybackFlowTest.withRecordingOnNow("ch-106", recording -> {
            HomeFragment home = openHome(activity);
            List<ContentData> recorded = home.modules.stream().filter(module -> "Recently Recorded".equals(module.name))
                    .findFirst().orElseThrow(() -> new AssertionError(rowNames(home))).items;
            assertEquals(recording.id, recorded.get(0).id);
            assertEquals(onNow.name, recorded.get(0).name);
        });
    }

    /** Opens the Home tab from the menu, as a user does, and waits for its rows. */
    public static HomeFragment openHome(MainActivity activity) {
        ViewGroup menu = activity.findViewById(R.id.main_menu);
        ((View) findText(menu, "Home").getParent()).performClick();
        StandInApp.idle();
        return loadedHome(activity, R.id.main_content);
    }

    /** The home fragment in the container once its rows have all loaded. */
    public static HomeFragment loadedHome(FragmentActivity activity, int container) {
        // A one-element array carries the found fragment out of the lambda, which can capture only
        // effectively final locals.
        HomeFragment[] home = new HomeFragment[1];
        waitFor(() -> {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(container);
            home[0] = fragment instanceof HomeFragment ? (HomeFragment) fragment : null;
            // A finished, unsubscribed subscription means the rows' load has ended, and the
            // non-empty check rules out a load that ended with nothing.
            return home[0] != null && home[0].subscription != null && home[0].subscription.isUnsubscribed()
                    && !home[0].modules.isEmpty();
        }, "the rows to load");
        return home[0];
    }

    public static List<String> rowNames(HomeFragment home) {
        return home.modules.stream().map(module -> module.name).collect(Collectors.toList());
    }

    private static List<String> channelsOf(List<ContentData> programs) {
        // Every item must carry programData, as program items do; the result keeps the items'
        // order.
        return programs.stream().map(program -> program.programData.channel_id).collect(Collectors.toList());
    }

    public static List<String> itemNames(HomeFragment home, String row) {
        for (ContentModule module : home.modules) {
            if (row.equals(module.name)) {
                List<String> names = new ArrayList<>();
                for (ContentData item : module.items) {
                    names.add(item.name);
                }
                return names;
            }
        }
        // A missing row fails with the names of the rows present, so a wrong row name shows at
        // once.
        throw new AssertionError("no row " + row + " in " + rowNames(home));
    }
}
