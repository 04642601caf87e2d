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
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;
import com.symerex.platform.guide.dto.RecordingInput;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.content.DetailsFragment;
import app.content.DetailsFragmentTest;
import app.util.TimeUtils;

/**
 * The DVR tab lists the user's recordings (from the stand-in, kept for the whole run); one
 * chosen opens its details screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television")
public class RecordingsFragmentTest {

    @After
    public void endSession() {
        AppManager.shutdown();
    }

    @Test
    public void theDvrTabListsARecordingAndOpensItsDetails() {
        MainActivity activity = StandInApp.startSignedIn().get();
        // the stand-in's Northwind Replay airs only series episodes
        ProgramData onNow = AppManager.instance.getEpgManager().getProgramsAt("ch-106", TimeUtils.now()).toBlocking().value();
        GuideAPI api = AppManager.appComponent.getGuideApi();
        RecordingInput create = new RecordingInput();
        create.programId = onNow.id;
        Recording recording = api.performRecordingAction("create", create).toBlocking().value();
        try {
            View menu = activity.findViewById(R.id.main_menu);
            // the tab shows once the account's recording quota is read
            waitFor(() -> menu.findViewWithTag(MenuId.DVR) != null, "the DVR tab");
            menu.findViewWithTag(MenuId.DVR).performClick();
            StandInApp.idle();
            HomeFragment dvr = HomeFragmentTest.loadedHome(activity, R.id.main_content);
            ContentData item = dvr.modules.get(0).items.stream().filter(content -> recording.id.equals(content.id))
                    .findFirst().orElseThrow(() -> new AssertionError(dvr.modules));
            assertEquals(onNow.name, item.name);

            DetailsFragment details = DetailsFragmentTest.openItem(activity, dvr.getView(), item);
            assertEquals(recording.id, details.requireArguments().getString(DetailsFragment.ARG_REF_ID));
        } finally {
            RecordingInput delete = new RecordingInput();
            delete.recordingId = recording.id;
            api.performRecordingAction("delete", delete).toBlocking().value();
        }
    }
}
