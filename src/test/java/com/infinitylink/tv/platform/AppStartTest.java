package com.infinitylink.tv.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.rest.MobiRestSettings;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUIModeManager;

import java.util.function.BooleanSupplier;

import stubs.backend.BackendStandIn;

/**
 * Starts the app the way a TV does, against the backend stand-in: the application, the launcher
 * screen and its start-up sequence, the sign-in screen, and the main screen, whose views are
 * printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStartTest.StandInApplication.class, qualifiers = "television")
public class AppStartTest {
    private static final String USER = "tester@example.com";
    private static final String PASSWORD = "stand-in-1234";

    static BackendStandIn standIn;

    /**
     * The app on a TV, with its server setting pointed at the stand-in before it starts.
     */
    public static class StandInApplication extends TvApplication {
        @Override
        public void onCreate() {
            ShadowUIModeManager uiMode = Shadow.extract(getSystemService(Context.UI_MODE_SERVICE));
            uiMode.setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
            getSharedPreferences(MobiRestSettings.PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putString(MobiRestSettings.KEY_SERVER_URL, standIn.url())
                    .commit();
            super.onCreate();
        }
    }

    @BeforeClass
    public static void startStandIn() {
        standIn = new BackendStandIn(0);
        standIn.start();
    }

    /** Ends the app's session, as the next test starts the app anew in the same process. */
    @After
    public void endSession() {
        AppManager.shutdown();
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.stop();
    }

    @Test
    public void signsInAndShowsTheMainScreen() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<LoginActivity> login = openSignIn(main.get());

        signIn(login.get(), USER, PASSWORD);
        waitFor(() -> login.get().isFinishing(), "the sign-in screen to close");
        waitFor(() -> AppManager.appComponent.getProfileManager().getActiveProfile() != null, "the profiles");

        MainActivity activity = main.get();
        assertEquals(LoginStatus.LoggedIn, AppManager.appComponent.getLoginController().getLoginStatus());
        pickFirstProfileIfAsked(activity);
        View screen = activity.findViewById(R.id.main_screen);
        assertEquals(View.VISIBLE, screen.getVisibility());
        ViewGroup menu = activity.findViewById(R.id.main_menu);
        assertTrue("the menu has tabs", menu.getChildCount() > 0);
        ViewGroup content = activity.findViewById(R.id.main_content);
        waitFor(() -> hasText(content), "the first tab's screen to show the stand-in's content");

        StringBuilder tree = new StringBuilder();
        describe(activity.getWindow().getDecorView(), 0, tree);
        System.out.println("The main screen after signing in as " + USER + ":\n" + tree);
    }

    @Test
    public void aWrongPasswordGetsTheSignInError() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<LoginActivity> login = openSignIn(main.get());

        signIn(login.get(), USER, "not-the-password");
        TextView error = login.get().findViewById(R.id.login_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE, "the sign-in error");

        String text = error.getText().toString();
        System.out.println("The sign-in screen after a wrong password: " + text);
        assertTrue(text, text.contains("HTTP 401"));
        assertTrue(login.get().findViewById(R.id.login_button).isEnabled());
        assertEquals(LoginStatus.LoggedOut, AppManager.appComponent.getLoginController().getLoginStatus());
    }

    /**
     * Waits for the start-up sequence and opens the sign-in screen that the launcher asked for.
     */
    private static ActivityController<LoginActivity> openSignIn(MainActivity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, "the sign-in screen to be asked for");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        assertNotNull(login.get().findViewById(R.id.login_username));
        return login;
    }

    /**
     * The post-login sequence asks an account with several profiles which one is watching: the
     * first is picked, as a user would.
     */
    private static void pickFirstProfileIfAsked(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment selection = activity.getSupportFragmentManager().findFragmentByTag("ProfileSelectionFragment");
        if (selection == null || selection.getView() == null) {
            return;
        }
        Button first = findFirst(selection.getView(), Button.class);
        assertNotNull("a profile to pick", first);
        System.out.println("Profile selection offers " + ((ViewGroup) selection.getView()).getChildCount()
                + " profiles; picking " + first.getText());
        first.performClick();
        waitFor(() -> !selection.isAdded(), "the profile to be picked");
    }

    private static <T extends View> T findFirst(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findFirst(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void signIn(LoginActivity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.login_username)).setText(user);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
    }

    /**
     * Runs the main thread's messages until the condition holds; the app's network work runs on
     * its own threads and posts its results to the main thread.
     */
    private static void waitFor(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    private static boolean hasText(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            return ((TextView) view).getText().length() > 0;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** One line per view: its class, its id and, for text views, its text. */
    private static void describe(View view, int depth, StringBuilder out) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        out.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                out.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), depth + 1, out);
            }
        }
    }
}
