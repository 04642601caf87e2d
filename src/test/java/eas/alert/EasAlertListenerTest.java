package eas.alert;

import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.R;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.media.session.ShadowTransportControls;
import app.media.session.Watching;
import app.playback.policy.MediaSessionManager;

/**
 * Emergency alerts from the app's start: an alert in force for the account's area (FIPS code
 * 36061 in the stand-in's data) shows over the channel playing, goes each time the app is in the
 * background, shows again on its return, and goes once the backend no longer reports it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television", shadows = ShadowTransportControls.class)
public class EasAlertListenerTest {
    private static final String FIPS = "36061";
    private static final String TEXT = "Flood warning for the county";

    @After
    public void endSession() {
        StandInApp.standIn().recordAlert(FIPS, null, null, null, null);
        AppManager.shutdown();
        MediaSessionManager.instance = null;
    }

    @Test
    public void anAlertGoesOnEachTripToTheBackgroundAndWhenItEnds() {
        StandInApp.standIn().recordAlert(FIPS, "eas-1", "EAN", TEXT, "ch-101");
        StandInApp.forgetSequenceUser();
        ActivityController<MainActivity> main = Watching.startWatching();

        for (int trip = 1; trip <= 2; trip++) {
            waitFor(() -> alert(main.get()) != null && alert(main.get()).isShown()
                    && TEXT.contentEquals(alert(main.get()).getText()), "the alert before trip " + trip);
            main.pause().stop();
            StandInApp.idle();
            assertNull(alert(main.get()));
            // back from the background, as a TV brings the app back
            main.restart().resume();
        }

        waitFor(() -> alert(main.get()) != null && alert(main.get()).isShown(), "the alert on return");
        StandInApp.standIn().recordAlert(FIPS, "eas-1", "", null, null);
        waitFor(() -> alert(main.get()) == null, "the ended alert to go");
    }

    private static TextView alert(MainActivity activity) {
        View view = activity.findViewById(R.id.eas_alert_view);
        return (TextView) view;
    }
}
