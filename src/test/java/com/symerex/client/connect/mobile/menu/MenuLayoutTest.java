/*
 * Drives the main screen's side menu under Robolectric with a television configuration. Each test
 * starts the app through StandInApp and works the menu by clicking the parents of its labels and
 * sending number key events to the activity. It then polls with waitFor until the login
 * controller, the profile manager and the menu's labels catch up. AppManager is shut down after
 * every test, so each test begins with a fresh start of the app.
 */
package com.symerex.client.connect.mobile.menu;

import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static com.symerex.client.connect.core.menu.MenuModelTest.MOVIES;
import static com.symerex.client.connect.core.menu.MenuModelTest.menu;
import static com.symerex.client.connect.core.menu.MenuModelTest.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.R;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.connect.core.parental.CustomPinEditTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/**
 * The main screen's side menu: signing out, and switching profile from its header. The stand-in's
 * Alex has the PIN 1234, Kids (a lite profile) has none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television")
public class MenuLayoutTest {

    @After
    public void endSession() {
        // AppManager.appComponent is static, so this runs after every test to end the session that
        // test started.
        AppManager.shutdown();
    }

    @Test
    public void signingOutLeavesTheAppSignedOutWithTheSignInTab() {
        MainActivity activity = StandInApp.startSignedIn().get();
        // The click goes to the label's parent view, the same way the click helper below works.
        MenuLayout menu = menu(activity);
        ((View) menu.logoutView.getParent()).performClick();

        // Sign-out finishes asynchronously, so the login status is polled rather than asserted at
        // once.
        waitFor(() -> AppManager.appComponent.getLoginController().getLoginStatus() == LoginStatus.LoggedOut,
                "the sign-out");
        String signIn = activity.getString(R.string.menu_signin);
        // The tab list is rebuilt asynchronously; once it holds the sign-in text, the toggle label
        // and the hidden logout row are checked directly.
        waitFor(() -> tabs(activity).contains(signIn), "the sign-in tab");
        assertEquals(signIn, menu.toggleView.getText().toString());
        assertEquals(View.GONE, ((View) menu.logoutView.getParent()).getVisibility());
    }

    @Test
    public void aProfileWithAPinIsSwitchedToOnlyWithItsPin() {
        // The app starts on Kids, so picking Alex from the menu must go through the PIN field.
        MenuLayout menu = pickAndOpenProfiles("Kids");
        click(menu.profilesContainer, "Alex");
        CustomPinEditTextView pin = StandInApp.findFirst(menu.profilesContainer, CustomPinEditTextView.class);
        assertNotNull("the PIN is asked for", pin);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the field takes the focus
        // Two digits are checked first, to show the key events reach the field before the entry is
        // complete.
        type(menu, "12");
        assertEquals("12", pin.getText().toString());
        // Adding 00 makes the entry 1200, so the active profile must still be prof-1001-k and the
        // field must be emptied for a new try.
        type(menu, "00");
        assertEquals("prof-1001-k", AppManager.appComponent.getProfileManager().getActiveProfileId());
        assertEquals("a wrong PIN is cleared", "", pin.getText().toString());

        type(menu, "1234");
        // The profile manager and the menu's toggle label update separately and asynchronously,
        // hence one wait for each.
        waitFor(() -> "prof-1001-a".equals(AppManager.appComponent.getProfileManager().getActiveProfileId()),
                "the switch to Alex");
        waitFor(() -> "Alex".contentEquals(menu.toggleView.getText()), "the menu to show Alex");
    }

    @Test
    public void aProfileWithoutAPinIsSwitchedToAtOnce() {
        MenuLayout menu = pickAndOpenProfiles("Alex");
        click(menu.profilesContainer, "Kids");
        // Kids has no PIN, so no PIN field may be added to the profiles list.
        assertNull(StandInApp.findFirst(menu.profilesContainer, CustomPinEditTextView.class));

        waitFor(() -> "prof-1001-k".equals(AppManager.appComponent.getProfileManager().getActiveProfileId()),
                "the switch to Kids");
        MainActivity activity = (MainActivity) menu.getContext();
        // The Kids tabs must be exactly these four, in order, with MOVIES taken from
        // MenuModelTest.
        waitFor(() -> tabs(activity).equals(List.of("Home", "Guide", "Settings", MOVIES)), "the Kids profile's tabs");
        assertEquals("Kids", menu.toggleView.getText().toString());
    }

    /** Starts the app, picks the profile at the start and opens the menu's profiles. */
    private static MenuLayout pickAndOpenProfiles(String profile) {
        MainActivity activity = StandInApp.startToProfileSelection().get();
        Fragment selection = StandInApp.profileSelection(activity);
        StandInApp.clickProfile(selection, profile);
        // The selection fragment is removed once the pick has gone through. Waiting for that
        // ensures the menu found next belongs to the main screen with the profile already set.
        waitFor(() -> !selection.isAdded(), "the profile to be picked");

        MenuLayout menu = menu(activity);
        ((View) menu.toggleView.getParent()).performClick();
        return menu;
    }

    /** Types digits with the remote's number keys, sent to the screen. */
    private static void type(MenuLayout menu, String digits) {
        MainActivity activity = (MainActivity) menu.getContext();
        for (char digit : digits.toCharArray()) {
            // Android's digit key codes are consecutive, so the offset from '0' picks the key: '3'
            // gives KEYCODE_0 + 3, which is KEYCODE_3.
            int key = KeyEvent.KEYCODE_0 + digit - '0';
            // A down and then an up event for each digit, the pair that a remote key press
            // produces.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        // Runs the pending main-thread work so that listeners handling the keys have acted before
        // the caller asserts.
        StandInApp.idle();
    }

    private static void click(ViewGroup container, String text) {
        // The missing text becomes the failure message, so a typo in a profile name shows at once.
        TextView view = StandInApp.findText(container, text);
        assertNotNull(text, view);
        ((View) view.getParent()).performClick();
    }
}
