/*
 * Robolectric tests of the catch-up browse screen on a television-sized configuration. The static
 * helpers open the screen through the main menu, list the row channels, click a tile as a user
 * would and collect a row's programs; the public ones can be called from other test classes. Rows
 * fill asynchronously, one time window at a time, through each row's pager, so every step waits
 * with waitFor instead of asserting at once. endSession shuts down AppManager after each test, so
 * shared app state does not carry into the next test.
 */
package app.catchup;

import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.R;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.payload.NavigationInfo;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.connect.core.media.session.State;
import com.symerex.client.connect.core.menu.MenuItem.Companion.MenuId;
import com.symerex.client.rest.data.ProgramData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.ContentDataSourceFactory;
import app.localization.LocalizedStrings;
import app.media.session.MediaSessionManager;
import app.media.session.PlaybackSession;
import app.media.session.ShadowTransportControls;
import app.media.session.Watching;
import app.playback.PreviewPlaybackController;
import app.remotelog.EventTracker;
import app.tv.playback.PlaybackFlowTest;
import app.util.TimeUtils;
import media.player.impl.DefaultEnginePlayer;

/** The catch-up screen, opened from the main menu: one row of past programs per catch-up channel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "w960dp-h540dp-television", shadows = ShadowTransportControls.class)
public class ChannelBrowseFragmentTest {
    @After
    public void endSession() {
        // Runs after every test; shutting down the shared AppManager makes each test start from a
        // fresh app.
        AppManager.shutdown();
    }

    /** Starts the app, signs in and opens the Shows tab; returns once its first rows have programs. */
    static ChannelBrowseFragment openShows() {
        // signed in with the basic package bought, so its channels' programs play
        return openShows(Watching.startSignedIn().get());
    }

    /** Opens the Shows tab from the menu; returns once its first rows have programs. */
    public static ChannelBrowseFragment openShows(MainActivity activity) {
        ViewGroup menu = activity.findViewById(R.id.main_menu);
        menu.findViewWithTag(MenuId.SHOWS).performClick();
        // The fragment is added only after the click is handled, so the test waits for the
        // fragment tagged SHOWS before it casts it.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(MenuId.SHOWS) instanceof ChannelBrowseFragment,
                "the catch-up screen");
        ChannelBrowseFragment shows = (ChannelBrowseFragment) activity.getSupportFragmentManager().findFragmentByTag(MenuId.SHOWS);
        // Three things must hold before returning: at least one row, a bound view holder for row
        // 0, and at least one item in that row's pager. Without them, callers would inspect rows
        // that are still empty.
        waitFor(() -> shows.rowAdapter.size() > 0 && shows.findRowViewHolder(0) != null
                && ((ChannelRow) shows.rowAdapter.get(0)).pager.getCount() > 0, "the catch-up rows");
        return shows;
    }

    /**
     * Channel ids in adapter order, so an id's index here is also its row position.
     */
    static List<String> rowChannels(ChannelBrowseFragment shows) {
        List<String> ids = new ArrayList<>();
        for (Object row : shows.rowAdapter.items) {
            ids.add(((ChannelRow) row).channel.id);
        }
        return ids;
    }

    /** Clicks the tile at the position in the channel's row, as a user does; returns its program. */
    public static ContentData clickTile(ChannelBrowseFragment shows, String channelId, int position) {
        int index = rowChannels(shows).indexOf(channelId);
        // The row is selected first so the fragment creates its view holder. The wait then needs
        // more than position items in the pager, so the tile to click exists.
        shows.setSelectedPosition(index, false);
        waitFor(() -> shows.findRowViewHolder(index) != null
                && ((ChannelRow) shows.rowAdapter.get(index)).pager.getCount() > position, "the row of " + channelId);
        CatchupRowPresenter.CatchupViewHolder holder = (CatchupRowPresenter.CatchupViewHolder) shows.findRowViewHolder(index);
        holder.getGridView().setSelectedPosition(position);
        // Selecting the tile and idling lets the grid lay out and create the holder at that
        // position before it is looked up.
        StandInApp.idle();
        ((androidx.leanback.widget.ItemBridgeAdapter.ViewHolder) holder.getGridView()
                .findViewHolderForAdapterPosition(position)).getViewHolder().view.performClick();
        // Returns the pager adapter item at the clicked position, cast to ContentData.
        return (ContentData) ((ChannelRow) holder.getRow()).pager.adapter.get(position);
    }

    static List<ContentData> programs(ChannelRow row) {
        List<ContentData> programs = new ArrayList<>();
        // Only ContentData items are kept, so other items in the adapter, such as a placeholder,
        // are skipped.
        for (int i = 0; i < row.pager.adapter.size(); i++) {
            if (row.pager.adapter.get(i) instanceof ContentData) {
                programs.add((ContentData) row.pager.adapter.get(i));
            }
        }
        return programs;
    }

    @Test
    public void showsARowOfPastProgramsPerCatchupChannel() {
        ChannelBrowseFragment shows = openShows();
        List<String> ids = rowChannels(shows);
        assertTrue(ids.toString(), ids.containsAll(java.util.Arrays.asList("ch-101", "ch-102", "ch-104", "ch-105")));
        // Summit Sports and Northwind Replay keep no catch-up.
        assertFalse(ids.contains("ch-103"));
        assertFalse(ids.contains("ch-106"));

        long now = TimeUtils.now();
        // Rounds now up to the next full hour: with now = 7300, 7300 % 3600 = 100, so windowEnd =
        // 7200 + 3600 = 10800. A start at or after that hour fails the check below.
        long windowEnd = now - now % 3600 + 3600;
        for (Object item : shows.rowAdapter.items) {
            ChannelRow row = (ChannelRow) item;
            waitFor(() -> row.pager.getCount() > 0, "the programs of " + row.channel.id);
            // Starting at Long.MAX_VALUE lets the first program pass the newest-first check. The
            // check is strict, so two programs with the same start time would fail.
            long previous = Long.MAX_VALUE;
            for (ContentData program : programs(row)) {
                assertEquals(row.channel.id, program.programData.channel_id);
                assertTrue(program.programData.is_catchup_enabled);
                assertTrue(program.name, program.programData.start_time < windowEnd);
                assertTrue("newest first", program.programData.start_time < previous);
                previous = program.programData.start_time;
            }
            // After the loop, previous holds the oldest start time seen in the row, and that must
            // already be in the past.
            assertTrue(row.channel.id, previous < now);
        }
        CatchupRowPresenter.CatchupViewHolder first = (CatchupRowPresenter.CatchupViewHolder) shows.findRowViewHolder(0);
        assertEquals(View.VISIBLE, first.view.getVisibility());
        // The first row is expected to belong to the channel numbered 101.
        assertEquals("101", first.channelIndex.getText().toString());
        assertTrue(first.getGridView().getChildCount() > 0);
    }

    /** Sprout Kids keeps a day of catch-up: its row lists no older program, and one older is refused as ended. */
    @Test
    public void aProgramPastItsChannelsCatchupWindowIsNeitherListedNorPlayed() {
        // Uses the startWatching session instead of the signed-in one that openShows() uses.
        ChannelBrowseFragment shows = openShows(Watching.startWatching().get());
        ChannelRow row = (ChannelRow) shows.rowAdapter.get(rowChannels(shows).indexOf("ch-105"));
        // Each poll asks for the page after the last item. Polling stops once the pager's last
        // refresh is more than seven days (604800 seconds) before its now, so the whole range has
        // been paged.
        waitFor(() -> {
            row.pager.loadPage(row.pager.getCount() - 1);
            return row.pager.lastRefreshTime < row.pager.now - 604800;
        }, "the row paged back seven days");
        long now = TimeUtils.now();
        assertFalse(programs(row).isEmpty());
        for (ContentData program : programs(row)) {
            // Every listed program ended within the last day: with now = 200000, end_time must
            // exceed 113600, so a program ending at 113600 fails.
            assertTrue(program.name, program.programData.end_time > now - 86400);
        }

        // Blocks for what ch-105 aired 30 hours ago (108000 seconds), which is outside its one-day
        // window.
        ProgramData older = AppManager.instance.getEpgManager().getProgramsAt("ch-105", now - 30 * 3600).toBlocking().value();
        // The play request goes through the same flow a user starts, and the refusal appears as an
        // alert.
        PlaybackFlowTest.ask((MainActivity) shows.getActivity(), ContentDataSourceFactory.fromProgram(older));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, "the alert");
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // Only the message's start is compared, against the localized not-airing string.
        assertTrue(message, message.startsWith(LocalizedStrings.getInstance().getFormattedString(R.string.program_not_airing_alert_tile)));
    }

    @Test
    public void anEmptyRowStaysHiddenUntilAnOlderWindowBringsPrograms() {
        ChannelBrowseFragment shows = openShows();
        // A channel whose first window brought nothing: its row pages back on its own.
        ChannelRow row = (ChannelRow) new EntryToRowFunc(shows.programRowAdapter, new ChannelRepository())
                .call(new AbstractMap.SimpleEntry<String, List<Object>>("ch-104", new LinkedList<>()));
        // Bound before the page lands (pages land on the main thread).
        androidx.leanback.widget.Presenter.ViewHolder bound = shows.rowPresenter.onCreateViewHolder((ViewGroup) shows.getView());
        // Binding happens while the row still has no programs, so the holder's state starts from
        // an empty pager.
        shows.rowPresenter.onBindViewHolder(bound, row);
        CatchupRowPresenter.CatchupViewHolder holder = (CatchupRowPresenter.CatchupViewHolder) shows.rowPresenter.getRowViewHolder(bound);
        assertEquals(0, row.pager.getCount());
        assertEquals(View.GONE, holder.view.getVisibility());
        // An empty row is both hidden and unfocusable, so focus cannot land on a row with no
        // tiles.
        assertFalse(holder.view.isFocusable());
        // Once an older window brings programs, the same holder becomes visible and focusable
        // without being bound again.
        waitFor(() -> row.pager.getCount() > 0, "the older window");
        assertEquals(View.VISIBLE, holder.view.getVisibility());
        assertTrue(holder.view.isFocusable());
    }

    @Test
    public void selectingTowardsTheEndLoadsOlderWindowsBackToSevenDays() {
        ChannelBrowseFragment shows = openShows();
        ChannelRow row = (ChannelRow) shows.rowAdapter.get(0);
        CatchupRowPresenter.CatchupViewHolder holder = (CatchupRowPresenter.CatchupViewHolder) shows.findRowViewHolder(0);
        // Waits for the first windows: either position 0 is no longer beyond the window, or at
        // least five items are loaded.
        waitFor(() -> !row.pager.isBeyondWindow(0) || row.pager.getCount() >= 5, "the first pages");
        List<ContentData> before = programs(row);
        // The oldest start time before paging further, used to recognize an older window.
        long oldest = before.get(before.size() - 1).programData.start_time;

        // Selecting the last tile makes the row load its next, older window.
        holder.getGridView().setSelectedPosition(row.pager.getCount() - 1);
        waitFor(() -> programs(row).get(programs(row).size() - 1).programData.start_time < oldest, "an older window");
        List<ContentData> after = programs(row);
        // Older windows are appended: the earlier programs keep their places and order, and the
        // first new one started before the previous oldest.
        assertEquals(before, after.subList(0, before.size()));
        assertTrue(after.get(before.size()).programData.start_time < oldest);

        // Seven days back is the end: no more windows are fetched.
        waitFor(() -> row.pager.loading == null || row.pager.loading.isUnsubscribed(), "the paging to settle");
        // One second past the seven-day limit before the pager's now. After reset, a loadPage from
        // here must fetch nothing, so lastRefreshTime keeps this exact value.
        long end = row.pager.now - 604800 - 1;
        row.pager.lastRefreshTime = end;
        row.pager.reset();
        row.pager.loadPage(row.pager.getCount() - 1);
        // Idles for a full second of wall time, so a fetch that started anyway would have time to
        // land and change lastRefreshTime.
        long until = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < until) {
            StandInApp.idle();
        }
        assertEquals(end, row.pager.lastRefreshTime);

        // Below API 26 a page on its way shows a spinner at the row's end (the pager's placeholder item).
        new PrefetchAction(row.pager).call();
        // With a page on its way, the last adapter position holds the placeholder; selecting it
        // and idling binds its view, which holds the spinner.
        holder.getGridView().setSelectedPosition(row.pager.getCount() - 1);
        StandInApp.idle();
        assertNotNull(holder.getGridView().findViewHolderForAdapterPosition(row.pager.getCount() - 1).itemView.findViewById(R.id.spinner_lazy));
    }

    @Test
    public void aClickPlaysTheProgramInlineAndItsTileIsSelectedAgainWhenAPageLands() {
        ChannelBrowseFragment shows = openShows();
        PlaybackSession main = Watching.session();

        // Clicks position 2 in ch-102's row; the next line expects that row at index 1.
        ContentData program = clickTile(shows, "ch-102", 2);
        CatchupRowPresenter.CatchupViewHolder holder = (CatchupRowPresenter.CatchupViewHolder) shows.findRowViewHolder(1);
        ChannelRow row = (ChannelRow) holder.getRow();
        PreviewPlaybackController presenter = (PreviewPlaybackController) shows.playbackPresenter;
        // Inline playback starts asynchronously. The wait ends only once the inline session has a
        // player whose engine has a URL.
        waitFor(() -> presenter.inline != null && presenter.inline.getSession().player != null
                && ((DefaultEnginePlayer) presenter.inline.getSession().player.mediaPlayer).url != null, "the program to play inline");
        PlaybackSession inline = presenter.inline.getSession();
        // The clicked program plays in a PIP session, not in the main session.
        assertEquals(MediaSessionType.PIP, inline.sessionType);
        assertEquals(program.programData.id, inline.item.catchupContent.programData.id);
        String played = ((DefaultEnginePlayer) inline.player.mediaPlayer).exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString();
        // The engine's current item must be under the base URL of StandInApp.standIn() followed by
        // stream/recording/.
        assertTrue(played, played.startsWith(StandInApp.standIn().url() + "stream/recording/"));
        assertNotNull(holder.inlineContainer.view.findViewWithTag("VideoView"));
        // The main session stays the same object and, if it plays catch-up at all, plays a
        // different program.
        assertSame(main, Watching.session());
        assertTrue(main == null || main.item == null || main.item.catchupContent == null
                || !program.programData.id.equals(main.item.catchupContent.programData.id));
        // pendingPosition keeps the clicked tile's position so that tile can be selected again
        // when the row's adapter changes.
        assertEquals(2, shows.pendingPosition);
        NavigationInfo navigation = EventTracker.getInstance().navigationInfo;
        // The logged index is "1", which matches the row index rather than the tile position 2.
        assertEquals("1", navigation.SelectedIndex);
        assertEquals(program.name, navigation.TileName);
        assertEquals("guide", navigation.CatalogSection);

        // The selection moves away; when the row's next page lands, the played tile is selected again.
        holder.getGridView().setSelectedPosition(0);
        StandInApp.idle();
        // Waits for any page in flight, so the loadPage below starts a fresh load whose landing
        // restores the selection.
        waitFor(() -> row.pager.loading == null || row.pager.loading.isUnsubscribed(), "the paging to settle");
        row.pager.loadPage(row.pager.getCount() - 1);
        // The selection returns to the played tile at position 2.
        waitFor(() -> holder.getGridView().getSelectedPosition() == 2, "the played tile to be selected again");
        // pendingPosition then goes back to -1, so later pages do not move the selection again.
        waitFor(() -> shows.pendingPosition == -1, "the pending position to be cleared");

        // Leaving the screen stops the inline playback and releases its session.
        shows.getActivity().findViewById(R.id.main_menu).findViewWithTag(MenuId.GUIDE).performClick();
        // Switching to the guide tab must remove the inline session from the manager and drop its
        // player.
        waitFor(() -> !MediaSessionManager.INSTANCE.getSessions().contains(inline) && inline.player == null,
                "the inline session to close");
        assertEquals(State.STOPPED, inline.stateHolder.state);
    }
}
