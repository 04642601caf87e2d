package app.ui.errordialog;

import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import androidx.fragment.app.Fragment;

import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

import ly.count.android.sdk.Countly;

/**
 * The modal error dialog from the app's start: a request that fails shows its error code, the
 * error is logged and sent to the analytics sink, and the dialog's retry makes the request again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television")
public class ErrorAlertTest {

    @After
    public void endSession() {
        StandInApp.standIn().setDown(false);
        AppManager.shutdown();
    }

    @Test
    public void aFailedProfileSelectionShowsItsCodeAndTheRetrySelectsAgain() {
        ActivityController<MainActivity> main = StandInApp.startToProfileSelection();
        Fragment selection = StandInApp.profileSelection(main.get());
        // Counts the earlier Error events so a new one can be told from those of other tests.
        int errorsBefore = Countly.sharedInstance().segmentationsOf("Error").size();

        StandInApp.standIn().setDown(true);
        StandInApp.clickProfile(selection, null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(),
                "the error dialog");
        StandInApp.standIn().setDown(false);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = shadowOf(dialog).getMessage().toString();
        // The code in the message pairs a NET prefix with the HTTP status, for example
        // "(NET-…-503)".
        assertTrue(message, message.endsWith("-503)") && message.contains("(NET-"));
        waitFor(() -> ShadowLog.getLogsForTag("ErrorAlert").stream()
                .anyMatch(log -> log.msg.contains("Handled error") && log.msg.contains("503")), "the error logged");
        waitFor(() -> Countly.sharedInstance().segmentationsOf("Error").size() > errorsBefore, "the error event");
        List<Map<String, Object>> events = Countly.sharedInstance().segmentationsOf("Error");
        // The newest Error event must carry the whole message shown in the dialog as its system
        // code.
        assertEquals(message, events.get(events.size() - 1).get("error_code_system"));

        // The negative button is the one that retries here, as the profile being picked afterwards
        // shows.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !selection.isAdded(), "the retried selection to pick the profile");
        assertTrue(AppManager.appComponent.getProfileManager().isProfileSelected());
    }
}
