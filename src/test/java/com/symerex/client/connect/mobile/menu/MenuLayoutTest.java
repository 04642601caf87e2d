package com.symerex.client.connect.mobile.menu;

import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.parental.CustomPinEditTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The menu's profile switch: switching from the Kids profile to the one with a PIN (Alex, PIN
 * 1234 in the stand-in's data) asks for the PIN and goes ahead only with the right one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television")
public class MenuLayoutTest {

    @After
    public void endSession() {
        AppManager.shutdown();
    }

    @Test
    public void aProfileWithAPinIsSwitchedToOnlyWithItsPin() {
        ActivityController<MainActivity> main = StandInApp.startToProfileSelection();
        Fragment selection = StandInApp.profileSelection(main.get());
        StandInApp.clickProfile(selection, "Kids");
        waitFor(() -> !selection.isAdded(), "the Kids profile to be picked");

        MenuLayout menu = new MenuLayout(main.get());
        main.get().addContentView(menu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        menu.toggleView.performClick();
        click(menu.profilesContainer, "Alex");
        CustomPinEditTextView pin = StandInApp.findFirst(menu.profilesContainer, CustomPinEditTextView.class);
        assertNotNull("the PIN is asked for", pin);

        pin.setText("0000");
        StandInApp.idle();
        assertEquals("", pin.getText().toString());
        assertEquals("prof-1001-k", AppManager.appComponent.getProfileManager().getActiveProfileId());

        pin.setText("1234");
        waitFor(() -> "prof-1001-a".equals(AppManager.appComponent.getProfileManager().getActiveProfileId()),
                "the switch to Alex");
        waitFor(() -> "Alex".contentEquals(menu.toggleView.getText()), "the menu to show Alex");
    }

    private static void click(ViewGroup container, String text) {
        TextView view = StandInApp.findText(container, text);
        assertNotNull(text, view);
        view.performClick();
    }
}
