/*
 * Gives static, app-wide access to the application context, the activity in front and the object
 * graph. init must run first: it stores the context and device info that most getters read, and it
 * tracks the current activity through lifecycle callbacks. The Application fills the static graph
 * fields once the graph is built. Instance getters read appComponent at call time. shutdown clears
 * the graph fields and the start-up sequence, so those getters fail until a new graph is stored.
 */
package com.symerex.client.connect.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.MediaDrm;
import android.os.Bundle;
import android.view.accessibility.AccessibilityManager;

import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.extensions.AppExtensionRegistry;
import com.symerex.client.connect.core.lifecycle.AppLifecycle;
import com.symerex.client.connect.core.lifecycle.AppStartupSequence;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.connect.core.util.DeviceType;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.MobiRestConnector;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Provider;

import app.AppModels;
import app.di.providers.DependencyProvider;
import app.epg.guide.EpgManager;
import app.epg.helpers.AccessibilityAnnouncer;
import app.epg.helpers.DeviceInfo;
import app.playback.device.DeviceInfoProvider;
import app.playback.policy.MediaSessionManager;
import app.recents.RecentsRepository;
import app.services.AppServices;

/**
 * The app-wide handles: the application context, the current activity, the object graph and the
 * services read through it. The Application calls {@link #init(Application)} and then fills the
 * graph handles once the graph is built.
 */
public class AppManager {

    /**
     * The one instance holds no state of its own; its methods reach the graph through the static
     * fields.
     */
    public static final AppManager instance = new AppManager();

    /**
     * The object graph. Callers read it under several names; the Application stores the same
     * graph in each of them.
     */
    public static DependencyProvider appComponent;
    public static DependencyProvider component;
    public static DependencyProvider serviceComponent;
    public static DependencyProvider dependencyProvider;
    public static DependencyProvider injector;

    /**
     * The EPG manager of the current graph, looked up on each get().
     */
    public static final Provider<EpgManager> epgManagerProvider = () -> instance.getEpgManager();

    /**
     * Read once when the class loads, so it is not dropped by shutdown.
     */
    public static final AppModels models = AppModels.getInstance();

    /**
     * The device information handed to the playback URL builder.
     */
    public static DeviceInfoProvider configuration;

    public static Environment environment;

    /**
     * Tells listeners when the app moves to the foreground or the background.
     */
    public static AppLifecycle foregroundNotifier;

    /**
     * The start-up sequence of the running session; null when no session runs.
     */
    public static AppStartupSequence appSession;

    public static RecentsRepository recentsRepository;

    /**
     * Set when the app runs against mocked services, where any location result is accepted.
     */
    public static boolean mock;

    /**
     * Set by init; getContext, getAppName, isCompactScreen and getAccessibility need it.
     */
    private static Context context;
    /**
     * Set by init; the device type getters need it.
     */
    private static DeviceInfo deviceInfo;
    /**
     * A weak reference, so a finished activity can be collected. It starts out empty, so
     * getActivity returns null before any activity appears.
     */
    private static WeakReference<Activity> activity = new WeakReference<>(null);
    private static AccessibilityAnnouncer accessibilityAnnouncer;

    /**
     * The scheme UUIDs of Widevine and PlayReady, passed to MediaDrm by getDrmRights.
     */
    private static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
    private static final UUID PLAYREADY_UUID = new UUID(0x9A04F07998404286L, 0xAB92E65BE0885F95L);

    /**
     * The server the app talks to.
     */
    public static final class Environment {
        private final String baseUrl;

        public Environment(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public String getBaseUrl() {
            return baseUrl;
        }
    }

    /**
     * Keeps the application context and follows the activity in front.
     */
    public static void init(Application application) {
        context = application;
        deviceInfo = new DeviceInfo(application);
        // The callbacks update the current activity on create, resume and destroy; the other
        // events leave it as it is.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity created, Bundle savedInstanceState) {
                // A newly created activity becomes current even before it is resumed.
                activity = new WeakReference<>(created);
            }

            @Override
            public void onActivityStarted(Activity started) {
            }

            @Override
            public void onActivityResumed(Activity resumed) {
                activity = new WeakReference<>(resumed);
            }

            @Override
            public void onActivityPaused(Activity paused) {
            }

            @Override
            public void onActivityStopped(Activity stopped) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity destroyed) {
                // The reference is cleared only when the destroyed activity is the current one. If
                // A is destroyed after B has resumed, B stays current.
                if (activity.get() == destroyed) {
                    activity = new WeakReference<>(null);
                }
            }
        });
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Returns the same context as getContext.
     */
    public static Context getAppContext() {
        return context;
    }

    /**
     * The activity in front, or null when none is.
     */
    public static Activity getActivity() {
        return activity.get();
    }

    public static DependencyProvider getAppComponent() {
        return appComponent;
    }

    public static DependencyProvider getComponent() {
        return component;
    }

    public static DependencyProvider getDependencyProvider() {
        return dependencyProvider;
    }

    public static AppModels getModels() {
        return models;
    }

    public static AppLifecycle getLifecycle() {
        return foregroundNotifier;
    }

    public static String getAppName() {
        return context.getString(R.string.app_name);
    }

    public static DeviceType getDeviceType() {
        return deviceInfo.getDeviceType();
    }

    /**
     * The device type sent to the server ("android_tv" on a TV).
     */
    public static String getDevice() {
        return deviceInfo.getDeviceTypeName();
    }

    public static boolean isTvDevice() {
        return deviceInfo.isTvDevice();
    }

    public static boolean isTv() {
        return deviceInfo.isTvDevice();
    }

    /**
     * A compact screen is less than 600 dp wide.
     */
    public static boolean isCompactScreen() {
        // A width of 599 dp is compact and 600 dp is not; the value follows the current
        // configuration.
        return context.getResources().getConfiguration().screenWidthDp < 600;
    }

    public static boolean isMock() {
        return mock;
    }

    /**
     * A guest uses the app without being signed in.
     */
    public static boolean isGuestMode() {
        // The status comes from the login controller in the graph, so appComponent must be set.
        // Any status other than LoggedIn counts as guest.
        return appComponent.getLoginController().getLoginStatus() != LoginStatus.LoggedIn;
    }

    /**
     * On a TV, playback stops when the app leaves the foreground.
     */
    public static boolean isStopOnBackgroundEnabled() {
        return isTvDevice();
    }

    /**
     * True once the main media session is gone.
     */
    public static boolean isMediaSessionReleased() {
        // Reads the shared MediaSessionManager's session at call time.
        return MediaSessionManager.getInstance().session == null;
    }

    /**
     * The DRM systems this device plays, comma separated ("widevine", "playready"), as the
     * content queries filter on them.
     */
    public static String getDrmRights() {
        // Each scheme is asked of MediaDrm in turn. A device with both gives "widevine,playready",
        // one with only Widevine gives "widevine", and one with neither gives an empty string.
        List<String> rights = new ArrayList<>();
        if (MediaDrm.isCryptoSchemeSupported(WIDEVINE_UUID)) {
            rights.add("widevine");
        }
        if (MediaDrm.isCryptoSchemeSupported(PLAYREADY_UUID)) {
            rights.add("playready");
        }
        return String.join(",", rights);
    }

    public static String getDRMRightsQueryValue() {
        return getDrmRights();
    }

    /**
     * Ends the running session: the app extensions are told, the start-up sequence is reset and
     * the graph is dropped, so the next start builds a new one.
     */
    public static void shutdown() {
        // The extensions are told first, while the context and graph fields are still set.
        AppExtensionRegistry.INSTANCE.onTerminate(context);
        if (appSession != null) {
            // The sequence is reset before the reference is dropped, so the next start begins from
            // a fresh sequence.
            appSession.reset();
            appSession = null;
        }
        // All five names are cleared, so no caller keeps the old graph through any of them.
        appComponent = null;
        component = null;
        serviceComponent = null;
        dependencyProvider = null;
        injector = null;
    }

    /**
     * Goes through appComponent at each call, so it follows the current graph and fails after
     * shutdown.
     */
    public EpgManager getEpgManager() {
        return appComponent.getEpgManager();
    }

    public AppServices getAppServices() {
        return appComponent.getGuideStore();
    }

    public GuideAPI getGuideApi() {
        return appComponent.getGuideApi();
    }

    public MobiRestConnector getRestManager() {
        return appComponent.getMobiRestConnector();
    }

    public RecentsRepository getRecentsRepository() {
        // Returns the static field, which shutdown leaves as it is.
        return recentsRepository;
    }

    public AccessibilityManager getAccessibility() {
        return (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    public AccessibilityAnnouncer getAccessibilityAnnouncer() {
        // Created on the first call and kept for later calls.
        if (accessibilityAnnouncer == null) {
            accessibilityAnnouncer = new AccessibilityAnnouncer(context);
        }
        return accessibilityAnnouncer;
    }
}
