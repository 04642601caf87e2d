package app.playback.resume;

import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.R;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.QuotaType;
import com.symerex.client.connect.core.recording.RecordingManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.home.HomeFragment;
import app.home.RecordingsFragmentTest;
import app.media.session.ShadowTransportControls;
import app.playback.policy.MediaSessionManager;

/**
 * The main screen tells the user when the recordings' sync finds the DVR plan reduced: a plan
 * taken away anywhere, another reduction on the DVR tab, which is then reloaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television", shadows = ShadowTransportControls.class)
public class QuotaDowngradeTest {

    @After
    public void endSession() {
        StandInApp.standIn().setTimeAllotted(360000); // as in backend-data.json
        AppManager.shutdown();
        MediaSessionManager.instance = null;
    }

    @Test
    public void aQuotaDroppedToNothingShowsTheNoticeAfterTheSignInSync() {
        // a quota read at an earlier sign-in in this process
        RecordingManager.INSTANCE.setQuotaType(QuotaType.FIXED);
        // With FIXED already set as the earlier quota, a sign-in sync that reads zero allotted
        // time counts as a downgrade to ZERO.
        StandInApp.standIn().setTimeAllotted(0);
        StandInApp.startSignedIn();

        waitFor(() -> notice(R.string.no_ndvr_subscription_downgrade_detected) != null, "the downgrade notice");
        assertEquals(QuotaType.ZERO, RecordingManager.INSTANCE.getQuotaType());
    }

    @Test
    public void aReducedQuotaOnTheDvrTabShowsTheNoticeWhichReloadsTheTab() {
        // An allotted time of -1 is read as UNLIMITED at sign-in, which the next wait confirms
        // before the quota is lowered.
        StandInApp.standIn().setTimeAllotted(-1);
        MainActivity activity = StandInApp.startSignedIn().get();
        waitFor(() -> RecordingManager.INSTANCE.getQuotaType() == QuotaType.UNLIMITED, "the quota read at sign-in");
        HomeFragment dvr = RecordingsFragmentTest.openDvr(activity);
        // The recording is made before the quota changes, so a reloaded tab can be recognised by
        // the new item.
        ContentData program = RecordingsFragmentTest.recordOnNow("ch-104");
        try {
            StandInApp.standIn().setTimeAllotted(360000);
            // Passing true to the filtered fetch makes the sync read the lowered quota now,
            // instead of waiting for a later sync.
            RecordingManager.INSTANCE.fetchRecordingsFiltered(null, true).await();

            waitFor(() -> notice(R.string.new_ndvr_subscription_downgrade_detected) != null, "the downgrade notice");
            // Only the positive button is pressed; that is what reloads the DVR tab.
            notice(R.string.new_ndvr_subscription_downgrade_detected).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // A reload is shown by the old subscription having ended and the modules being filled
            // again, with the new recording among them.
            waitFor(() -> dvr.subscription.isUnsubscribed() && !dvr.modules.isEmpty()
                    && RecordingsFragmentTest.itemOf(dvr, program) != null, "the tab reloaded with the new recording");
        } finally {
            RecordingManager.INSTANCE.deleteRecording(program).await();
        }
    }

    /** The notice with the text, showing, or null. */
    private static AlertDialog notice(int text) {
        // Only the latest dialog is looked at, so an older notice still showing underneath is not
        // found.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String notice = RuntimeEnvironment.getApplication().getString(text);
        // String.valueOf turns a missing message into the text "null", which never equals a real
        // notice, so a dialog without a message yields null.
        return dialog != null && dialog.isShowing() && notice.equals(String.valueOf(shadowOf(dialog).getMessage())) ? dialog : null;
    }
}
