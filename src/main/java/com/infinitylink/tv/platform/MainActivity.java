/*
 * Ties the app's start-up to the main screen. onCreate reuses or creates the AppStartupSequence
 * kept on AppManager. Only once that sequence reports completion does onStarted wire the login
 * controller, the playback fragments and presenter, and the side menu, then try a sign-in and play
 * any deep link. Tabs swap the fragment in the content area and record it on the playback screen.
 * Sign-ins reach onLoggedIn, which shows the start page the first time and asks the presenter to
 * run its post-login sequence, flagging when the user differs from the last one.
 */
package com.infinitylink.tv.platform;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.lifecycle.AppStartupSequence;
import com.symerex.client.connect.core.lifecycle.AppStartupSequence.SequenceState;
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.LoginListener;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.menu.MenuItem;
import com.symerex.client.connect.core.menu.MenuItem.Companion.MenuId;
import com.symerex.client.connect.mobile.menu.MenuLayout;
import com.symerex.client.connect.tv.profile.ProfileSelectionModel;
import com.symerex.client.rest.data.Profile;
import com.symerex.client.connect.tv.search.TvSearchFragment;
import com.symerex.client.vending.VendingManager;

import java.util.List;

import app.catchup.ChannelBrowseFragment;
import app.client.connect.platform.tv.profile.ProfileSelectionCallback;
import app.client.connect.platform.tv.profile.ProfileSelector;
import app.client.core.base.common.tasks.startup.SequenceProvider;
import app.client.lib.feature.tv.guide.GuideFragment;
import app.client.lib.feature.tv.guide.GuideListFragment;
import app.details.network.PlaybackDetailsViewModel;
import app.di.providers.DependencyProvider;
import app.di.providers.schedulers.AppSchedulers;
import app.epg.helpers.PreferenceStore;
import app.home.HomeFragment;
import app.home.MoviesFragment;
import app.home.RecordingsFragment;
import app.playback.BackgroundPlaybackFragment;
import app.playback.NavigationHost;
import app.playback.PreviewPlaybackController;
import app.playback.resume.ChannelFlowManager;
import app.playback.resume.DeepLinkRunnable;
import app.playback.resume.PlaybackDependencies;
import app.playback.resume.PlaybackPresenter;
import app.playback.resume.TvPlaybackFragment;
import app.playback.resume.PlaybackScreen;
import app.remotelog.EventTracker;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The launcher screen: it runs the app's start-up sequence, makes sure a user is signed in, runs
 * the post-login sequence (terms, consents, profile) and shows the main screen: playback at the
 * back, and a side menu of the tabs the client config names next to the screen of the chosen tab.
 */
public class MainActivity extends FragmentActivity implements NavigationHost, LoginListener, MenuLayout.Listener {
    private static final String TAG = "MainActivity";
    /**
     * Tag of the background playback fragment, used both to add it and to find it again when the
     * screen is recreated.
     */
    private static final String BACKGROUND_PLAYBACK = "background_playback";
    /**
     * The action of the TV's global search suggestions (GlobalSearchContentProvider); their data
     * is the deep link of the content.
     */
    private static final String SEARCH_SUGGESTION_ACTION = "google_assistent_search_intent_actoin";

    private TextView status;
    private View screen;
    private MenuLayout menu;
    private LoginController loginController;
    private Subscription startSubscription;
    /**
     * Null until a tab other than sign-in is shown; onLoggedIn uses that to show the start page
     * only once.
     */
    private String currentTab;
    private PlaybackPresenter playbackPresenter;
    private TvPlaybackFragment tvController;
    /** Whether a deep link asks to play ("/play/..."; not when reopened from the recent apps). */
    private final PlaybackDetailsViewModel deepLink = new PlaybackDetailsViewModel();

    /**
     * The user the post-login sequence last ran for; another user goes through profile selection.
     */
    private static String sequenceUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        status = findViewById(R.id.main_status);
        screen = findViewById(R.id.main_screen);

        // The sequence lives on AppManager rather than in this activity, so a recreated screen
        // joins the one already running or finished instead of starting it again.
        AppStartupSequence sequence = AppManager.appSession;
        if (sequence == null) {
            sequence = new AppStartupSequence((SequenceProvider) getApplication(), new AppSchedulers());
            AppManager.appSession = sequence;
        }
        // Already done: the screen is set up at once, with no event subscription.
        if (sequence.getState() == SequenceState.INITIALIZED) {
            onStarted();
            return;
        }
        // Subscribes before the work starts, so completion or failure cannot be reported before
        // this screen listens; both callbacks run on the main thread because they touch views.
        startSubscription = sequence.getEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onStarted, this::onStartFailed);
        // Only an uninitialized sequence is started here; when it is INITIALIZING, another screen
        // started it and this one just waits for its events.
        if (sequence.getState() == SequenceState.UNINITIALIZED) {
            run(sequence);
        }
    }

    /**
     * Runs the start-up work; its end is told through the sequence's events.
     */
    private static void run(AppStartupSequence sequence) {
        // The state changes before the work is subscribed, so a screen created meanwhile sees
        // INITIALIZING and does not run the work a second time.
        sequence.setState(SequenceState.INITIALIZING);
        // The work runs on the background scheduler, and so do its callbacks.
        sequence.setSubscription(sequence.getSequenceProvider().createSequence()
                .subscribeOn(sequence.getSchedulerProvider().background())
                .subscribe(() -> {
                    // INITIALIZED is set before the events complete, so a listener that checks the
                    // state on completion already sees it.
                    sequence.setState(SequenceState.INITIALIZED);
                    sequence.getEventSubject().onCompleted();
                }, error -> {
                    // On failure, the work is unsubscribed and the error goes to the current
                    // listeners, such as onStartFailed.
                    sequence.unsubscribe();
                    sequence.getEventSubject().onError(error);
                    // A later start gets events of its own.
                    AppStartupSequence.resetSubject(sequence);
                }));
    }

    private void onStartFailed(Throwable error) {
        EventTracker.getInstance().log(TAG, LogLevel.ERROR, "start-up failed: {}", error.toString());
        // Only the status text changes; the main screen is not made visible.
        status.setText(getString(R.string.startup_failed, error.getMessage()));
    }

    /**
     * The start-up work is done: the main screen is shown and a signed-in user is made sure of.
     */
    private void onStarted() {
        DependencyProvider graph = AppManager.appComponent;
        // The controller is set before createPlaybackPresenter, which passes it to the presenter
        // and registers the presenter's listener on it.
        loginController = graph.getLoginController();
        // Registered before tryToLogin below, so a sign-in that attempt completes reaches
        // onLoggedIn.
        loginController.registerListener(this);
        createPlaybackPresenter(graph);
        status.setVisibility(View.GONE);
        screen.setVisibility(View.VISIBLE);
        // The menu exists only from here on; showStartPage relies on it, and showTab on
        // tvController.
        menu = new MenuLayout(this);
        menu.listener = this;
        ((ViewGroup) findViewById(R.id.main_menu)).addView(menu);
        showStartPage();
        loginController.tryToLogin();
        // Plays the intent that launched the screen, including one stored by onNewIntent while
        // start-up was still running.
        playDeepLink(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Before start-up ends, tvController is null; the intent stays stored through setIntent,
        // and onStarted plays it.
        if (tvController != null) {
            playDeepLink(intent);
        }
    }

    /**
     * A chosen search suggestion plays its content on the main TV fragment (a "/play/..." link; not
     * again when the app is reopened from the recent apps), or opens its details ("/details/...").
     */
    private void playDeepLink(Intent intent) {
        deepLink.parseIntent(intent);
        // A details link has "details" as its first path segment, e.g. "/details/42" gives index
        // 0; an intent with no data is never one.
        boolean details = intent.getData() != null && intent.getData().getPathSegments().indexOf("details") == 0;
        // Nothing is played unless the intent carries the suggestion action and a data string and
        // the TV fragment has a view; the runnable is posted to that view, so it runs on the main
        // thread after the current work.
        if ((deepLink.getShouldStartPlayback() || details) && SEARCH_SUGGESTION_ACTION.equals(intent.getAction()) && intent.getDataString() != null
                && tvController.getView() != null) {
            tvController.getView().post(new DeepLinkRunnable(tvController, intent.getDataString()));
        }
    }

    /**
     * Playback and its presenter: the main TV fragment and the full-screen playback fragment
     * behind the menu, and the presenter that runs the post-login sequence on this screen.
     */
    private void createPlaybackPresenter(DependencyProvider graph) {
        // A screen made again (after a configuration change) keeps the fragments it had.
        tvController = (TvPlaybackFragment) getSupportFragmentManager().findFragmentByTag(TvPlaybackFragment.TAG);
        BackgroundPlaybackFragment background = (BackgroundPlaybackFragment) getSupportFragmentManager().findFragmentByTag(BACKGROUND_PLAYBACK);
        // If either fragment is missing, both are made anew; commitNow adds them at once, before
        // the lines below wire them together.
        if (tvController == null || background == null) {
            tvController = new TvPlaybackFragment();
            background = new BackgroundPlaybackFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_playback, background, BACKGROUND_PLAYBACK)
                    .add(R.id.main_playback, tvController, TvPlaybackFragment.TAG)
                    .commitNow();
        }
        // The background fragment shares the TV fragment's playback screen and uses the TV
        // fragment as its session.
        PlaybackScreen playbackScreen = (PlaybackScreen) tvController.screen;
        background.screenHolder = playbackScreen;
        background.session = tvController;
        ProfileManager profileManager = graph.getProfileManager();
        playbackPresenter = new PlaybackPresenter(this, playbackScreen, this,
                new ProfileSelector(new ProfileSelectionModel(profileManager), playbackScreen),
                loginController,
                new ChannelFlowManager(this, playbackScreen, tvController, profileManager),
                new PlaybackDependencies(VendingManager.getInstance(), graph.getClientConfig(), this,
                        tvController, background));
        // This listener sits beside the activity's own, and onDestroy removes both.
        loginController.registerListener(playbackPresenter.loginListener);
    }

    /**
     * Shows the screen of the tab; the sign-in tab opens the sign-in screen instead. A tab with no
     * screen in this app shows that there is nothing to show.
     */
    private void showTab(String id) {
        // The sign-in tab only asks for an interactive sign-in; the current tab and content stay
        // as they are.
        if (MenuId.SIGNIN.equals(id)) {
            loginController.forceInteractiveLogin();
            return;
        }
        currentTab = id;
        Fragment fragment;
        switch (id) {
            case MenuId.HOME:
                fragment = new HomeFragment();
                break;
            case MenuId.GUIDE:
                // with the EPG mode off the guide is a list
                fragment = PreferenceStore.getInstance().isEpgModeEnabled() ? new GuideFragment() : new GuideListFragment();
                break;
            case MenuId.SHOWS:
                ChannelBrowseFragment shows = new ChannelBrowseFragment();
                // a clicked program plays inline, in its row
                shows.playbackPresenter = new PreviewPlaybackController(this);
                fragment = shows;
                break;
            case MenuId.SEARCH:
                fragment = new TvSearchFragment();
                break;
            case MenuId.DVR:
                fragment = new RecordingsFragment();
                break;
            case MenuId.MOVIES:
                fragment = new MoviesFragment();
                break;
            // Any id not named above, such as a tab this app has no screen for, gets the
            // placeholder.
            default:
                fragment = new EmptyTabFragment();
                break;
        }
        // The fragment is tagged with the tab id; commitAllowingStateLoss keeps a tab change made
        // after the state was saved, as from a login callback, from throwing.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, fragment, id)
                .commitAllowingStateLoss();
        // the page shown over playback, as the quota notice asks (the DVR tab is the recordings page)
        ((PlaybackScreen) tvController.screen).currentPage = fragment;
    }

    @Override
    public void onTabSelected(String tabId) {
        showTab(tabId);
    }

    /**
     * A profile switched to from the menu is the selected one, as one picked at the start, and
     * gets its own start page.
     */
    @Override
    public void onProfileSwitched(Profile profile) {
        // Runs the same selection handling as the profile selector, before the start page is
        // rebuilt for the new profile.
        new ProfileSelectionCallback(playbackPresenter.profileSelector, null).onProfileSelected(profile);
        showStartPage();
    }

    @Override
    public void onMenuClosed() {
        findViewById(R.id.main_content).requestFocus();
    }

    @Override
    public void showStartPage() {
        // The tabs follow the profile picked since they were built (a lite profile has its own).
        menu.refresh();
        List<MenuItem> items = menu.tabsModel.getMenuItems();
        // An empty tab list leaves whatever content is shown.
        if (!items.isEmpty()) {
            showTab(items.get(0).getId());
        }
    }

    @Override
    public void openGuide() {
        showTab(MenuId.GUIDE);
    }

    @Override
    public void handleSignOut() {
        // After sign-out, the menu is refreshed and the first tab is shown again.
        showStartPage();
    }

    @Override
    public void onLoggedIn() {
        String user = PreferenceStore.getInstance().getLoggedInUserId();
        EventTracker.getInstance().log(TAG, LogLevel.INFO, "signed in as {}", user);
        // The first sign-in, with no tab shown yet, gets the start page.
        if (currentTab == null) {
            showStartPage();
        }
        // The static sequenceUser outlives this activity and is null after the process starts, so
        // the first sign-in counts as a new user; e.g. user a after a gives false, while b after a
        // gives true.
        boolean diffUser = !user.equals(sequenceUser);
        sequenceUser = user;
        playbackPresenter.runUiSequence(diffUser);
    }

    /**
     * The presenter's sign-out handling resets the screen and calls {@link #handleSignOut()}.
     */
    @Override
    public void onLoggedOut() {
    }

    @Override
    protected void onDestroy() {
        // Only this screen's listening ends; the sequence itself stays on AppManager for the next
        // screen.
        if (startSubscription != null) {
            startSubscription.unsubscribe();
        }
        // loginController is null when start-up never finished, and then nothing was registered.
        if (loginController != null) {
            loginController.unregisterListener(this);
            if (playbackPresenter != null) {
                loginController.unregisterListener(playbackPresenter.loginListener);
                playbackPresenter.cancelRefresh();
            }
        }
        super.onDestroy();
    }

    /**
     * The screen of a tab that this app has no screen for.
     */
    public static class EmptyTabFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A plain text view saying there is no data, made in code with no layout.
            TextView text = new TextView(inflater.getContext());
            text.setText(R.string.no_data_error);
            return text;
        }
    }
}
