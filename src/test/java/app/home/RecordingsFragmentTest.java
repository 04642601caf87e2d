package app.home;

import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.R;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.menu.MenuItem.Companion.MenuId;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.rest.data.ProgramData;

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
 * chosen opens its details screen. The app keeps recordings in ObjectBox, which loads only on x86-64.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television")
public class RecordingsFragmentTest {
    private static final boolean STORE_LOADS = System.getProperty("os.arch").matches("amd64|x86_64");

    @After
    public void endSession() {
        AppManager.shutdown();
    }

    @Test
    public void theDvrTabListsARecordingAndOpensItsDetails() {
        MainActivity activity = StandInApp.startSignedIn().get();
        // the stand-in's Northwind Replay airs only series episodes
        ProgramData onNow = AppManager.instance.getEpgManager().getProgramsAt("ch-106", TimeUtils.now()).toBlocking().value();
        ContentData program = ContentDataFactory.fromProgram(onNow);
        RecordingManager.INSTANCE.startRecording(program).await();
        try {
            View menu = activity.findViewById(R.id.main_menu);
            // the tab shows once the account's recording quota is read
            waitFor(() -> menu.findViewWithTag(MenuId.DVR) != null, "the DVR tab");
            menu.findViewWithTag(MenuId.DVR).performClick();
            StandInApp.idle();
            HomeFragment dvr = HomeFragmentTest.loadedHome(activity, R.id.main_content);
            ContentData item = dvr.modules.get(0).items.stream().filter(content -> onNow.id.equals(content.recording.program_id))
                    .findFirst().orElseThrow(() -> new AssertionError(dvr.modules));
            assertEquals(onNow.name, item.name);

            // the details screen finds the recording in the app's store, where that loads
            DetailsFragment details = DetailsFragmentTest.openItem(activity, dvr.getView(), item);
            if (STORE_LOADS) {
                waitFor(() -> details.presenter.request.contentInfo != null && details.presenter.request.contentInfo.content != null,
                        "the recording's details");
                assertEquals(item.id, details.presenter.request.contentInfo.content.id);
            } else {
                waitFor(() -> details.getView().findViewById(R.id.details_error).isShown(), "no recording kept, its details fail");
            }
        } finally {
            RecordingManager.INSTANCE.deleteRecording(program).await();
        }
    }
}
