/*
 * Tests the DVR tab by recording whatever airs now through RecordingManager, opening the tab, and
 * finding each recording's tile by its program id. recordOnNow, openDvr and itemOf are public and
 * static so other home tests reuse them. The details checks branch on STORE_LOADS: with the store,
 * the presenter's loaded content is checked and the record actions are driven; without it, only
 * the error view is awaited. Every test deletes its recordings in finally so that a failed
 * assertion leaves none for later tests.
 */
package app.home;

import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static com.symerex.client.connect.core.recording.RecordingManagerTest.confirm;
import static com.symerex.client.connect.core.recording.RecordingManagerTest.recordingOf;
import static com.symerex.client.connect.core.recording.RecordingManagerTest.stopThenDelete;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;

import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.R;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.menu.MenuItem.Companion.MenuId;
import com.symerex.client.connect.core.recording.RecordingManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.client.connect.main.core.ContentDataFactory;
import app.content.DetailsFragment;
import app.content.DetailsFragmentTest;
import app.util.TimeUtils;

/**
 * The DVR tab lists the user's recordings (from the stand-in, which keeps other tests' too); one
 * chosen opens its details screen, with its record actions. The app keeps recordings in ObjectBox,
 * which loads only on x86-64; elsewhere a recording's details cannot be found.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television")
public class RecordingsFragmentTest {
    /**
     * os.arch must match one of the two names as a whole, so a value such as aarch64 gives false
     * and switches the details checks to the error path.
     */
    private static final boolean STORE_LOADS = System.getProperty("os.arch").matches("amd64|x86_64");

    @After
    public void endSession() {
        AppManager.shutdown();
    }

    @Test
    public void theDvrTabListsAMovieAndAnEpisodeRecordingAndOpensOne() {
        MainActivity activity = StandInApp.startSignedIn().get();
        // the stand-in's Cinema Vault airs only movies, its Northwind Replay only series episodes
        ContentData movie = recordOnNow("ch-104");
        ContentData episode = recordOnNow("ch-106");
        try {
            HomeFragment dvr = openDvr(activity);
            // itemOf throws an AssertionError carrying the modules when no tile matches, so a
            // missing recording fails here with the tab's content in the message.
            assertEquals(movie.name, itemOf(dvr, movie).name);
            ContentData item = itemOf(dvr, episode);
            assertEquals(episode.name, item.name);

            DetailsFragment details = DetailsFragmentTest.openItem(activity, dvr.getView(), item);
            if (STORE_LOADS) {
                // The presenter fills contentInfo and its content asynchronously, so both are
                // null-checked in the wait; the id comparison then shows the details loaded this
                // recording and not another.
                waitFor(() -> details.presenter.request.contentInfo != null && details.presenter.request.contentInfo.content != null,
                        "the recording's details");
                assertEquals(item.id, details.presenter.request.contentInfo.content.id);
            } else {
                waitFor(() -> details.getView().findViewById(R.id.details_error).isShown(), "no recording kept, its details fail");
            }
        } finally {
            RecordingManager.INSTANCE.deleteRecording(movie).await();
            RecordingManager.INSTANCE.deleteRecording(episode).await();
        }
    }

    /**
     * A recording made after its program began is restarted from the program's start, then
     * stopped and deleted, each once confirmed; the tab no longer lists it.
     */
    @Test
    public void aRecordingIsRestartedStoppedAndDeletedFromItsDetails() {
        MainActivity activity = StandInApp.startSignedIn().pause().resume().get();
        ContentData program = recordOnNow("ch-106");
        try {
            HomeFragment dvr = openDvr(activity);
            DetailsFragment details = DetailsFragmentTest.openItem(activity, dvr.getView(), itemOf(dvr, program));
            // The test ends early here on other architectures after the error check; the finally
            // block still deletes the recording.
            if (!STORE_LOADS) {
                waitFor(() -> details.getView().findViewById(R.id.details_error).isShown(), "no recording kept, its details fail");
                return;
            }
            Button record = details.getView().findViewById(R.id.details_record);
            Button restart = details.getView().findViewById(R.id.details_restart);
            waitFor(restart::isShown, "the restart action");
            restart.performClick();
            confirm("Restart Recording");
            // recordingOf re-reads the kept recording; its start equals the program's start only
            // after the restart took effect. The restart action then hides because the recording
            // now covers the program from its beginning.
            waitFor(() -> recordingOf(program).recording_start_time == program.programData.start_time, "the recording restarted at the stand-in");
            waitFor(() -> !restart.isShown(), "the recording made from the start");
            assertEquals("Recording: Stop", record.getText().toString());

            stopThenDelete(record, program);
            waitFor(() -> !record.isShown(), "no action left");
            // Popping the back stack returns to the DVR tab, which reloads. The wait needs that
            // load finished and no tile in any module with the deleted recording's content id.
            activity.getSupportFragmentManager().popBackStack();
            waitFor(() -> dvr.subscription != null && dvr.subscription.isUnsubscribed() && dvr.modules.stream()
                    .flatMap(module -> module.items.stream()).noneMatch(item -> item.id.equals(details.presenter.request.contentInfo.content.id)),
                    "the tab without the recording");
        } finally {
            // The normal path already deleted the recording through its details, so deletion is
            // attempted only when an earlier failure left it in place.
            if (recordingOf(program) != null) {
                RecordingManager.INSTANCE.deleteRecording(program).await();
            }
        }
    }

    /** The program on now on the channel, recorded as its details screen records it. */
    public static ContentData recordOnNow(String channelId) {
        // The EPG lookup is blocked on so the program is known before recording. Awaiting
        // startRecording makes sure the recording exists before any tab reads the list.
        ContentData program = ContentDataFactory.fromProgram(
                AppManager.instance.getEpgManager().getProgramsAt(channelId, TimeUtils.now()).toBlocking().value());
        RecordingManager.INSTANCE.startRecording(program).await();
        return program;
    }

    /** Opens the DVR tab, which shows once the account's recording quota is read. */
    public static HomeFragment openDvr(MainActivity activity) {
        View menu = activity.findViewById(R.id.main_menu);
        // The tag is polled rather than read once, because the tab may not be in the menu yet when
        // the activity starts.
        waitFor(() -> menu.findViewWithTag(MenuId.DVR) != null, "the DVR tab");
        menu.findViewWithTag(MenuId.DVR).performClick();
        StandInApp.idle();
        // The cast assumes the click put a HomeFragment in main_content; any other fragment would
        // throw ClassCastException here.
        HomeFragment dvr = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // A finished subscription means the recordings load has ended, so callers read modules
        // only after this returns.
        waitFor(() -> dvr.subscription.isUnsubscribed(), "the recordings");
        return dvr;
    }

    /**
     * Only the first module is searched. Tiles are matched through their recording's program_id
     * against the recorded program's id, and the first match is returned.
     */
    public static ContentData itemOf(HomeFragment dvr, ContentData program) {
        return dvr.modules.get(0).items.stream().filter(content -> program.id.equals(content.recording.program_id))
                .findFirst().orElseThrow(() -> new AssertionError(dvr.modules));
    }
}
