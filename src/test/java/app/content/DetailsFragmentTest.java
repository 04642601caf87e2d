/*
 * Drives the details screen through the UI under Robolectric. Each test starts a signed-in
 * MainActivity, opens an item from the home screen with openFromHome, and then polls with waitFor
 * until the rows and text views show what it expects. openFromHome finds the item's module and
 * index in HomeFragment, scrolls the outer list to that row and hands off to openItem, which
 * clicks the item and checks that main_content now holds a DetailsFragment. The helpers count,
 * items and text read a page's RecyclerView adapters and TextViews by view id.
 */
package app.content;

import static com.infinitylink.tv.platform.StandInApp.idle;
import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.R;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.menu.MenuItem.Companion.MenuId;
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps;

import com.google.android.exoplayer2.Player;
import com.symerex.client.rest.data.ProgramData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.List;

import app.content.model.ContentModule;
import app.content.navigator.NavigatorItem;
import app.home.HomeFragment;
import app.media.session.ShadowTransportControls;
import app.media.session.Watching;
import app.ondemand.ContentDateComparator;
import app.ondemand.ResumeEpisodeLoader;
import app.ondemand.SeasonEpisodesLoader;
import app.playback.policy.MediaSessionManager;
import app.recents.RecentsRepository;
import app.tv.playback.PlaybackFlowTest;
import app.util.TimeUtils;

/**
 * The details screen, opened from the app's start by choosing an item on the home screen, against
 * the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television", shadows = ShadowTransportControls.class)
public class DetailsFragmentTest {

    /**
     * Runs after each test. AppManager.shutdown() is a static call, and
     * MediaSessionManager.instance is a static field, so both are reset here; otherwise one test's
     * session would carry into the next.
     */
    @After
    public void endSession() {
        AppManager.shutdown();
        MediaSessionManager.instance = null;
    }

    /**
     * Waits until all three rows hold at least one adapter item. It then checks the header, the
     * genre line and the first related series, clicks the last season, and waits until every
     * episode shown belongs to that season.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void aSeriesOpensWithItsSeasonsEpisodesAndRelatedContent() {
        MainActivity activity = StandInApp.startSignedIn().get();
        DetailsFragment details = openFromHome(activity, "s-lighthouse");
        View page = details.getView();
        waitFor(() -> count(page, R.id.details_seasons) > 0 && count(page, R.id.details_episodes) > 0
                && count(page, R.id.details_related) > 0, "the seasons, episodes and related content");

        assertEquals("The Lighthouse Keepers", text(page, R.id.details_header));
        // the next airing of the series, when one is still to come, follows the genres
        ContentData next = details.presenter.request.seriesLoader.nextEpisode;
        // The expected genre line is built from the loader's own nextEpisode. With no next
        // episode, or an empty translation, it is just "Drama, Family"; otherwise the translated
        // upcoming time follows a bullet.
        String upcoming = next == null ? null : TokenTranslationMaps.translate("upcoming_time", next);
        assertEquals("Drama, Family" + (upcoming == null || upcoming.isEmpty() ? "" : " \u2022 " + upcoming),
                text(page, R.id.details_genre));
        assertEquals("s-explorers", items(page, R.id.details_related).get(0).seriesId);

        // Choosing another season shows its episodes.
        RecyclerView seasons = page.findViewById(R.id.details_seasons);
        // The last season is taken. episodesOf first confirms that the page starts on season "1",
        // so the episodes switching to the last season show that the click took effect.
        int last = count(page, R.id.details_seasons) - 1;
        String season = ((DetailsFragment.ItemAdapter<NavigatorItem>) seasons.getAdapter()).items.get(last).name;
        assertTrue(episodesOf(page, "1"));
        // findViewHolderForAdapterPosition returns null until the position is bound, so the test
        // scrolls and waits for the view holder before clicking it.
        seasons.scrollToPosition(last);
        waitFor(() -> seasons.findViewHolderForAdapterPosition(last) != null, "the season " + season);
        seasons.findViewHolderForAdapterPosition(last).itemView.performClick();
        waitFor(() -> episodesOf(page, season), "the episodes of season " + season);
    }

    /**
     * A season chosen as soon as the seasons show, while the page still loads, is shown, and the
     * page load stops there: the related content, loaded after the episodes, does not come in.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void aSeasonChosenWhileThePageLoadsStopsTheLoad() {
        MainActivity activity = StandInApp.startSignedIn().get();
        String[] chosen = new String[1];
        // The callback is registered before the page opens, so the adapter observer is in place by
        // the time the seasons first arrive. The false argument means callbacks are not taken for
        // child fragments.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle state) {
                if (!(f instanceof DetailsFragment)) {
                    return;
                }
                RecyclerView row = v.findViewById(R.id.details_seasons);
                DetailsFragment.ItemAdapter<NavigatorItem> seasons = (DetailsFragment.ItemAdapter<NavigatorItem>) row.getAdapter();
                seasons.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        // The chosen[0] guard makes the choice happen once, even if onChanged
                        // fires again after the click. The empty check skips notifications that
                        // carry no seasons yet.
                        if (chosen[0] == null && !seasons.items.isEmpty()) {
                            NavigatorItem last = seasons.items.get(seasons.items.size() - 1);
                            chosen[0] = last.name;
                            // Calls the adapter's click handler directly with the item, as a click
                            // on its view would. The choice therefore happens at the moment the
                            // seasons arrive, while the page is still loading.
                            seasons.onClick.onClick(last);
                        }
                    }
                });
            }
        }, false);
        DetailsFragment details = openFromHome(activity, "s-lighthouse");
        waitFor(() -> chosen[0] != null && episodesOf(details.getView(), chosen[0]), "the episodes of the season chosen");
        // A null loadSubscription is read as the page load having stopped. The related row staying
        // at zero items shows that the later step never ran.
        assertNull("the page load stopped", details.presenter.loadSubscription);
        assertEquals(0, count(details.getView(), R.id.details_related));
    }

    /**
     * An episode without a title, chosen after one with a title, shows its season and episode as
     * its title, not the title of the episode before.
     */
    @Test
    public void anEpisodeWithoutATitleShowsItsSeasonAndEpisode() {
        MainActivity activity = StandInApp.startSignedIn().get();
        DetailsFragment details = openFromHome(activity, "s-lighthouse");
        View page = details.getView();
        waitFor(() -> count(page, R.id.details_episodes) > 1, "the episodes");
        RecyclerView episodes = page.findViewById(R.id.details_episodes);
        ContentData titled = items(page, R.id.details_episodes).get(0);
        ContentData untitled = items(page, R.id.details_episodes).get(1);
        // Blanking the second episode's name makes it untitled. The titled episode is opened
        // first, so a title left over from it would show if the panel did not rebuild its title.
        untitled.name = "";
        episodes.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> text(page, R.id.details_title).endsWith(titled.name), "the titled episode's panel");
        episodes.scrollToPosition(1);
        waitFor(() -> episodes.findViewHolderForAdapterPosition(1) != null, "the untitled episode");
        episodes.findViewHolderForAdapterPosition(1).itemView.performClick();
        // This is a reference comparison: the panel counts as switched once playback holds this
        // very object.
        waitFor(() -> details.playback.getContentToPlay() == untitled, "the untitled episode's panel");
        // The expected title is the "season_and_episode" translation followed by " - ", with
        // nothing after it because the name is empty.
        assertEquals(TokenTranslationMaps.translate("season_and_episode", untitled) + " - ", text(page, R.id.details_title));
    }

    /**
     * Returns true only when the episodes row is non-empty and every item's season number equals
     * season. Each item's season is read from programData when present, else from vodData. An
     * empty row gives false, so a wait on this cannot pass before the episodes load.
     */
    private static boolean episodesOf(View page, String season) {
        List<ContentData> episodes = items(page, R.id.details_episodes);
        return !episodes.isEmpty() && episodes.stream().allMatch(episode -> season.equals(episode.programData != null
                ? episode.programData.season_number : episode.vodData.season_number));
    }

    /**
     * The series page resumes with the episode after the one last watched to the end. Without the
     * watch-history store (ObjectBox loads only on x86-64) there is no history: no last-watched
     * episode.
     */
    @Test
    public void theResumeEpisodeFollowsTheLastWatchedOne() {
        MainActivity activity = Watching.startSignedIn().get();
        String region = AppManager.appComponent.getProfileManager().getSortedUserRegion();
        // Loads the series' episodes directly, blocking on the single result. It then sorts them
        // with ContentDateComparator, and the test takes the last index as the oldest episode.
        List<ContentData> episodes = new SeasonEpisodesLoader("s-lighthouse", region).getLatestEpisodes()
                .toBlocking().value().items;
        episodes.sort(ContentDateComparator.INSTANCE);
        RecentsRepository history = AppManager.instance.getRecentsRepository();
        // The history repository is expected to exist exactly when the host is amd64 or x86_64,
        // and the assertion ties the two together.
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
        if (!storeLoads) {
            assertNull("no history, no last-watched episode", openSeries(activity, "s-lighthouse").lastWatched);
            return;
        }
        String watched = episodes.get(finished).id;
        PlaybackFlowTest.play(activity, episodes.get(finished));
        // Reporting STATE_ENDED to the engine ends the playback. The wait on the completed flag
        // makes sure the next openSeries sees the finished entry in history.
        Watching.engine().onPlaybackStateChanged(Player.STATE_ENDED);
        waitFor(() -> history.getRecent(watched).item.completed, "the episode to be watched to its end");
        assertEquals(episodes.get(expected).id, openSeries(activity, "s-lighthouse").nextEpisode.id);
        // Watched again, not to the end: that episode is resumed.
        PlaybackFlowTest.play(activity, episodes.get(finished));
        waitFor(() -> !history.getRecent(watched).item.completed, "the episode to be watched again");
        assertEquals(watched, openSeries(activity, "s-lighthouse").nextEpisode.id);
    }

    /**
     * A series with no episode to watch (its channel keeps no catch-up, it has no videos) and no
     * history shows its next airing, pages into its airings sorted from a week back.
     */
    @Test
    public void aSeriesWithNothingToWatchShowsItsNextAiring() {
        MainActivity activity = StandInApp.startSignedIn().get();
        ResumeEpisodeLoader series = openSeries(activity, "s-matchday");
        ContentData next = series.nextEpisode;
        assertEquals("s-matchday", next.seriesId);
        // getStartTime is in seconds, so the current time in milliseconds is divided by 1000
        // before the comparison; the airing must lie in the future.
        assertTrue(next.getStartTime() > System.currentTimeMillis() / 1000);
        View page = activity.getSupportFragmentManager().findFragmentById(R.id.main_content).getView();
        // The genre line must contain the airing's date in "M/d" form. The start time is
        // multiplied by 1000 to get back to milliseconds for Date, and the genre text itself
        // serves as the failure message.
        assertTrue(text(page, R.id.details_genre), text(page, R.id.details_genre).contains(
                TimeUtils.formatDate("M/d", new Date(next.getStartTime() * 1000))));
    }

    /** Opens the series page; its loader has loaded once the series panel shows. */
    private static ResumeEpisodeLoader openSeries(MainActivity activity, String seriesId) {
        // A non-empty header is the signal that the series panel has shown. Only after that is
        // seriesLoader read, so its fields reflect the loaded page.
        DetailsFragment details = openFromHome(activity, seriesId);
        waitFor(() -> text(details.getView(), R.id.details_header).length() > 0, "the series panel");
        return details.presenter.request.seriesLoader;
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
        // upNext is a one-element array so the lambda can set it. If several modules are named "Up
        // Next", the first item of the last one wins.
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
        // The program is read from the presenter rather than from fixed values, so the header and
        // description are checked against whichever upcoming program the home screen listed.
        ProgramData upcoming = details.presenter.request.contentInfo.content.programData;
        assertTrue("an upcoming program", upcoming.start_time > System.currentTimeMillis() / 1000);
        assertEquals(upcoming.name, text(program, R.id.details_header));
        assertEquals(upcoming.description, text(program, R.id.details_description));
    }

    /** Opens the home screen with the menu. */
    public static HomeFragment openHome(MainActivity activity) {
        // Clicks the menu entry tagged MenuId.HOME, then calls idle so the fragment change
        // completes before main_content is read.
        activity.findViewById(R.id.main_menu).findViewWithTag(MenuId.HOME).performClick();
        idle();
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /** Chooses the item with the id on the home screen, as a user would; the details screen opens. */
    public static DetailsFragment openFromHome(MainActivity activity, String id) {
        HomeFragment home = openHome(activity);
        // at receives the module and item index found inside the lambda; for example, {2, 5} means
        // the sixth item of the third module. The search stops at the first match.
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
        // The home fragment's root view is its list of rows. Scrolling to the row and waiting for
        // its view holder binds that row, so openItem can then find it in the view tree.
        RecyclerView rows = (RecyclerView) home.getView();
        rows.scrollToPosition(at[0]);
        waitFor(() -> rows.findViewHolderForAdapterPosition(at[0]) != null, "the row of " + id);
        return openItem(activity, rows, home.modules.get(at[0]).items.get(at[1]));
    }

    /**
     * Chooses the item where a screen shows it (in a row of HomeFragment's items), as a user would;
     * its details screen opens.
     */
    public static DetailsFragment openItem(MainActivity activity, View screen, ContentData item) {
        // Precondition: the item's row must already be bound on screen, because rowOf searches
        // only existing views.
        RecyclerView row = rowOf(screen, item);
        int position = ((HomeFragment.ItemsAdapter) row.getAdapter()).items.indexOf(item);
        row.scrollToPosition(position);
        waitFor(() -> {
            // moved along to it, as the remote's right key would
            if (row.findViewHolderForAdapterPosition(position) == null) {
                row.scrollBy(row.getWidth() / 2, 0);
            }
            return row.findViewHolderForAdapterPosition(position) != null;
        }, "the item " + item.id);
        row.findViewHolderForAdapterPosition(position).itemView.performClick();
        // idle lets the click's fragment change finish. If something else ends up in main_content,
        // the assertion message names it.
        idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue("the details screen: " + shown, shown instanceof DetailsFragment);
        return (DetailsFragment) shown;
    }

    /**
     * Searches the view tree depth-first and returns the first RecyclerView whose adapter is a
     * HomeFragment.ItemsAdapter containing the item, using List.contains. It returns null when no
     * such view exists.
     */
    private static RecyclerView rowOf(View view, ContentData item) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof HomeFragment.ItemsAdapter
                && ((HomeFragment.ItemsAdapter) ((RecyclerView) view).getAdapter()).items.contains(item)) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView row = rowOf(((ViewGroup) view).getChildAt(i), item);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    /**
     * Counts adapter items rather than bound views, so items scrolled out of sight are counted
     * too.
     */
    static int count(View page, int rowId) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) page.findViewById(rowId)).getAdapter();
        return adapter.getItemCount();
    }

    @SuppressWarnings("unchecked")
    static List<ContentData> items(View page, int rowId) {
        // The row's adapter is cast to DetailsFragment.ItemAdapter of ContentData, and its own
        // items list is returned. Changes made to that list, such as blanking an episode's name,
        // reach the adapter's data.
        return ((DetailsFragment.ItemAdapter<ContentData>) ((RecyclerView) page.findViewById(rowId)).getAdapter()).items;
    }

    static String text(View page, int id) {
        // The view with this id must be a TextView; the result is its current text as a String.
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
