/*
 * Robolectric test of the guide's list form. With pref_epg_mode_enabled set to false, the guide
 * tab opens a GuideListFragment instead of the grid. The test signs in, turns the preference off,
 * opens the guide and checks the blocks it builds. endSession clears the guide preferences and
 * shuts AppManager down, so the next test starts from the defaults.
 */
package app.client.lib.feature.tv.guide;

import static com.infinitylink.tv.platform.StandInApp.findText;
import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.R;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.menu.MenuItem.Companion.MenuId;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.epg.helpers.PreferenceStore;
import app.util.TimeUtils;

/** The guide with the EPG mode off: the lineup's programs from now on in labelled half-hour blocks, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "w960dp-h540dp-television")
public class GuideListFragmentTest {
    @After
    public void endSession() {
        PreferenceStore.getInstance().clearEpgPrefs();
        AppManager.shutdown();
    }

    @Test
    public void groupsTheProgramsIntoLabelledHalfHourBlocksFromOnNow() {
        MainActivity activity = StandInApp.startSignedIn().get();
        // The preference is written and committed before the guide entry is clicked, and the tab
        // then opens the list.
        PreferenceStore.getInstance().editor.putBoolean("pref_epg_mode_enabled", false).commit();
        activity.findViewById(R.id.main_menu).findViewWithTag(MenuId.GUIDE).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(MenuId.GUIDE) instanceof GuideListFragment, "the guide list");
        GuideListFragment list = (GuideListFragment) activity.getSupportFragmentManager().findFragmentByTag(MenuId.GUIDE);
        // Three blocks means On Now plus at least two later blocks.
        waitFor(() -> list.blocks.size() >= 3, "three blocks of programs");
        assertNotNull(findText(list.getView(), "On Now"));

        long now = TimeUtils.now();
        ProgramBlock onNow = list.blocks.get(0);
        // The first block starts at the loader's nowSeconds, not on a half-hour boundary like the
        // others.
        assertEquals(list.loader.nowSeconds, onNow.startSeconds);
        assertEquals("On Now", onNow.timeLabel);
        // On Now holds at least one program per channel.
        assertTrue(onNow.programs.size() >= list.channels.size());
        long previousNumber = -1;
        for (ContentData program : onNow.programs) {
            // A program is on now when it ends after now and starts before the block's end, so one
            // that began earlier still counts.
            assertTrue(program.name, program.programData.end_time > now && program.programData.start_time < onNow.endSeconds());
            long number = program.programData.linked_channel_number;
            // A block's programs are ordered by linked_channel_number; equal numbers are allowed.
            assertTrue("by channel number", number >= previousNumber);
            previousNumber = number;
        }
        for (ProgramBlock block : list.blocks.subList(1, list.blocks.size())) {
            // Later blocks start on half-hour boundaries (1800 s) after On Now.
            assertEquals(0, block.startSeconds % 1800);
            assertTrue(block.startSeconds > onNow.startSeconds);
            long millis = block.startSeconds * 1000;
            // On the hour the label leaves out the minutes (h a); a start 1800 s past the hour
            // uses h:mm a. A block on the next day may carry Tomorrow.
            String time = TimeUtils.format(block.startSeconds % 3600 == 0 ? "h a" : "h:mm a", millis);
            assertTrue(block.timeLabel, block.timeLabel.equals(time) || block.timeLabel.equals(time + " Tomorrow"));
            for (ContentData program : block.programs) {
                // Each program of a later block starts within that block, from startSeconds up to
                // but not including endSeconds.
                assertTrue(program.name, program.programData.start_time >= block.startSeconds
                        && program.programData.start_time < block.endSeconds());
            }
        }

        // the list's end shown, the next blocks load
        int shown = list.blocks.size();
        ((RecyclerView) list.getView()).scrollToPosition(list.adapter.getItemCount() - 1);
        // Scrolling to the adapter's last item must load more blocks.
        waitFor(() -> list.blocks.size() > shown, "the next blocks at the list's end");
    }
}
