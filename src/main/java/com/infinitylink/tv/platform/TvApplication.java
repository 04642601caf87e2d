/*
 * Starts the app process: onCreate fills AppManager's static slots (environment, device
 * configuration, foreground notifier, object graph) before anything reads them, then wires
 * recordings, watch history and sign-in handling to that graph. createSequence gives the launcher
 * a Completable that loads the client config, applies its flags, language and location detection,
 * and then fetches the dictionary. SessionListener reacts to a sign-in by calling onSessionReady,
 * which, together with onProfileSelection, refreshes purchases, recordings, watch history and the
 * channel lineup. ForegroundTracker counts started activities to report moves to the foreground
 * and the background. Profile-dependent state is shared through AppManager.recentsRepository and
 * RecordingManager.INSTANCE.
 */
package com.infinitylink.tv.platform;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.extensions.AppExtensionRegistry;
import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.connect.core.lifecycle.AppLifecycle;
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel;
import com.symerex.client.connect.core.login.AppLoginConfig;
import com.symerex.client.connect.core.login.LoginListener;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;
import com.symerex.client.personalization.objectbox.MyObjectBox;
import com.symerex.client.rest.MobiRestSettings;
import com.symerex.client.vending.VendingManager;

import org.json.JSONObject;

import app.client.config.ClientConfigManager;
import app.client.connect.main.core.recording.api.RecordingApi;
import app.client.core.base.common.tasks.location.LocationDetectionTrigger;
import app.client.core.base.common.tasks.startup.SequenceProvider;
import app.di.providers.AppComponentImpl;
import app.di.providers.AppModule;
import app.di.providers.AuthModule;
import app.di.providers.DataModule;
import app.di.providers.GuideModule;
import app.di.providers.NetworkModule;
import app.di.providers.ServiceModule;
import app.localization.DictionaryLoadErrorAction;
import app.localization.DictionaryLoadSuccessAction;
import app.localization.LocaleChangeAction;
import app.localization.LocalizedStrings;
import app.localization.SupportedLocales;
import app.playback.device.DeviceInfo;
import app.playback.policy.VendingRefreshErrorAction;
import app.playback.policy.VendingRefreshSuccessAction;
import app.recents.RecentsManager;
import app.recents.db.RecentsStore;
import app.recording.loader.RecordingLoaderImpl;
import app.recording.loader.ScheduledEpisodeLoader;
import app.recording.storage.RecordingStorage;
import app.remotelog.AppenderConfig;
import app.remotelog.EventTracker;
import io.objectbox.BoxStore;
import rx.Completable;
import rx.schedulers.Schedulers;

/**
 * The app: fills {@link AppManager}, builds the object graph and wires the services that live
 * outside it. The start-up work that needs the server (the client config) is given to the
 * launcher screen as the start-up sequence.
 */
public class TvApplication extends Application implements SequenceProvider {
    /**
     * Log tag for the ObjectBox failure and for profiles that fail to load.
     */
    private static final String TAG = "TvApplication";

    /**
     * Created in onCreate and handed to AppModule; createSequence later initializes the same
     * instance and reads its configMap, so the sequence relies on onCreate having run.
     */
    private ClientConfigManager clientConfigManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // The AppManager slots are filled before the graph is built and before any activity
        // starts, because the code below and the activities read them statically.
        AppManager.init(this);
        AppManager.environment = new AppManager.Environment(MobiRestSettings.serverUrl(this));
        AppManager.configuration = new DeviceInfo(this);
        AppManager.foregroundNotifier = new AppLifecycle();
        // Registered before any activity can start, so the start count in ForegroundTracker begins
        // at zero.
        registerActivityLifecycleCallbacks(new ForegroundTracker());
        EventTracker.getInstance().init(new AppenderConfig());

        clientConfigManager = new ClientConfigManager();
        // The modules are set on the builder's fields before AppComponentImpl is constructed from
        // it; the service component is an inner instance of that component, so it shares the
        // app-level bindings.
        AppComponentImpl.AppComponentBuilder builder = new AppComponentImpl.AppComponentBuilder();
        builder.module = new AppModule(this, clientConfigManager);
        builder.authModule = new AuthModule(new AppLoginConfig(LoginActivity.class));
        builder.dataModule = new DataModule();
        AppComponentImpl appComponent = new AppComponentImpl(builder);
        AppComponentImpl.ServiceComponentImpl graph =
                appComponent.new ServiceComponentImpl(new ServiceModule(), new NetworkModule(), new GuideModule());
        // One service component fills every graph slot of AppManager, so all of them resolve to
        // the same objects.
        AppManager.appComponent = graph;
        AppManager.component = graph;
        AppManager.serviceComponent = graph;
        AppManager.dependencyProvider = graph;
        AppManager.injector = graph;

        // The recording API and the loader of scheduled episodes are set in every case; storage is
        // added only if the ObjectBox store opens below.
        RecordingManager.INSTANCE.setApi(new RecordingApi(graph.getGuideApi(), graph.getProfileManager()));
        RecordingManager.INSTANCE.setScheduledEpisodeLoader(new ScheduledEpisodeLoader(graph.getGuideApi()));
        // Null means ObjectBox could not load, which leaves recording storage disabled and
        // recentsRepository unset.
        BoxStore recentsStore = openRecentsStore();
        if (recentsStore != null) {
            // The stores are ObjectBox databases, so they are used only where its library loads.
            RecordingStorage storage = appComponent.recordingStorageProvider.get();
            RecordingManager.INSTANCE.setRecordingStorage(storage);
            RecordingManager.INSTANCE.setStorageEnabled(true);
            // RecentsManager starts with the profile that is active now; onProfileSelection later
            // replaces its profileId whenever the selection changes.
            RecentsManager recents = new RecentsManager(new RecentsStore(recentsStore),
                    graph.getMobiRestConnector().getCoreServices(), graph.getProfileManager().getActiveProfileId());
            AppManager.recentsRepository = recents;
        }
        // the watch history and the purchases follow the profile picked (ProfileSelector marks it selected)
        graph.getProfileManager().getProfileSelectionStatusObservable().subscribe(selected -> onProfileSelection(graph.getProfileManager(), selected));

        // A recording's lookups are backend calls: without the store the loader keeps the empty storage and no sync runs.
        RecordingManager.INSTANCE.setRecordingLoader(
                new RecordingLoaderImpl(graph.getGuideApi(), RecordingManager.INSTANCE.getRecordingStorage()));
        // Registered after recordings and watch history are wired, because a sign-in calls
        // onSessionReady, which uses both.
        graph.getLoginController().registerListener(new SessionListener());
        // Extensions are initialized only once the graph is in place and AppManager is filled.
        AppExtensionRegistry.INSTANCE.onInitialize(this);
    }

    /**
     * Loads the client config and takes the feature flags from it, then the client dictionary of
     * the app's language.
     */
    @Override
    public Completable createSequence() {
        // Completes only after the dictionary step. A config failure reaches onError, while
        // dictionary failures are absorbed by loadDictionary, so they never fail the sequence.
        return Completable.fromEmitter(emitter ->
                clientConfigManager.initialize(this, new ClientConfig.Listener() {
                    @Override
                    public void onCompleted() {
                        // The flags are set first from the whole config map, so every step after
                        // this line reads the server values.
                        FeatureFlags.setJsonValues(new JSONObject(clientConfigManager.configMap));
                        // the app's language, chosen from the config's supported languages, is recorded
                        new LocaleChangeAction(AppManager.appComponent.getClientDictionary(), new SupportedLocales()).call();
                        // location detection, as the config sets it, runs from now on and on each return to the foreground
                        new LocationDetectionTrigger(TvApplication.this, AppManager.appComponent.getLocationDetectionManager(), null);
                        // loadDictionary ends with onErrorComplete, so this subscribe reaches
                        // emitter.onCompleted however the request ends.
                        loadDictionary().subscribe(emitter::onCompleted);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // A config failure is passed to the launcher's sequence unchanged; none of
                        // the steps in onCompleted run.
                        emitter.onError(error);
                    }
                }));
    }

    /**
     * Downloads the client dictionary of the app's language, whose strings then come before the
     * built-in ones; without one for the language (404) the built-in strings are used, and other
     * failures leave the strings as they are.
     */
    @SuppressWarnings("unchecked")
    private Completable loadDictionary() {
        LocalizedStrings strings = AppManager.appComponent.getClientDictionary();
        SupportedLocales locales = new SupportedLocales();
        // The language code is read once and passed to both actions, so the success and error
        // handling agree on which language was requested.
        String language = locales.getLanguageCode();
        // doOnNext stores a downloaded dictionary, and doOnError runs its action before
        // onErrorComplete turns the error into a plain completion.
        return AppManager.getModels().getApiProvider().getCoreServices().getDictionary(language)
                .doOnNext(new DictionaryLoadSuccessAction(strings, this, locales, language))
                .doOnError(new DictionaryLoadErrorAction(strings, language, locales, this))
                .toCompletable()
                .onErrorComplete();
    }

    /**
     * A new system language that the app supports becomes the app's language: dates then follow it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The locale action runs again for every configuration change, not only for a language
        // change.
        new LocaleChangeAction(AppManager.appComponent.getClientDictionary(), new SupportedLocales()).call();
    }

    /**
     * Opens the watch-history database; null when ObjectBox's native library cannot be loaded on
     * this device.
     */
    private BoxStore openRecentsStore() {
        // LinkageError is caught as well because a missing or incompatible native library shows up
        // as UnsatisfiedLinkError, which is not an Exception.
        try {
            return MyObjectBox.builder().androidContext(this).build();
        } catch (LinkageError | RuntimeException e) {
            EventTracker.getInstance().log(TAG, LogLevel.ERROR,
                    "ObjectBox is not available, watch history and recording storage are off: {}", e.toString());
            // Null here turns off both the watch history and the recording storage in onCreate.
            return null;
        }
    }

    /**
     * A user is signed in and the profiles are loaded: the purchases are refreshed, the
     * recordings synced, the watch history follows the active profile and is synced, and the
     * channel lineup is loaded for the main screen to play.
     */
    static void onSessionReady() {
        // the profile active at sign-in is taken as picked until another one is
        onProfileSelection(AppManager.appComponent.getProfileManager(), true);
        // Starts the recording fetch and sync for the signed-in account.
        RecordingManager.INSTANCE.fetchRecordings();
        // The account's recordings list carries the usage summary, which sets the recording quota.
        RecordingManager.INSTANCE.fetchRecordingsFiltered(null, true).onErrorComplete().subscribe();
        // The location check is taken from the feature flag at every session start, so it follows
        // the config loaded during start-up.
        AppManager.instance.getEpgManager().epgDmaManager.enabled = FeatureFlags.getEnableLocationCheck();
        // Load failures are dropped by onErrorComplete, and the subscription is not kept.
        AppManager.instance.getEpgManager().initEpgDataLoader().onErrorComplete().subscribe();
    }

    /**
     * The watch history follows the active profile; once a profile is picked, its watch history
     * and its purchases are fetched.
     */
    private static void onProfileSelection(ProfileManager profileManager, boolean selected) {
        String profileId = profileManager.getActiveProfileId();
        // recentsRepository is unset when ObjectBox did not open; recents then stays null and only
        // the purchases refresh can run.
        RecentsManager recents = AppManager.recentsRepository instanceof RecentsManager
                ? (RecentsManager) AppManager.recentsRepository : null;
        if (recents != null) {
            // The id is updated even when no profile is picked, so the watch history always points
            // at the active profile.
            recents.profileId = profileId;
        }
        // An empty id means no active profile, so nothing is fetched; for example, selected true
        // with an empty id skips both the watch history and the purchases.
        if (selected && !profileId.isEmpty()) {
            if (recents != null) {
                recents.fetchRecents().subscribe();
            }
            VendingManager.getInstance().refresh().subscribe(VendingRefreshSuccessAction.INSTANCE, VendingRefreshErrorAction.INSTANCE);
        }
    }

    /**
     * Follows sign-in and sign-out. A sign-in loads the profiles itself; a session kept from an
     * earlier start loads them here.
     */
    private static final class SessionListener implements LoginListener {
        @Override
        public void onLoggedIn() {
            ProfileManager profileManager = AppManager.appComponent.getProfileManager();
            // An active profile means the profiles are already loaded, so the session is ready at
            // once; a kept session has none yet and loads them first.
            if (profileManager.getActiveProfile() != null) {
                onSessionReady();
                return;
            }
            // onSessionReady then runs on the io thread that finished the load; on failure the
            // error is only logged and onSessionReady is not called.
            profileManager.loadProfilesCompletable()
                    .subscribeOn(Schedulers.io())
                    .subscribe(TvApplication::onSessionReady, error -> EventTracker.getInstance()
                            .log(TAG, LogLevel.ERROR, "profiles of the kept session not loaded: {}", error.toString()));
        }

        @Override
        public void onLoggedOut() {
            // Sign-out only stops the recording sync; the watch history and purchases are left as
            // they are.
            RecordingManager.INSTANCE.stopSync();
        }
    }

    /**
     * Tells the app's foreground listeners and extensions when its first screen starts and when
     * its last one stops.
     */
    private final class ForegroundTracker implements ActivityLifecycleCallbacks {
        /**
         * Number of activities between onStart and onStop; lifecycle callbacks arrive on the main
         * thread, so a plain int is enough.
         */
        private int started;

        @Override
        public void onActivityStarted(Activity activity) {
            // The post-increment fires only on the 0 to 1 step; moving from screen A to B starts B
            // (1 to 2) before A stops (2 to 1), so no false background and foreground pair is
            // sent.
            if (started++ == 0) {
                // The second argument is true when the device is not locked.
                AppManager.foregroundNotifier.dispatchForeground(isScreenOn(), !isKeyguardLocked());
                AppExtensionRegistry.INSTANCE.onStart(TvApplication.this);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The pre-decrement fires only when the last started activity stops, on the 1 to 0
            // step.
            if (--started == 0) {
                AppManager.foregroundNotifier.dispatchBackground(isScreenOn());
                AppExtensionRegistry.INSTANCE.onStop(TvApplication.this);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        private boolean isScreenOn() {
            PowerManager power = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // A missing PowerManager counts as the screen being on.
            return power == null || power.isInteractive();
        }

        private boolean isKeyguardLocked() {
            KeyguardManager keyguard = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // A missing KeyguardManager counts as unlocked.
            return keyguard != null && keyguard.isKeyguardLocked();
        }
    }
}
