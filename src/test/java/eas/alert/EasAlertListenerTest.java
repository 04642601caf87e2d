package eas.alert;

import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.infinitylink.tv.platform.LoginActivity;
import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.R;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Emergency alerts from the app's start: an alert in force for the account's area (FIPS code
 * 36061 in the stand-in's data) shows over playback and goes when the app is in the background.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television")
public class EasAlertListenerTest {
    private static final String FIPS = "36061";

    @After
    public void endSession() {
        StandInApp.standIn().recordAlert(FIPS, null, null, null, null);
        AppManager.shutdown();
    }

    @Test
    public void anAlertShowsOverPlaybackAndGoesInTheBackground() {
        StandInApp.standIn().recordAlert(FIPS, "eas-1", "EAN", "Flood warning for the county", "ch-101");
        StandInApp.forgetSequenceUser();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<LoginActivity> login = StandInApp.openSignIn(main.get());
        StandInApp.signIn(login.get(), StandInApp.USER, StandInApp.PASSWORD);
        waitFor(() -> login.get().isFinishing(), "the sign-in screen to close");
        login.pause().stop().destroy();
        StandInApp.pickFirstProfileIfAsked(main.get());

        waitFor(() -> alert(main.get()) != null && alert(main.get()).isShown()
                && "Flood warning for the county".contentEquals(alert(main.get()).getText()), "the alert");

        main.pause().stop();
        StandInApp.idle();
        assertNull(alert(main.get()));
    }

    private static TextView alert(MainActivity activity) {
        View view = activity.findViewById(R.id.eas_alert_view);
        return (TextView) view;
    }
}
