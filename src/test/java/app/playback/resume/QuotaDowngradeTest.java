package app.playback.resume;

import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.infinitylink.tv.platform.R;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.recording.QuotaType;
import com.symerex.client.connect.core.recording.RecordingManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.media.session.ShadowTransportControls;
import app.media.session.Watching;
import app.playback.policy.MediaSessionManager;

/**
 * The main screen tells the user when a recordings refresh finds the DVR plan taken away.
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
    public void aQuotaDroppedToNothingShowsTheNoticeAfterARecordingsRefresh() {
        // the main screen is in front again once the sign-in screen has closed
        Watching.startSignedIn().pause().resume();
        waitFor(() -> RecordingManager.INSTANCE.getQuotaType() == QuotaType.FIXED, "the quota read at sign-in");

        StandInApp.standIn().setTimeAllotted(0);
        RecordingManager.INSTANCE.fetchRecordingsFiltered(null, true).await();

        String notice = RuntimeEnvironment.getApplication().getString(R.string.no_ndvr_subscription_downgrade_detected);
        waitFor(() -> {
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && notice.equals(String.valueOf(shadowOf(dialog).getMessage()));
        }, "the downgrade notice");
        assertEquals(QuotaType.ZERO, RecordingManager.INSTANCE.getQuotaType());
    }
}
