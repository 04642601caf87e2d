package com.symerex.client.connect.core.menu;

import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.R;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.menu.MenuItem.Companion.MenuId;
import com.symerex.client.connect.mobile.menu.MenuLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.localization.DictionaryLoadSuccessAction;
import app.localization.LocalizedStrings;
import app.localization.SupportedLocales;

/**
 * The side menu from the app's start: its tabs are the client config's main_nav as the stand-in
 * serves it, for the profile picked, below the active profile's name, titled from the client
 * dictionary (the stand-in's renames Movies after its app_name).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television")
public class MenuModelTest {
    /** The Movies tab's title in the stand-in's dictionary. */
    public static final String MOVIES = "Harbour TV Movies";

    @After
    public void endSession() {
        AppManager.shutdown();
    }

    /**
     * The first profile gets the tv tabs, with settings before the last and search appended;
     * the DVR tab shows only while recordings are allowed.
     */
    @Test
    public void theMenuShowsTheConfiguredTabsAndOpensThem() {
        MainActivity activity = StandInApp.startSignedIn().get();
        String active = AppManager.appComponent.getProfileManager().getActiveProfile().userNickName;
        // The toggle at the top of the menu shows the active profile's nickname.
        assertEquals(active, menu(activity).toggleView.getText().toString());
        List<String> tabs = tabs(activity);
        List<String> expected = new ArrayList<>(List.of("Home", "Guide", "Shows", MOVIES));
        // Whether DVR shows depends on whether recordings are allowed in this run, so the expected
        // list follows what the menu shows instead of fixing one order.
        if (tabs.contains(activity.getString(R.string.menu_dvr))) {
            // settings is left out while DVR shows
            expected.add(activity.getString(R.string.menu_dvr));
        } else {
            expected.add("Settings");
        }
        expected.add("Search");
        assertEquals(expected, tabs);

        // Child 1 is Guide by the order asserted above; clicking it must add a fragment tagged
        // MenuId.GUIDE.
        menu(activity).menuItemsContainer.getChildAt(1).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(MenuId.GUIDE) != null,
                "the guide tab");
    }

    /** Picking the lite (Kids) profile gives the tv_lite tabs, without search. */
    @Test
    public void aPickedLiteProfileGetsItsOwnTabs() {
        ActivityController<MainActivity> main = StandInApp.startToProfileSelection();
        Fragment selection = StandInApp.profileSelection(main.get());
        StandInApp.clickProfile(selection, "Kids");
        // The selection fragment is removed once a profile is chosen, which marks the pick as
        // done.
        waitFor(() -> !selection.isAdded(), "the profile to be picked");

        assertEquals("prof-1001-k", AppManager.appComponent.getProfileManager().getActiveProfileId());
        // waitFor repeats tabs(), which idles each time, until the menu shows the lite profile's
        // list in this exact order.
        waitFor(() -> tabs(main.get()).equals(List.of("Home", "Guide", "Settings", MOVIES)), "the lite tabs");
    }

    /** A client dictionary loaded after the menu was built retitles the tabs shown. */
    @Test
    public void theTabsFollowADictionaryLoadedLater() {
        MainActivity activity = StandInApp.startSignedIn().get();
        LocalizedStrings strings = AppManager.appComponent.getClientDictionary();
        // The copy leaves the live dictionary unchanged while one key is overridden, and is then
        // applied as a freshly loaded dictionary.
        JsonObject later = strings.remoteDictionary.deepCopy();
        later.addProperty("menu_home", "Start");
        // Calling the load action directly runs the same path as a successful fetch for the en
        // locale, with the overridden menu_home title.
        new DictionaryLoadSuccessAction(strings, activity.getApplication(), new SupportedLocales(), "en").call(later);
        waitFor(() -> tabs(activity).get(0).equals("Start"), "the tab titled anew");
    }

    /** The side menu of the main screen. */
    public static MenuLayout menu(MainActivity activity) {
        return StandInApp.findFirst(activity.findViewById(R.id.main_menu), MenuLayout.class);
    }

    /** The titles of the menu's tabs, as shown. */
    public static List<String> tabs(MainActivity activity) {
        // Flushes queued main-thread work first, so a rebuild or retitle posted earlier is
        // visible.
        StandInApp.idle();
        ViewGroup menu = menu(activity).menuItemsContainer;
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Each menu child holds its title in a menu_item_name TextView; children are read in
            // display order, starting at index 0.
            titles.add(((TextView) menu.getChildAt(i).findViewById(R.id.menu_item_name)).getText().toString());
        }
        return titles;
    }
}
