package com.infinitylink.tv.platform;

import static com.infinitylink.tv.platform.StandInApp.describe;
import static com.infinitylink.tv.platform.StandInApp.hasText;
import static com.infinitylink.tv.platform.StandInApp.openSignIn;
import static com.infinitylink.tv.platform.StandInApp.signIn;
import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.login.LoginStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Starts the app the way a TV does, against the backend stand-in: the application, the launcher
 * screen and its start-up sequence, the sign-in screen, and the main screen, whose views are
 * printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television")
public class AppStartTest {

    /** Ends the app's session, as the next test starts the app anew in the same process. */
    @After
    public void endSession() {
        AppManager.shutdown();
    }

    @Test
    public void signsInAndShowsTheMainScreen() {
        // Goes through start-up, sign-in and the profile choice, and returns the main screen.
        MainActivity activity = StandInApp.startSignedIn().get();

        assertEquals(LoginStatus.LoggedIn, AppManager.appComponent.getLoginController().getLoginStatus());
        View screen = activity.findViewById(R.id.main_screen);
        assertEquals(View.VISIBLE, screen.getVisibility());
        ViewGroup menu = activity.findViewById(R.id.main_menu);
        // The menu tabs are filled in once the session starts; none means the main screen came up
        // without them.
        assertTrue("the menu has tabs", menu.getChildCount() > 0);
        ViewGroup content = activity.findViewById(R.id.main_content);
        waitFor(() -> hasText(content), "the first tab's screen to show the stand-in's content");

        System.out.println("The main screen after signing in as " + StandInApp.USER + ":\n"
                + describe(activity.getWindow().getDecorView()));
    }

    @Test
    public void aWrongPasswordGetsTheSignInError() {
        // setup() runs the main screen through create, start and resume without signing in, so the
        // launcher asks for the sign-in screen.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<LoginActivity> login = openSignIn(main.get());

        signIn(login.get(), StandInApp.USER, "not-the-password");
        TextView error = login.get().findViewById(R.id.login_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE, "the sign-in error");

        String text = error.getText().toString();
        System.out.println("The sign-in screen after a wrong password: " + text);
        assertTrue(text, text.contains("HTTP 401"));
        // The button stays enabled so the user can try again.
        assertTrue(login.get().findViewById(R.id.login_button).isEnabled());
        assertEquals(LoginStatus.LoggedOut, AppManager.appComponent.getLoginController().getLoginStatus());
    }
}
