package com.infinitylink.tv.platform;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.lifecycle.AppStartupSequence;
import com.symerex.client.connect.core.lifecycle.AppStartupSequence.SequenceState;
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.LoginListener;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.connect.core.menu.MenuItem;
import com.symerex.client.connect.core.menu.MenuModel;

import java.util.List;

import app.catchup.ChannelBrowseFragment;
import app.client.core.base.common.tasks.startup.SequenceProvider;
import app.client.lib.feature.tv.guide.GuideFragment;
import app.di.providers.DependencyProvider;
import app.di.providers.schedulers.AppSchedulers;
import app.epg.helpers.PreferenceStore;
import app.home.HomeFragment;
import app.localization.LocalizedStrings;
import app.playback.NavigationHost;
import app.remotelog.EventTracker;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The launcher screen: it runs the app's start-up sequence, makes sure a user is signed in, and
 * then shows the main screen, a side menu of the tabs the client config names next to the screen
 * of the chosen tab.
 */
public class MainActivity extends FragmentActivity implements NavigationHost, LoginListener, MenuModel.Listener {
    private static final String TAG = "MainActivity";

    private TextView status;
    private View screen;
    private LinearLayout menu;
    private MenuModel menuModel;
    private LoginController loginController;
    private Subscription startSubscription;
    private String currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        status = findViewById(R.id.main_status);
        screen = findViewById(R.id.main_screen);
        menu = findViewById(R.id.main_menu);

        AppStartupSequence sequence = AppManager.appSession;
        if (sequence == null) {
            sequence = new AppStartupSequence((SequenceProvider) getApplication(), new AppSchedulers());
            AppManager.appSession = sequence;
        }
        if (sequence.getState() == SequenceState.INITIALIZED) {
            onStarted();
            return;
        }
        startSubscription = sequence.getEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onStarted, this::onStartFailed);
        if (sequence.getState() == SequenceState.UNINITIALIZED) {
            run(sequence);
        }
    }

    /**
     * Runs the start-up work; its end is told through the sequence's events.
     */
    private static void run(AppStartupSequence sequence) {
        sequence.setState(SequenceState.INITIALIZING);
        sequence.setSubscription(sequence.getSequenceProvider().createSequence()
                .subscribeOn(sequence.getSchedulerProvider().background())
                .subscribe(() -> {
                    sequence.setState(SequenceState.INITIALIZED);
                    sequence.getEventSubject().onCompleted();
                }, error -> {
                    sequence.unsubscribe();
                    sequence.getEventSubject().onError(error);
                    // A later start gets events of its own.
                    AppStartupSequence.resetSubject(sequence);
                }));
    }

    private void onStartFailed(Throwable error) {
        EventTracker.getInstance().log(TAG, LogLevel.ERROR, "start-up failed: {}", error.toString());
        status.setText(getString(R.string.startup_failed, error.getMessage()));
    }

    /**
     * The start-up work is done: the main screen is shown and a signed-in user is made sure of.
     */
    private void onStarted() {
        DependencyProvider graph = AppManager.appComponent;
        loginController = graph.getLoginController();
        loginController.registerListener(this);
        status.setVisibility(View.GONE);
        screen.setVisibility(View.VISIBLE);
        buildMenu();
        showStartPage();
        loginController.tryToLogin();
    }

    private void buildMenu() {
        if (menuModel != null) {
            menuModel.clean();
        }
        DependencyProvider graph = AppManager.appComponent;
        menuModel = new MenuModel(graph.getClientConfig(), graph.getRecordingManager(),
                graph.getLoginController(), graph.getProfileManager());
        menuModel.setListener(this);
        showMenuItems(menuModel.getMenuItems());
    }

    /**
     * One row per tab, titled from the client dictionary.
     */
    private void showMenuItems(List<MenuItem> items) {
        menu.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        LocalizedStrings strings = AppManager.appComponent.getClientDictionary();
        for (MenuItem item : items) {
            View row = inflater.inflate(R.layout.menu_item, menu, false);
            ImageView icon = row.findViewById(R.id.menu_item_icon);
            icon.setVisibility(View.INVISIBLE);
            TextView title = row.findViewById(R.id.menu_item_name);
            title.setText(strings.getFormattedString(titleOf(item.getId())));
            row.setTag(item.getId());
            row.setOnClickListener(view -> showTab(item.getId()));
            menu.addView(row);
        }
    }

    private static int titleOf(String id) {
        switch (id) {
            case MenuItem.Companion.MenuId.HOME:
                return R.string.menu_home;
            case MenuItem.Companion.MenuId.GUIDE:
                return R.string.menu_guide;
            case MenuItem.Companion.MenuId.SHOWS:
                return R.string.menu_shows;
            case MenuItem.Companion.MenuId.MOVIES:
                return R.string.menu_movies;
            case MenuItem.Companion.MenuId.SETTINGS:
                return R.string.menu_settings;
            case MenuItem.Companion.MenuId.DVR:
                return R.string.menu_dvr;
            case MenuItem.Companion.MenuId.SEARCH:
                return R.string.menu_search;
            default:
                return R.string.menu_signin;
        }
    }

    /**
     * Shows the screen of the tab; the sign-in tab opens the sign-in screen instead. A tab with no
     * screen in this app shows that there is nothing to show.
     */
    public void showTab(String id) {
        if (MenuItem.Companion.MenuId.SIGNIN.equals(id)) {
            loginController.forceInteractiveLogin();
            return;
        }
        currentTab = id;
        Fragment fragment;
        switch (id) {
            case MenuItem.Companion.MenuId.HOME:
                fragment = new HomeFragment();
                break;
            case MenuItem.Companion.MenuId.GUIDE:
                fragment = new GuideFragment();
                break;
            case MenuItem.Companion.MenuId.SHOWS:
                fragment = new ChannelBrowseFragment();
                break;
            default:
                fragment = new EmptyTabFragment();
                break;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, fragment, id)
                .commitAllowingStateLoss();
    }

    @Override
    public void onMenuItemsChanged(List<MenuItem> menuItems) {
        runOnUiThread(() -> showMenuItems(menuItems));
    }

    @Override
    public void showStartPage() {
        List<MenuItem> items = menuModel.getMenuItems();
        if (!items.isEmpty()) {
            showTab(items.get(0).getId());
        }
    }

    @Override
    public void openGuide() {
        showTab(MenuItem.Companion.MenuId.GUIDE);
    }

    @Override
    public void handleSignOut() {
        buildMenu();
        showStartPage();
    }

    @Override
    public void onLoggedIn() {
        EventTracker.getInstance().log(TAG, LogLevel.INFO, "signed in as {}",
                PreferenceStore.getInstance().getLoggedInUserId());
        buildMenu();
        if (currentTab == null || loginController.getLoginStatus() != LoginStatus.LoggedIn) {
            showStartPage();
        }
    }

    @Override
    public void onLoggedOut() {
        handleSignOut();
    }

    @Override
    protected void onDestroy() {
        if (startSubscription != null) {
            startSubscription.unsubscribe();
        }
        if (loginController != null) {
            loginController.unregisterListener(this);
        }
        if (menuModel != null) {
            menuModel.clean();
        }
        super.onDestroy();
    }

    /**
     * The screen of a tab that this app has no screen for.
     */
    public static class EmptyTabFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(inflater.getContext());
            text.setText(R.string.no_data_error);
            return text;
        }
    }
}
