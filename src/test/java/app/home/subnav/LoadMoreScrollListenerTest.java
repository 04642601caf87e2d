/*
 * Opens the Movies row's tile list from the home screen and scrolls it to its end, so its paging
 * runs until no next page is left. It then checks every loaded tile name in order and the
 * adapter's count. The child fragment is found by polling main_content, since it appears only
 * after the click's transaction and its first load.
 */
package app.home.subnav;

import static com.infinitylink.tv.platform.StandInApp.findText;
import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.R;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.mobile.home.subnav.SubNavigationChildFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.stream.Collectors;

import app.home.HomeFragment;
import app.home.HomeFragmentTest;

/** A home row's call to action opens its tile list, whose pages load as the list is scrolled to its end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television")
public class LoadMoreScrollListenerTest {

    @After
    public void endSession() {
        AppManager.shutdown();
    }

    @Test
    public void theMoviesRowOpensItsListAndScrollingToItsEndLoadsThePagesLeft() {
        MainActivity activity = StandInApp.startSignedIn().get();
        HomeFragment home = HomeFragmentTest.openHome(activity);
        ((RecyclerView) home.requireView()).scrollToPosition(HomeFragmentTest.rowNames(home).indexOf("Movies"));
        StandInApp.idle();
        findText(home.requireView(), "Movies").performClick();

        // A lambda can capture only effectively final locals, so the wait stores the fragment it
        // finds in this one-element array for use after the wait.
        SubNavigationChildFragment[] page = new SubNavigationChildFragment[1];
        waitFor(() -> {
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
            page[0] = shown instanceof SubNavigationChildFragment ? (SubNavigationChildFragment) shown : null;
            return page[0] != null && !page[0].items.isEmpty() && page[0].subscription.isUnsubscribed();
        }, "the first page");
        RecyclerView list = (RecyclerView) page[0].requireView();
        // Scrolling to the last loaded tile starts the next page's load. The wait below lasts
        // until nextPage is empty, which covers every page loaded after this one.
        list.scrollToPosition(page[0].items.size() - 1);
        // the stand-in's movies-screen: 4 tiles a page (the config's page lengths), then the last one; the
        // search tile (Comedy) is an app tile, without items of the aggregator's
        waitFor(() -> page[0].nextPage.isEmpty() && page[0].subscription.isUnsubscribed(), "the last page");
        // Names repeat across pages, so the whole ordered list is compared rather than a set.
        assertEquals(List.of("Starlight Harbor", "The Ember Road", "Paper Moons", "Gardens of Glass",
                "Starlight Harbor", "The Ember Road", "Paper Moons", "Gardens of Glass", "Robot Picnic",
                "Gardens of Glass", "Kitchen Duel",
                "The Ember Road", "Starlight Harbor"),
                page[0].items.stream().map(item -> item.name).collect(Collectors.toList()));
        // Idling lets the adapter take the last page's items before its count is compared with the
        // 13 names above.
        StandInApp.idle();
        assertEquals(13, list.getAdapter().getItemCount());
    }
}
