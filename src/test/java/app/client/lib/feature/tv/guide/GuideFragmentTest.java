/*
 * Robolectric tests of the program guide on a 960x540 television screen, driven by the clicks and
 * key events a remote would send. openGuide signs in, waits for the lineup, clicks the guide entry
 * and waits until every row on screen shows its program on now, then moves the focus into the
 * grid; most tests start from there. The helpers read the grid's state straight from its adapters
 * and view holders: the rows laid out, the focused program, the channel ids and the rows drawn off
 * their start time. settle and press run the main looper until batched program loads and focus
 * moves are done, so the assertions see a still grid.
 */
package app.client.lib.feature.tv.guide;

import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.R;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.epg.EpgContentView;
import com.symerex.client.connect.core.menu.MenuItem.Companion.MenuId;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.epg.guide.BatchRequest;
import app.epg.guide.ChannelEntry;
import app.epg.guide.ChannelRowAdapter;
import app.epg.guide.Program;
import app.epg.guide.ProgramAdapter;
import app.epg.guide.ProgramStyle;
import app.epg.guide.ViewportState;
import app.util.TimeUtils;

/** The guide, opened from the main menu: the lineup's rows, their programs, the time line and the guide menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "w960dp-h540dp-television")
public class GuideFragmentTest {
    /**
     * Runs after every test: shutting AppManager down and clearing the IP region keeps one test's
     * session and region out of the next. The region is set only in
     * theMenuRefreshesTheGuideAndSwitchesTheLineup.
     */
    @After
    public void endSession() {
        AppManager.shutdown();
        StandInApp.standIn().setIpRegion(null);
    }

    /** Starts the app, signs in and opens the Guide tab; returns once the rows on screen show programs. */
    public static GuideFragment openGuide() {
        return openGuide(StandInApp.startSignedIn().get());
    }

    /**
     * Takes an activity that is already started, so a caller can attach listeners before the guide
     * opens, as focusMovesAlongTheTimeLine does. Each wait must pass before the next one starts.
     * contentView may still be null when the fragment is first found, so it is checked before
     * rowsShowPrograms reads it.
     */
    static GuideFragment openGuide(MainActivity activity) {
        // The lineup the sign-in loads; the guide opened before it is there reloads its rows under the focus.
        waitFor(() -> !AppManager.instance.getEpgManager().channelList.isEmpty(), "the lineup loaded at sign-in");
        ViewGroup menu = activity.findViewById(R.id.main_menu);
        menu.findViewWithTag(MenuId.GUIDE).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(MenuId.GUIDE) instanceof GuideFragment,
                "the guide");
        GuideFragment guide = (GuideFragment) activity.getSupportFragmentManager().findFragmentByTag(MenuId.GUIDE);
        waitFor(() -> guide.contentView != null && rowsShowPrograms(guide.contentView), "the guide's programs");
        enterGrid(guide);
        return guide;
    }

    /** From the side menu, right moves into the grid. */
    static void enterGrid(GuideFragment guide) {
        // Waits for the programs first, because empty rows may have no cell to take the focus. The
        // second wait presses right only while no cell has the focus, so running the check again
        // never moves the focus past the first cell it reaches.
        waitFor(() -> rowsShowPrograms(guide.contentView), "the guide's programs");
        waitFor(() -> {
            if (!cellFocused(guide.contentView)) {
                press(guide.contentView, KeyEvent.KEYCODE_DPAD_RIGHT);
            }
            return cellFocused(guide.contentView);
        }, "the focus on a program of the grid");
    }

    /**
     * Waits until no program batch has landed for a while: a landing batch replaces its rows'
     * cells, and the focus with them.
     */
    static void settle(EpgContentView grid) {
        // last[0] is the program count seen at the previous check, and last[1] is how many checks
        // in a row it stayed the same; an array lets the lambda change them. Starting last[0] at
        // -1 makes the first check count as a change, even at zero programs. The wait ends after
        // ten equal readings in a row. For example, counts 40, 52, 52 give streaks 0, 0, 1, and
        // nine more readings of 52 are needed.
        int[] last = {-1, 0};
        waitFor(() -> {
            int count = 0;
            // Sums over every adapter held in programAdapters rather than the rows laid out, so
            // any merged batch changes the count.
            for (ProgramAdapter adapter : grid.channelAdapter.programAdapters.values()) {
                count += adapter.programs.size();
            }
            last[1] = count == last[0] ? last[1] + 1 : 0;
            last[0] = count;
            return last[1] >= 10;
        }, "the guide's batches to land");
    }

    /**
     * Expects a program cell to have the focus, as cellFocused checks. The focused view's parent
     * is its row's RecyclerView, whose view holder gives the program. If nothing has the focus,
     * focused.getParent() throws a NullPointerException.
     */
    static Program focusedProgram(EpgContentView grid) {
        View focused = grid.findFocus();
        return ((ProgramAdapter.ProgramViewHolder) ((RecyclerView) focused.getParent()).getChildViewHolder(focused)).program;
    }

    static boolean cellFocused(EpgContentView grid) {
        View focused = grid.findFocus();
        // A cell has the focus only when the focused view sits directly in a RecyclerView other
        // than the grid. Focus on the grid itself, on a whole row (its parent is the grid) or
        // outside the grid (findFocus returns null) all count as not yet in the grid.
        return focused != null && focused != grid && focused.getParent() instanceof RecyclerView && focused.getParent() != grid;
    }

    /** Every row on screen shows the cell of its program on now. */
    static boolean rowsShowPrograms(EpgContentView grid) {
        // now is read once, so every row is checked against the same instant. A cell covers now
        // when start_time <= now < end_time: a program from 1000 to 2800 covers 1000 and 2799 but
        // not 2800.
        long now = TimeUtils.now();
        for (ChannelRowAdapter.RowHolder row : rows(grid)) {
            boolean shown = false;
            for (int i = 0; i < row.programList.getChildCount(); i++) {
                Program program = ((ProgramAdapter.ProgramViewHolder) row.programList.getChildViewHolder(row.programList.getChildAt(i))).program;
                // A cell whose program is null never counts as showing the program on now.
                shown |= program != null && program.data.start_time <= now && now < program.data.end_time;
            }
            if (!shown) {
                return false;
            }
        }
        // With no rows the loop passes without checking anything, so this last check makes an
        // empty grid fail.
        return grid.getChildCount() > 0;
    }

    /**
     * Gathers the rows laid out in the grid, top to bottom in child order, not every channel of
     * the adapter.
     */
    static List<ChannelRowAdapter.RowHolder> rows(EpgContentView grid) {
        List<ChannelRowAdapter.RowHolder> rows = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            rows.add((ChannelRowAdapter.RowHolder) grid.getChildViewHolder(grid.getChildAt(i)));
        }
        return rows;
    }

    /**
     * Reads the adapter's channels list, so the ids cover the whole lineup, including rows
     * scrolled off screen.
     */
    static List<String> channelIds(GuideFragment guide) {
        List<String> ids = new ArrayList<>();
        for (ChannelEntry entry : guide.contentView.channelAdapter.channels) {
            ids.add(entry.channelId);
        }
        return ids;
    }

    /** A key press as the window delivers it: to the focused views, then, for an arrow not used, a focus move. */
    static void press(View view, int keyCode) {
        // The key is dispatched from the root view, so it travels the view tree to the focused
        // view and the guide's key handling. Both down and up are sent, so a handler that acts on
        // either one sees a whole press.
        View root = view.getRootView();
        boolean used = root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // Only a right arrow that no view used gets this fallback: a focus search to the right,
        // and focus on the view found. If nothing has the focus, the default focus is restored
        // instead. Other keys, and a right arrow with no view to its right, leave the focus where
        // it is.
        if (!used && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            View focused = root.findFocus();
            View next = focused == null ? null : focused.focusSearch(View.FOCUS_RIGHT);
            if (next != null) {
                next.requestFocus(View.FOCUS_RIGHT);
            } else if (focused == null) {
                root.restoreDefaultFocus();
            }
        }
        // Moves the main looper's clock on by 400 ms, so work that the press posted or delayed
        // within that time runs before the caller goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void showsTheLineupWithItsProgramsAroundNow() {
        // The program on now is found in the channel's own programs and not in the cells, so the
        // loop below can check that the row actually draws it. If several programs match, the loop
        // keeps the last one.
        GuideFragment guide = openGuide();
        long now = TimeUtils.now();

        List<String> labels = new ArrayList<>();
        for (ChannelRowAdapter.RowHolder row : rows(guide.contentView)) {
            labels.add(row.label.getText().toString());
            Program onNow = null;
            for (Program program : row.channel.programs) {
                if (program.data.start_time <= now && now < program.data.end_time) {
                    onNow = program;
                }
            }
            assertNotNull("a program on now on " + row.channel.channelId, onNow);
            // Program ids carry their channel id after the p- prefix, so a program drawn in the
            // wrong row fails here.
            assertTrue(onNow.data.id, onNow.data.id.startsWith("p-" + row.channel.channelId + "-"));
            boolean shown = false;
            for (int i = 0; i < row.programList.getChildCount(); i++) {
                ProgramAdapter.ProgramViewHolder cell = (ProgramAdapter.ProgramViewHolder)
                        row.programList.getChildViewHolder(row.programList.getChildAt(i));
                // Each cell is as wide as its time; the one on now has the now-playing colours.
                assertEquals(guide.contentView.viewportState.toPixels(cell.program.data.duration), cell.itemView.getWidth());
                // assertSame compares identity: the cell must use ProgramStyle's own colour list,
                // not an equal copy.
                assertSame(cell.program == onNow ? ProgramStyle.instance.currentProgramColors : ProgramStyle.instance.programColors,
                        cell.titleView.getTextColors());
                // The on-now cell must be visible, and its title must contain the program's name;
                // other text may stand around it.
                shown |= cell.program == onNow && cell.titleView.isShown()
                        && cell.titleView.getText().toString().contains(onNow.data.name);
            }
            assertTrue("the cell of " + onNow.data.name + " on " + row.channel.channelId, shown);
        }
        // containsAll allows more labels. Each label puts two spaces between the channel number
        // and the name.
        assertTrue(labels.toString(), labels.containsAll(Arrays.asList("101  Northwind One", "102  Harbor News",
                "103  Summit Sports", "104  Cinema Vault", "105  Sprout Kids", "106  Northwind Replay")));
    }

    /**
     * The rows on screen whose first visible program is not where its start time puts it from the
     * visible start, the time at the left edge of the time bar.
     */
    static List<String> misalignedRows(EpgContentView grid) {
        // For each row, only the first cell whose right edge is past 0 is checked, which is the
        // leftmost cell at least partly visible; the break stops there. Its expected left is the
        // width of the time from its start to visibleStart, negated. A program that starts 600 s
        // before visibleStart must sit at -toPixels(600), and one that starts at visibleStart must
        // sit at 0.
        List<String> misaligned = new ArrayList<>();
        for (ChannelRowAdapter.RowHolder row : rows(grid)) {
            for (int i = 0; i < row.programList.getChildCount(); i++) {
                View cell = row.programList.getChildAt(i);
                if (cell.getRight() > 0) {
                    Program program = ((ProgramAdapter.ProgramViewHolder) row.programList.getChildViewHolder(cell)).program;
                    // The start is clamped to timelineStart, so a program that began before the
                    // time line is measured from the time line's start.
                    long start = Math.max(program.data.start_time, grid.viewportState.timelineStart);
                    int left = -grid.viewportState.toPixels(grid.viewportState.visibleStart - start);
                    if (cell.getLeft() != left) {
                        // Each entry names the channel, the program and both positions, so a
                        // failure shows every row that is off.
                        misaligned.add(row.channel.channelId + " " + program.data.name + " at " + cell.getLeft() + ", not " + left);
                    }
                    break;
                }
            }
        }
        return misaligned;
    }

    @Test
    public void focusMovesAlongTheTimeLine() {
        MainActivity activity = StandInApp.startSignedIn().get();
        // Each layout, while the guide opens and its programs come in batch by batch, draws every
        // row from the visible start, so each column of the grid is at the time above it.
        List<String> misaligned = new ArrayList<>();
        // The listener runs on every global layout from before the guide opens onward. misaligned
        // therefore gathers the faults of every layout, and a single assertion after the focus
        // moves checks them all.
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(MenuId.GUIDE);
            if (shown instanceof GuideFragment && ((GuideFragment) shown).contentView != null) {
                misaligned.addAll(misalignedRows(((GuideFragment) shown).contentView));
            }
        });
        GuideFragment guide = openGuide(activity);
        EpgContentView grid = guide.contentView;
        assertNotNull("a program cell has the focus", grid.findFocus());
        // the focus on the top row's program on now: that row stays on screen while the guide
        // scrolls along the time line
        grid.scrollToPosition(0);
        // Scrolling to the top can start more loads, and settle waits for them, so a landing batch
        // does not replace the cell that is focused next.
        settle(grid);
        RecyclerView topRow = rows(grid).get(0).programList;
        long now = TimeUtils.now();
        // Requests the focus for whichever laid-out cell of the top row covers now.
        for (int i = 0; i < topRow.getChildCount(); i++) {
            Program program = ((ProgramAdapter.ProgramViewHolder) topRow.getChildViewHolder(topRow.getChildAt(i))).program;
            if (program.data.start_time <= now && now < program.data.end_time) {
                topRow.getChildAt(i).requestFocus();
            }
        }
        StandInApp.idle();
        Program first = focusedProgram(grid);
        // The focused program belongs to the first channel, which shows that the focus request
        // took effect.
        assertEquals(grid.channelAdapter.channels.get(0).channelId, first.data.channel_id);
        // Kept to show later that moving right scrolled the time line.
        long visibleStart = grid.viewportState.visibleStart;
        // Compared with an empty list, so a failure prints the rows that were off.
        assertEquals(new ArrayList<String>(), misaligned);

        List<Program> programs = rows(grid).get(0).channel.programs;
        press(grid, KeyEvent.KEYCODE_DPAD_RIGHT);
        // The first right press must focus the program that follows first in the channel's own
        // list.
        assertSame("the next program of the row", programs.get(programs.indexOf(first) + 1), focusedProgram(grid));
        // Three more presses, each after settle, so a batch landing mid-press cannot replace the
        // focused cell; four presses in all.
        for (int i = 0; i < 3; i++) {
            settle(grid);
            press(grid, KeyEvent.KEYCODE_DPAD_RIGHT);
        }

        Program later = focusedProgram(grid);
        assertEquals(first.data.channel_id, later.data.channel_id);
        // later starts no earlier than first ends, so the focus only moved forward in time.
        assertTrue(later.data.start_time >= first.data.end_time);
        assertTrue("the guide scrolled along the time line", grid.viewportState.visibleStart > visibleStart);
        // After the scroll, later either ends no later than the visible end or starts no earlier
        // than the visible start.
        assertTrue(later.data.end_time <= grid.viewportState.getVisibleEnd() || later.data.start_time >= grid.viewportState.visibleStart);
        // programInfo must show the focused program, with its name first.
        assertTrue(guide.programInfo.getText().toString(), guide.programInfo.getText().toString().startsWith(later.data.name));
    }

    @Test
    public void rowsKeepToTheTimeBarWhileTheirProgramsComeIn() {
        GuideFragment guide = openGuide();
        EpgContentView grid = guide.contentView;
        settle(grid);
        ViewportState viewport = grid.viewportState;
        // The rows shown again with no programs, as at the guide's start, then their programs
        // landing in two batches as the loader hands them on: up to half an hour after the
        // visible start, which leaves most rows short of the visible end, then the rest.
        List<ChannelEntry> loaded = grid.channelAdapter.channels;
        // New entries keep the channels but have empty program lists. The merges fill these lists,
        // and the wait below reads them.
        List<ChannelEntry> empty = new ArrayList<>();
        for (ChannelEntry entry : loaded) {
            empty.add(new ChannelEntry(entry.channelId, entry.channel, new ArrayList<>()));
        }
        // The same empty list goes to viewportOwner and to the grid, and the wait below sees the
        // merged programs through empty itself.
        guide.viewportOwner.channels = empty;
        // The viewport's own start, span and visible start are passed back, so the time line stays
        // where it was and only the programs change.
        grid.setChannels(empty, viewport.timelineStart, viewport.timelineSpan, viewport.visibleStart);
        StandInApp.idle();
        // Times are in seconds: 1800 is half an hour after visibleStart.
        long cut = viewport.visibleStart + 1800L;
        for (boolean early : new boolean[] {true, false}) {
            List<List<Program>> batch = new ArrayList<>();
            for (ChannelEntry entry : loaded) {
                List<Program> part = new ArrayList<>();
                for (Program program : entry.programs) {
                    // Splits each channel's programs by start time: the first pass takes those
                    // that start before cut and the second takes the rest, so every program is
                    // merged exactly once. A program that starts exactly at visibleStart + 1800
                    // falls in the second batch.
                    if (program.data.start_time < cut == early) {
                        part.add(program);
                    }
                }
                // batch holds one list per channel, in the order of loaded.
                batch.add(part);
            }
            // The first channel's size before the merge. The wait needs that list to grow, so each
            // batch must hold a program for the first channel.
            int count = empty.get(0).programs.size();
            // The batch carries a list for every channel, while the request names only ch-101 and
            // cut.
            guide.epgManager.mergeLoadedPrograms(batch, new BatchRequest("national", Arrays.asList("ch-101"), cut, 0L, 0L, false));
            waitFor(() -> empty.get(0).programs.size() > count, "the batch merged into the rows");
            // Checked after each batch: after the first, most rows end short of the visible end;
            // after the second, the rows are full.
            assertEquals(new ArrayList<String>(), misalignedRows(grid));
        }
    }

    @Test
    public void theMenuRefreshesTheGuideAndSwitchesTheLineup() {
        // the device's IP address is in another region than the account's home (metro-east)
        StandInApp.standIn().setIpRegion("metro-west");
        GuideFragment guide = openGuide();

        // The menu key goes through press, so it travels from the root to the focused cell and on
        // through the guide's key handling.
        press(guide.contentView, KeyEvent.KEYCODE_MENU);
        GuideMenuFragment menu = (GuideMenuFragment) guide.getChildFragmentManager().findFragmentById(R.id.guide_menu_container);
        assertNotNull("the menu key opens the guide menu", menu);
        // The menu opens with its close button focused.
        assertTrue(menu.closeButton.hasFocus());
        // Keeps the current list by reference: the refresh counts as done once the adapter holds a
        // different list object.
        List<ChannelEntry> shown = guide.contentView.channelAdapter.channels;
        menu.refreshButton.performClick();
        // The progress view shows right after the click, before the reload ends.
        assertEquals(View.VISIBLE, guide.progressView.getVisibility());
        waitFor(() -> !menu.isAdded(), "the menu to close");
        // The refresh loads the lineup again from the backend, for the signed-in profile's region too.
        waitFor(() -> guide.contentView.channelAdapter.channels != shown && channelIds(guide).contains("ch-201")
                && guide.progressView.getVisibility() == View.GONE, "the refreshed lineup with the profile region's channel");

        // Home lineup: national and the profile's region (metro-east).
        enterGrid(guide);
        press(guide.contentView, KeyEvent.KEYCODE_MENU);
        // The client config's location check turns the lineup rules on at sign-in.
        assertEquals(View.VISIBLE, menu.lineupButton.getVisibility());
        // The button's text names the lineup that a click switches to: Home Lineup here, Local
        // Lineup the next time.
        assertEquals("Home Lineup", menu.lineupButton.getText().toString());
        menu.lineupButton.performClick();
        waitFor(() -> guide.progressView.getVisibility() == View.GONE && rowsShowPrograms(guide.contentView), "the home lineup");
        // The home lineup has ch-201, from the profile's region, and not ch-202, which the local
        // lineup brings in below.
        assertTrue(channelIds(guide).toString(), channelIds(guide).contains("ch-201") && !channelIds(guide).contains("ch-202"));

        // Close gives the focus back to the grid.
        enterGrid(guide);
        press(guide.contentView, KeyEvent.KEYCODE_MENU);
        menu.closeButton.performClick();
        waitFor(() -> !menu.isAdded(), "the menu to close");
        // After close, the focus is back in the guide's grid.
        assertTrue(guide.contentView.hasFocus());

        // Local lineup: national and the region of the IP address, as the stand-in reports it.
        press(guide.contentView, KeyEvent.KEYCODE_MENU);
        assertEquals("Local Lineup", menu.lineupButton.getText().toString());
        menu.lineupButton.performClick();
        // ch-201 dropping out shows the switch to the local lineup; national ch-101 stays in both
        // lineups.
        waitFor(() -> !channelIds(guide).contains("ch-201") && guide.progressView.getVisibility() == View.GONE, "the local lineup");
        assertTrue(channelIds(guide).toString(), channelIds(guide).containsAll(Arrays.asList("ch-101", "ch-202")));
    }
}
