package com.infinitylink.tv.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.rest.MobiRestSettings;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUIModeManager;

import java.util.function.BooleanSupplier;

import app.playback.resume.ConsentFragment;
import stubs.backend.BackendStandIn;

/**
 * What the tests share: the backend stand-in, started once on a loopback port for the whole run,
 * the app on a TV pointed at it, and the steps a user takes from the app's start (the launcher
 * screen, the sign-in screen, the profile choice). A test class runs with
 * {@code @Config(application = StandInApp.Application.class, qualifiers = "television")} and ends
 * each test with {@link AppManager#shutdown()}.
 */
public final class StandInApp {
    public static final String USER = "tester@example.com";
    public static final String PASSWORD = "stand-in-1234";

    private static BackendStandIn standIn;

    private StandInApp() {
    }

    /** The stand-in, started on first use; it serves until the test run ends. */
    public static synchronized BackendStandIn standIn() {
        if (standIn == null) {
            // The address is always read back through url(), never fixed in the tests.
            standIn = new BackendStandIn(0);
            standIn.start();
        }
        return standIn;
    }

    /** The app on a TV, with its server setting pointed at the stand-in before it starts. */
    public static class Application extends TvApplication {
        @Override
        public void onCreate() {
            ShadowUIModeManager uiMode = Shadow.extract(getSystemService(Context.UI_MODE_SERVICE));
            // Set before super.onCreate so the app sees a television from its first line of
            // start-up.
            uiMode.setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
            // commit writes synchronously, so the server URL is stored before super.onCreate reads
            // the settings.
            getSharedPreferences(MobiRestSettings.PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putString(MobiRestSettings.KEY_SERVER_URL, standIn().url())
                    .commit();
            super.onCreate();
        }
    }

    /** Starts the app, signs in as the test account and picks the first profile: the main screen. */
    public static ActivityController<MainActivity> startSignedIn() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<LoginActivity> login = openSignIn(main.get());
        signIn(login.get(), USER, PASSWORD);
        // The sign-in screen finishes itself once the sign-in succeeds.
        waitFor(() -> login.get().isFinishing(), "the sign-in screen to close");
        // closed as on a TV: the app is in the background once the main screen stops
        login.pause().stop().destroy();
        // Profiles arrive after sign-in; the profile choice, if any, is only shown once they are
        // loaded.
        waitFor(() -> AppManager.appComponent.getProfileManager().getActiveProfile() != null, "the profiles");
        pickFirstProfileIfAsked(main.get());
        return main;
    }

    /**
     * Starts the app as a new process would and signs in; returns once the profile choice shows
     * (see {@link #profileSelection}).
     */
    public static ActivityController<MainActivity> startToProfileSelection() {
        // Without this the launcher remembers the earlier test's user and skips the profile
        // choice.
        forgetSequenceUser();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        signIn(openSignIn(main.get()).get(), USER, PASSWORD);
        // Each poll accepts any consent shown, and the wait ends only once no consent is left and
        // the profile choice has a view.
        waitFor(() -> !acceptShownConsent(main.get()) && profileSelection(main.get()) != null, "the profile selection");
        return main;
    }

    /** The profile choice the post-login sequence shows, or null. */
    public static Fragment profileSelection(MainActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("ProfileSelectionFragment");
        // A fragment that is added but has no view yet counts as not shown.
        return fragment != null && fragment.getView() != null ? fragment : null;
    }

    /** Waits for the start-up sequence and opens the sign-in screen that the launcher asked for. */
    public static ActivityController<LoginActivity> openSignIn(MainActivity activity) {
        // peek leaves the intent queued so the wait can poll; get then takes it off the queue.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, "the sign-in screen to be asked for");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The launcher must have asked for the sign-in screen, not some other screen.
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        assertNotNull(login.get().findViewById(R.id.login_username));
        return login;
    }

    public static void signIn(LoginActivity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.login_username)).setText(user);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        // The click submits whatever text was set on the two fields.
        activity.findViewById(R.id.login_button).performClick();
    }

    /**
     * The post-login sequence asks a new account the consents of the client dictionary, then an
     * account with several profiles which one is watching: each consent is accepted and the first
     * profile picked, as a user would.
     */
    public static void pickFirstProfileIfAsked(MainActivity activity) {
        // Each accepted consent may bring up the next; the loop ends when none shows.
        while (acceptShownConsent(activity)) {
            // the next one shows
        }
        Fragment selection = activity.getSupportFragmentManager().findFragmentByTag("ProfileSelectionFragment");
        // Returns without choosing when no profile choice is shown.
        if (selection == null || selection.getView() == null) {
            return;
        }
        clickProfile(selection, null);
        // The choice removes itself once the pick is done.
        waitFor(() -> !selection.isAdded(), "the profile to be picked");
    }

    /** The consent shown (terms, personalized ads, viewership), or null. */
    public static ConsentFragment shownConsent(FragmentActivity activity) {
        // Runs pending work first so fragment transactions already posted have taken effect.
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConsentFragment && fragment.getView() != null) {
                return (ConsentFragment) fragment;
            }
        }
        return null;
    }

    /** Accepts the consent shown, as a user would; false when none shows. */
    public static boolean acceptShownConsent(FragmentActivity activity) {
        ConsentFragment consent = shownConsent(activity);
        if (consent != null) {
            // The first button found depth first in the consent's view is the one clicked as
            // accept.
            findFirst(consent.getView(), Button.class).performClick();
        }
        return consent != null;
    }

    /** Clicks the profile choice's row showing the name (the first row for null), as a user would. */
    public static void clickProfile(Fragment selection, String name) {
        // The profile choice's root view is taken to be a ListView.
        ListView list = (ListView) selection.getView();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows laid out on screen are searched, since getChildCount counts those and not
            // the adapter's items.
            if (name == null || findText(list.getChildAt(i), name) != null) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                return;
            }
        }
        // The message lists the choice's views so a failing pick shows what was on screen.
        throw new AssertionError("no profile " + name + " to pick in " + describe(list));
    }

    /**
     * Forgets whom the launcher screen last ran the post-login sequence for, as a new process
     * would: the next sign-in goes through the profile selection again.
     */
    public static void forgetSequenceUser() {
        try {
            // The field is static, so null is passed as the object to set it on.
            java.lang.reflect.Field user = MainActivity.class.getDeclaredField("sequenceUser");
            user.setAccessible(true);
            user.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test at once instead of letting the next
            // sign-in skip the profile choice.
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main thread's messages until the condition holds; the app's network work runs on
     * its own threads and posts its results to the main thread.
     */
    public static void waitFor(BooleanSupplier condition, String what) {
        // A wall-clock limit of 20 seconds covers the network work that runs on real threads.
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            // The main looper is drained before each check so results posted from other threads
            // are applied.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // A short sleep gives the other threads time to post results between polls.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before failing so callers can still see it.
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Depth first, checking the view itself before its children, so the first match in layout
     * order is returned.
     */
    public static <T extends View> T findFirst(View view, Class<T> type) {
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

    /** The first shown text view whose text contains the given text, or null. */
    public static TextView findText(View view, String text) {
        // isShown also requires every ancestor to be visible, so text in a hidden part of the tree
        // is not matched.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static boolean hasText(View view) {
        // A visible text view decides by itself whether it has text. Only the view's own
        // visibility is checked, not its ancestors'.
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

    /** One line per shown view: its class, its id and, for text views, its text. */
    public static String describe(View view) {
        StringBuilder out = new StringBuilder();
        describe(view, 0, out);
        return out.toString();
    }

    private static void describe(View view, int depth, StringBuilder out) {
        // Gone views are left out together with their children; invisible ones are still printed.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        // Two spaces per level show the nesting.
        out.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                // Falls back to the number when the id is not a resource entry.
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
