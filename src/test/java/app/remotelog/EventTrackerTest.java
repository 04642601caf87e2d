package app.remotelog;

import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.RemoteLogger;
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.UUID;

/**
 * The app's log from its start: a line a job logs goes to logcat and to the backend's log upload,
 * and lines whose upload failed are sent with the next upload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television")
public class EventTrackerTest {

    @After
    public void endSession() {
        StandInApp.standIn().setDown(false);
        AppManager.shutdown();
    }

    /** The launcher screen logs the sign-in: the line is in logcat and at the stand-in. */
    @Test
    public void theSignInIsLoggedToLogcatAndUploaded() {
        StandInApp.startSignedIn();
        String line = "signed in as " + StandInApp.USER;
        waitFor(() -> ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(log -> log.msg.contains(line)),
                "the sign-in in logcat");
        // Lines are uploaded once a minute (or a hundred lines) after the last upload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(RemoteLogger.uploadInterval + 1));
        waitFor(() -> uploaded("MainActivity", line), "the sign-in uploaded");
    }

    /** A flush while the backend is down fails and keeps the lines; the next flush sends them. */
    @Test
    public void linesOfAFailedUploadGoWithTheNextOne() {
        StandInApp.startSignedIn();
        String line = "while the backend is down " + UUID.randomUUID();
        // Calling the flush directly makes the upload happen at a known moment instead of on the
        // timer.
        FlushAction flush = new FlushAction(new AppenderConfig());
        StandInApp.standIn().setDown(true);
        EventTracker.getInstance().log("EventTrackerTest", LogLevel.INFO, line);
        // The line is first seen in logcat, so it is sure to be queued before the flush tries to
        // send it.
        waitFor(() -> ShadowLog.getLogsForTag("EventTrackerTest").stream().anyMatch(log -> log.msg.contains(line)),
                "the line logged");
        // A failed upload throws IllegalStateException, and the queued lines are kept for the next
        // flush.
        assertThrows(IllegalStateException.class, flush::call);

        StandInApp.standIn().setDown(false);
        // With the backend up again, this flush sends the kept line, so it can be checked at once
        // without waiting.
        flush.call();
        assertTrue(uploaded("EventTrackerTest", line));
    }

    private static boolean uploaded(String logger, String text) {
        for (JsonObject line : StandInApp.standIn().uploadedLogLines()) {
            // The logger name must match exactly, while the message only needs to contain the
            // text, since the uploaded message can carry more.
            if (logger.equals(line.get("logger").getAsString()) && line.get("message").getAsString().contains(text)) {
                return true;
            }
        }
        return false;
    }
}
