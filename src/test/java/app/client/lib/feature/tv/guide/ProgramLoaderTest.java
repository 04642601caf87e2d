package app.client.lib.feature.tv.guide;

import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.epg.guide.Channel;
import app.epg.guide.EpgManager;
import app.util.TimeUtils;

/** The guide's list mode: the lineup's programs from now on in labelled 30-minute blocks, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television")
public class ProgramLoaderTest {
    @After
    public void endSession() {
        AppManager.shutdown();
    }

    @Test
    public void groupsTheProgramsIntoLabelledHalfHourBlocksFromOnNow() {
        StandInApp.startSignedIn();
        EpgManager epg = AppManager.instance.getEpgManager();
        AtomicReference<List<Channel>> channels = new AtomicReference<>();
        epg.getChannels2().first().subscribe(channels::set);
        waitFor(() -> channels.get() != null, "the channels");
        AtomicBoolean told = new AtomicBoolean();
        ProgramLoader loader = new ProgramLoader(new ProgramLoader.ChannelSource() {
            @Override
            public List<Channel> getChannels() {
                return channels.get();
            }

            @Override
            public void onDataLoaded() {
                told.set(true);
            }
        });

        List<ProgramBlock> blocks = new ArrayList<>();
        for (int page = 0; page < 8 && blocks.size() < 4; page++) {
            AtomicBoolean done = new AtomicBoolean();
            loader.load().toList().subscribe(blocks::addAll, error -> done.set(true), () -> done.set(true));
            waitFor(done::get, "a page of programs");
        }
        assertTrue(told.get());
        assertTrue(blocks.toString(), blocks.size() >= 3);

        long now = TimeUtils.now();
        ProgramBlock onNow = blocks.get(0);
        assertEquals(loader.nowSeconds, onNow.startSeconds);
        assertEquals("On Now", onNow.timeLabel);
        assertTrue(onNow.programs.size() >= channels.get().size());
        long previousNumber = -1;
        for (ContentData program : onNow.programs) {
            assertTrue(program.name, program.programData.end_time > now && program.programData.start_time < onNow.endSeconds());
            long number = program.programData.linked_channel_number;
            assertTrue("by channel number", number >= previousNumber);
            previousNumber = number;
        }
        for (ProgramBlock block : blocks.subList(1, blocks.size())) {
            assertEquals(0, block.startSeconds % 1800);
            assertTrue(block.startSeconds > onNow.startSeconds);
            long millis = block.startSeconds * 1000;
            String time = TimeUtils.format(block.startSeconds % 3600 == 0 ? "h a" : "h:mm a", millis);
            assertTrue(block.timeLabel, block.timeLabel.equals(time) || block.timeLabel.equals(time + " Tomorrow"));
            for (ContentData program : block.programs) {
                assertTrue(program.name, program.programData.start_time >= block.startSeconds
                        && program.programData.start_time < block.endSeconds());
            }
        }
    }
}
