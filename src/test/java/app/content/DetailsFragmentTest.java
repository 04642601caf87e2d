package app.content;

import static com.infinitylink.tv.platform.StandInApp.idle;
import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.R;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.menu.MenuItem.Companion.MenuId;

import com.symerex.client.rest.data.ProgramData;
import com.symerex.platform.core.dto.RecentListItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import app.content.model.ContentModule;
import app.home.HomeFragment;
import app.ondemand.ContentDateComparator;
import app.ondemand.SeasonEpisodesLoader;
import app.recents.RecentsRepository;

/**
 * The details screen, opened from the app's start by choosing an item on the home screen, against
 * the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television")
public class DetailsFragmentTest {

    @After
    public void endSession() {
        AppManager.shutdown();
    }

    @Test
    public void aSeriesOpensWithItsSeasonsEpisodesAndRelatedContent() {
        MainActivity activity = StandInApp.startSignedIn().get();
        View page = openFromHome(activity, "s-lighthouse").getView();
        waitFor(() -> count(page, R.id.details_seasons) > 0 && count(page, R.id.details_episodes) > 0
                && count(page, R.id.details_related) > 0, "the seasons, episodes and related content");

        assertEquals("The Lighthouse Keepers", text(page, R.id.details_header));
        assertEquals("Drama, Family", text(page, R.id.details_genre));
        assertEquals("s-explorers", items(page, R.id.details_related).get(0).seriesId);
    }

    /**
     * The series page resumes with the episode after the one last watched to the end. Without the
     * watch-history store (ObjectBox loads only on x86-64) there is no history: the earliest
     * upcoming episode is picked.
     */
    @Test
    public void theResumeEpisodeFollowsTheLastWatchedOne() {
        MainActivity activity = StandInApp.startSignedIn().get();
        String region = AppManager.appComponent.getProfileManager().getSortedUserRegion();
        List<ContentData> episodes = new SeasonEpisodesLoader("s-lighthouse", region).getLatestEpisodes()
                .toBlocking().value().items;
        episodes.sort(ContentDateComparator.INSTANCE);
        RecentsRepository history = AppManager.instance.getRecentsRepository();
        boolean storeLoads = System.getProperty("os.arch").matches("amd64|x86_64");
        assertEquals(storeLoads, history != null);
        // The oldest episode that can be watched was watched to the end; the next is the nearest newer
        // one that can be watched.
        int finished = episodes.size() - 1;
        while (episodes.get(finished).isUnavailable()) {
            finished--;
        }
        int expected = finished - 1;
        while (episodes.get(expected).isUnavailable()) {
            expected--;
        }
        if (storeLoads) {
            RecentListItem watched = new RecentListItem();
            watched.refId = episodes.get(finished).id;
            watched.refType = "program";
            watched.seriesId = "s-lighthouse";
            watched.completed = true;
            watched.creationTime = System.currentTimeMillis() / 1000;
            history.saveRecents(Collections.singletonList(watched)).toBlocking().value();
        }

        DetailsFragment details = openFromHome(activity, "s-lighthouse");
        waitFor(() -> details.presenter.request.seriesLoader != null
                && details.presenter.request.seriesLoader.nextEpisode != null, "the episode to resume");
        ContentData next = details.presenter.request.seriesLoader.nextEpisode;
        if (storeLoads) {
            assertEquals(episodes.get(expected).id, next.id);
        } else {
            assertTrue("an upcoming episode", next.programData.start_time > System.currentTimeMillis() / 1000);
        }
    }

    @Test
    public void aMovieAndAnUpcomingProgramShowTheirMetadata() {
        MainActivity activity = StandInApp.startSignedIn().get();
        View movie = openFromHome(activity, "v-m-starlight").getView();
        waitFor(() -> text(movie, R.id.details_header).length() > 0, "the movie's panel");
        assertEquals("Starlight Harbor", text(movie, R.id.details_header));
        assertEquals("2016 \u2022 Drama, Romance", text(movie, R.id.details_genre));
        assertEquals("Two strangers share one summer in a fishing town.", text(movie, R.id.details_description));

        HomeFragment home = openHome(activity);
        ContentData[] upNext = new ContentData[1];
        waitFor(() -> {
            for (ContentModule module : home.modules) {
                if ("Up Next".equals(module.name)) {
                    upNext[0] = module.items.get(0);
                }
            }
            return upNext[0] != null;
        }, "the upcoming programs");
        DetailsFragment details = openFromHome(activity, upNext[0].id);
        View program = details.getView();
        waitFor(() -> text(program, R.id.details_header).length() > 0, "the program's panel");
        ProgramData upcoming = details.presenter.request.contentInfo.content.programData;
        assertTrue("an upcoming program", upcoming.start_time > System.currentTimeMillis() / 1000);
        assertEquals(upcoming.name, text(program, R.id.details_header));
        assertEquals(upcoming.description, text(program, R.id.details_description));
    }

    /** Opens the home screen with the menu. */
    static HomeFragment openHome(MainActivity activity) {
        activity.findViewById(R.id.main_menu).findViewWithTag(MenuId.HOME).performClick();
        idle();
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /** Chooses the item with the id on the home screen, as a user would; the details screen opens. */
    static DetailsFragment openFromHome(MainActivity activity, String id) {
        HomeFragment home = openHome(activity);
        int[] at = new int[2];
        waitFor(() -> {
            for (int row = 0; row < home.modules.size(); row++) {
                for (int item = 0; item < home.modules.get(row).items.size(); item++) {
                    if (id.equals(home.modules.get(row).items.get(item).id)) {
                        at[0] = row;
                        at[1] = item;
                        return true;
                    }
                }
            }
            return false;
        }, "the home screen to show " + id);
        RecyclerView rows = (RecyclerView) home.getView();
        rows.scrollToPosition(at[0]);
        waitFor(() -> rows.findViewHolderForAdapterPosition(at[0]) != null, "the row of " + id);
        RecyclerView items = (RecyclerView) ((ViewGroup) rows.findViewHolderForAdapterPosition(at[0]).itemView).getChildAt(1);
        items.scrollToPosition(at[1]);
        waitFor(() -> items.findViewHolderForAdapterPosition(at[1]) != null, "the item " + id);
        items.findViewHolderForAdapterPosition(at[1]).itemView.performClick();
        idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue("the details screen: " + shown, shown instanceof DetailsFragment);
        return (DetailsFragment) shown;
    }

    static int count(View page, int rowId) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) page.findViewById(rowId)).getAdapter();
        return adapter.getItemCount();
    }

    @SuppressWarnings("unchecked")
    static List<ContentData> items(View page, int rowId) {
        return ((DetailsFragment.ItemAdapter<ContentData>) ((RecyclerView) page.findViewById(rowId)).getAdapter()).items;
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
